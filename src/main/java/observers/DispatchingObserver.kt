/*
 * Routes each LiveData emission to a screen-specific handler. The constructor fixes a target
 * object and a switch id, and onChanged casts both the target and the emitted value to the types
 * that id expects, then updates views, adapters, view models or analytics on that target. Most
 * branches unpack a StatefulResult or RequestState: Loading shows a progress view, Success fills a
 * list or screen, and Failed usually hides progress and shows an error. Some branches write null
 * back into the LiveData they observe once a result is handled. Others read through
 * LiveEvent.getContentIfNotHandled. A target or value of the wrong type throws ClassCastException,
 * so each id must be paired with its matching target and LiveData.
 */
package observers

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import roommembers.AudioChannelHost
import chat.events.ChatListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.turnip_media_creator.network.data.ContactList
import com.example.turnip_media_creator.network.data.ImageSearchResponse
import com.example.turnip_media_creator.network.data.SelectFriendContactList
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity
import com.example.turnip_media_creator.view.customTool.MentionToolPanel
import com.facebook.shimmer.ShimmerFrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dravaro.network.data.clubdetail.ClubMemberResponse
import com.dravaro.network.data.clubdetail.FollowMember
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.notificaton.InAppNotificationsResponse
import com.dravaro.network.data.profile.Profile
import com.dravaro.network.data.registration.DoRegistrationResponse
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.network.data.search.FollowRecommendationProfile
import com.dravaro.network.data.zap.AllReactionsOnZapResponse
import com.dravaro.network.data.zap.AllZapBackListResponse
import com.dravaro.network.data.zap.RecommendedProfileListResponse
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapHeaderDetails
import com.dravaro.network.data.zap.invite.InviteContactListResponse
import com.dravaro.network.data.zap.tagFeed.TagFeedResponse
import com.dravaro.service.ChatFileUploadService
import com.dravaro.service.event.ChatImageUploadEvent
import com.dravaro.service.event.RoomRxBus
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.club.setting.ClubMembersFragment
import com.dravaro.ui.inAppNotifications.InAppNotificationsFragment
import com.dravaro.ui.profile.search.ProfileSearchFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.donation.SendDonationFragment
import com.dravaro.ui.room.files.RoomFilesListFragment
import com.dravaro.ui.settings.RoomSettingsFragment
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.ui.zap.college.CollegePageFragment
import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment
import com.dravaro.ui.zap.invite.InviteContactsFragment
import com.dravaro.ui.zap.recommendation.AllRecommendedProfileFragment
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment
import com.dravaro.util.RoomPaymentsUtil
import counter.CountHolder
import app.donation3.RegistrationViewModel
import app.feed.FeedItemType
import app.creator.overlay.AddPickFriendDialog
import friendpicker.ContactComparator
import app.creator.overlay.ContactSelectListener
import app.creator.overlay.InviteContactAdapter
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.PhoneNumberSignupFragment
import gg.veldafen.auth.util.AuthPrefsUtil
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ObjectProperties
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.ui.kyc.registration.KYCRegistrationFragment
import gg.veldafen.streamer.utils.LiveEvent
import app.ui.handlers.ActionClickListener as DispatchingClickListener
import host.ResultFragment
import imagesearch.ImageSearchSheet
import invite.InviteButtonClickListener
import invite.InviteContactListener
import invite.InviteContactAdapter as InviteContactsListAdapter
import invite.InviteFollowCallback as InviteSelectionListener
import java.io.File
import kotlinx.coroutines.launch
import mime.mimeType
import app.audio.ExpandedOverlay
import overlay.ViewerCountPanel
import com.pixplicity.easyprefs.library.Prefs
import app.reactions2.ReactionsBottomSheet
import app.network2.DataWrapper
import app.network2.FailedState
import app.network2.LoadingState
import app.network2.RequestState
import app.network2.SuccessState
import app.chat2.ReactionSelectListener
import app.ui.fragments.AddRoomPaymentFragment
import app.registry.ServiceRegistry
import subscribers.SubscribersOverlay
import subscribers.SubscribersAdapter as SubscribersOverlayAdapter
import toggle.ToggleController
import app.tour.NewFeatureTour
import app.zap3.FeedType
import app.analytics2.ZapActionListener
import app.analytics2.ZapAnalytics
import app.analytics2.ProfileZapsFragment
import app.zap.home.HomeAllBriraRioListFragmentArgs
import app.zapreactions.ZapReactionsBottomSheet
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Single observer that hands each value to one of 29 handlers, chosen by [switchId]. */
class DispatchingObserver(
    val target: Any,
    val switchId: Int,
) : Observer<Any?> {
    /**
     * The when is keyed only on switchId, fixed at construction. Ids 0 to 28 have their own
     * branch. Any other id, including negatives, falls to the else branch, which treats the target
     * as a SubscribersOverlay and the value as a List.
     */
    override fun onChanged(value: Any?) {
        when (switchId) {
            0 -> MentionToolPanel.onSearchResultsChanged(target as MentionToolPanel, value as StatefulResult<*>)
            1 -> {
                // Builds the friend picker list with the signed-in user's own entry at index 0,
                // followed by the sorted device contacts.
                val dialog = target as AddPickFriendDialog
                val it = value as StatefulResult<*>
                when (it) {
                    is Success -> {
                        dialog.mBinding.loadingView.visibility = View.GONE
                        dialog.mBinding.errorView.visibility = View.GONE
                        // This branch reads through peekContent, while several other branches use
                        // getContentIfNotHandled.
                        val selectFriendContactList = (it.data as LiveEvent<*>).peekContent() as SelectFriendContactList

                        dialog.mBinding.contactsRecyclerView.layoutManager =
                            LinearLayoutManager(dialog.requireContext(), RecyclerView.VERTICAL, false)
                        with(selectFriendContactList.data) {
                            val updatedList = ArrayList<ContactList>()
                            // Sorting happens before the user's entry is prepended, so
                            // ContactComparator never moves that entry away from the top.
                            val contactList = contacts.sortedWith(ContactComparator())

                            // The user's own entry comes first
                            val primaryClubId = AuthPrefsUtil.getPrimaryClub()
                            // If Prefs was never built, getPreferences returns null and the elvis
                            // throws, ending this branch with a RuntimeException.
                            val sharedPreferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            // The !! throws a NullPointerException if getString returns null for
                            // the stored phone number key.
                            val phoneNumber = sharedPreferences.getString("user_phone_number", "")!!
                            // The user's entry is assembled from AuthPrefsUtil values. Its
                            // timestamp field is the current time in milliseconds, written as a
                            // decimal string.
                            val userContact = ContactList(
                                primaryClubId,
                                phoneNumber,
                                AuthPrefsUtil.getUserId(),
                                System.currentTimeMillis().toString(),
                                true,
                                AuthPrefsUtil.getPrimaryClubName(),
                                0,
                                true,
                                "following",
                                "following",
                                false,
                                true,
                                AuthPrefsUtil.getPrimaryClub(),
                                userUploadedImage,
                            )
                            updatedList.add(userContact)

                            // Add contacts after the user contact
                            updatedList.addAll(contactList)

                            (dialog.requireActivity() as AICoverCreatorActivity).viewModel.value
                                .contacts = updatedList

                            // Update the adapter with the final list
                            val adapter = InviteContactAdapter(
                                ArrayList(updatedList),
                                ContactSelectListener(dialog),
                                AuthPrefsUtil.getPrimaryClub(),
                            )
                            // The adapter is stored on the dialog before it is attached to the
                            // RecyclerView, so dialog code that reads dialog.adapter sees the same
                            // instance that is displayed.
                            dialog.adapter = adapter

                            dialog.mBinding.contactsRecyclerView.adapter = adapter
                        }
                    }
                    is Loading -> dialog.mBinding.loadingView.visibility = View.VISIBLE
                    is Failed -> {
                        dialog.mBinding.loadingView.visibility = View.GONE
                        dialog.mBinding.errorView.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
            // Paged image search: each Success appends one page of results to the existing adapter
            // list instead of replacing it.
            2 -> {
                val sheet = target as ImageSearchSheet
                val it = value as RequestState<*>
                when (it) {
                    is SuccessState -> {
                        // The payload is wrapped twice, first in DataWrapper and then in
                        // ImageSearchResponse, before the page itself is reached.
                        val response = ((it.data as DataWrapper<*>).data as ImageSearchResponse).data
                        // A page with no images changes neither nextOffset nor the adapter.
                        if (response.images.isNotEmpty()) {
                            // nextOffset is advanced even when the adapter is null, in which case
                            // the page's images are dropped.
                            sheet.nextOffset = response.nextOffset
                            val adapter = sheet.adapter
                            if (adapter != null) {
                                val newImages = response.images
                                // startPos is the size before appending. With 20 rows already
                                // shown and 10 new images, notifyItemRangeInserted(20, 10) binds
                                // only the 10 new rows.
                                val startPos = adapter.results.size
                                adapter.results.addAll(newImages)
                                adapter.notifyItemRangeInserted(startPos, newImages.size)
                            }
                        }
                    }
                    is LoadingState -> {}
                    is FailedState -> {
                        val adapter = sheet.adapter
                        if (adapter != null) {
                            // On failure, the selection is reset to -1 and every row is redrawn,
                            // so no item stays marked as selected.
                            adapter.selectedIndex = -1
                            adapter.notifyDataSetChanged()
                        }
                    }
                    else -> {}
                }
            }
            // Handles a finished chat file upload. The emitted Int is the service start id; it is
            // both the key into uploadObjects and the id passed to stopSelf.
            3 -> {
                // ===== Observe upload results =====
                val service = target as ChatFileUploadService
                val it = value as Int
                Log.d("ImageUpload", it.toString())
                val uploadObject = service.uploadObjects.get(it)
                val imageCacheFile = File(uploadObject?.filePath)
                val startId = it
                val roomId = uploadObject?.roomID
                val clubId = uploadObject?.clubId ?: ""
                // The !! requires the upload entry and its pending chat message to exist. If
                // either is missing, this throws a NullPointerException before anything is sent.
                val roomChatMessage = uploadObject?.roomChatMessage!!

                val fileName = imageCacheFile.name
                val fileSize = imageCacheFile.length().toString()
                // File name, size and MIME type describe the local cached file, not the uploaded
                // object. The size is the byte length as a decimal string, and the MIME type falls
                // back to an empty string when unknown.
                val mimeType = imageCacheFile.mimeType ?: ""

                // Upload URLs without their query part
                val fileUrl = uploadObject?.chatImageUploadUrlResponse?.data?.uploadUrl?.split("?")?.get(0) ?: ""
                // Splitting on '?' and taking index 0 keeps everything before the first '?', or
                // the whole string when there is none. A missing URL becomes an empty string.
                val thumbnailUrl = uploadObject?.chatImageUploadUrlResponse?.data?.uploadUrlThumbnail?.split("?")?.get(0) ?: ""
                val deleted = uploadObject!!.roomChatMessage!!.deleted
                val senderId = uploadObject.roomChatMessage.senderId
                val serverTimestamp = uploadObject.roomChatMessage.serverTimestamp

                // FileChatMessageData copies the deleted flag, sender id and server timestamp from
                // the pending message, so it describes the same message as the ChatMessage built
                // below.
                val fileMessageData = FileChatMessageData(
                    fileName,
                    fileSize,
                    mimeType,
                    fileUrl,
                    thumbnailUrl,
                    deleted,
                    senderId,
                    serverTimestamp,
                )

                // Update message with the uploaded object's key
                val upload = service.uploadObjects.get(startId)
                // The pending message is updated in place with the object key, the push key and
                // the local file path before being copied into the outgoing ChatMessage.
                roomChatMessage.objectKey = upload?.objectKey
                roomChatMessage.pushKey = upload?.pushKey ?: ""
                roomChatMessage.objectProperties = ObjectProperties(0, 0, upload?.filePath.toString())

                // If no ChatListener is registered, no message is sent, but the service is still
                // stopped and the upload event is still published.
                ServiceRegistry.getService(ChatListener::class.java)
                    ?.onFileMessageSent(
                        roomId,
                        clubId,
                        ChatMessage(
                            upload?.pushKey,
                            roomChatMessage.message,
                            roomChatMessage.sender,
                            roomChatMessage.serverTimestamp,
                            roomChatMessage.clientTimestamp,
                            roomChatMessage.profilePic,
                            false,
                            roomChatMessage.senderId,
                            ChatMessageType.FILE.value,
                            upload?.objectKey,
                            "success",
                            roomChatMessage.objectProperties,
                            roomChatMessage.role,
                            replyToMessageId = roomChatMessage.replyToMessageId,
                        ),
                        fileMessageData,
                    )

                // Under Android's Service contract, stopSelf(startId) stops the service only if
                // startId is the most recent start request. Other uploads started later keep it
                // running.
                service.stopSelf(startId)

                // The event is published after the listener call. Subscribers on RoomRxBus receive
                // the pending message together with the true flag.
                RoomRxBus.publish(
                    ChatImageUploadEvent(
                        uploadObject.roomChatMessage,
                        true,
                    ),
                )
            }
            // Follow result on the club details screen. Analytics run only when the event content
            // is still unhandled and carries data, but updateFollowButtons runs on every Success.
            4 -> {
                val fragment = target as ClubDetailsFragment
                val it = value as StatefulResult<*>
                when (it) {
                    is Success -> {
                        val response = (it.data as LiveEvent<*>).getContentIfNotHandled() as FollowProfileResponse?

                        response?.data?.let { data ->
                            val zapAnalytics = ZapAnalytics(fragment.context)
                            // The follow flag passed to tracking is true when the new state is
                            // "following" or "requested", and false for any other state.
                            zapAnalytics.trackFollowEvent(
                                FeedType.PROFILE.feedType,
                                fragment.getArgs().getReferrerPageType(),
                                fragment.getArgs().getReferrerZapId(),
                                fragment.clubDetails?.name.orEmpty(),
                                fragment.clubDetails?._id.orEmpty(),
                                fragment.clubDetails?.profileFollowState.orEmpty(),
                                data.state,
                                data.state == "following" || data.state == "requested",
                                data.analytics,
                            )
                        }
                        fragment.updateFollowButtons()
                    }
                    else -> {}
                }
            }
            // Replaces the member list shown by the adapter with the profiles from the latest
            // ClubMemberResponse.
            5 -> {
                val fragment = target as ClubMembersFragment
                val it = value as StatefulResult<*>
                when (it) {
                    is Success -> {
                        // selectedFollower is updated even when the adapter is null, so later code
                        // reading it sees the new response.
                        fragment.selectedFollower = (it.data as ClubMemberResponse).data
                        val adapter = fragment.adapter
                        if (adapter != null) {
                            // The profiles are copied into a new list before the adapter list is
                            // cleared. If members and profiles were the same list object, clearing
                            // first and then adding from it would leave the list empty.
                            val updatedMembers = ArrayList<FollowMember>()
                            updatedMembers.addAll(fragment.selectedFollower?.profiles.orEmpty())

                            // Update the adapter's data set
                            adapter.members.run {
                                clear()
                                addAll(updatedMembers)
                            }
                            // notifyDataSetChanged redraws every row, because the whole list was
                            // swapped rather than edited at known positions.
                            adapter.notifyDataSetChanged()
                        }
                    }
                    else -> {}
                }
            }
            // Notifications: Success fills the list and ends the shimmer and the pull-to-refresh
            // spinner. Any other state shows the shimmer only when the adapter is empty, so a
            // refresh over existing items keeps them on screen.
            6 -> {
                val fragment = target as InAppNotificationsFragment
                val it = value as StatefulResult<*>
                if (it is Success) {
                    val response = it.data as InAppNotificationsResponse
                    // The empty-state view follows the response alone. An empty response shows it,
                    // and any non-empty response hides it.
                    if (response.data.isEmpty()) {
                        (fragment.findCachedViewById(R.id.empty_notifications) as LinearLayout).visibility = View.VISIBLE
                    } else {
                        (fragment.findCachedViewById(R.id.empty_notifications) as LinearLayout).visibility = View.GONE
                    }
                    if ((fragment.adapter?.itemCount ?: 0) < 2) {
                        fragment.showNotifications(response.data)
                    } else {
                        fragment.showNotifications(response.data)
                    }
                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout).visibility = View.GONE
                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout).stopShimmer()
                    (fragment.findCachedViewById(R.id.swipe_refresh) as SwipeRefreshLayout).isRefreshing = false
                } else {
                    // A null adapter counts as zero items, so the shimmer starts before any
                    // adapter exists.
                    if ((fragment.adapter?.itemCount ?: 0) == 0) {
                        (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout).visibility = View.VISIBLE
                        (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout).startShimmer()
                    }
                }
            }
            // Follow result from search: each followed id is matched against the visible search
            // results, and one analytics event is sent per matched profile.
            7 -> {
                val fragment = target as ProfileSearchFragment
                val it = value as StatefulResult<*>
                when (it) {
                    is Success -> {
                        val response = (it.data as LiveEvent<*>).getContentIfNotHandled() as FollowProfileResponse?

                        response?.data?.let { data ->
                            fragment.adapter?.let { adapter ->
                                val ids = data.followedProfileIds

                                // Profiles of the search results that were followed
                                val followedProfiles = ArrayList<Profile>()
                                // The first item whose Profile or FollowRecommendationProfile has
                                // that profileId wins. Ids with no match are skipped, and a
                                // repeated id yields a repeated event.
                                for (id in ids) {
                                    val match = adapter.items.firstOrNull { item ->
                                        (item.data is Profile && item.data.profileId == id) ||
                                            (item.data is FollowRecommendationProfile && item.data.profileId == id)
                                    }
                                    if (match != null) {
                                        if (match.data is Profile) {
                                            followedProfiles.add(match.data)
                                            continue
                                        }
                                        if (match.data is FollowRecommendationProfile) {
                                            // A recommendation is turned into a Profile using only
                                            // its _id, profileId, username, name and thumbnailUrl.
                                            val recommendation = match.data
                                            followedProfiles.add(
                                                Profile(
                                                    recommendation._id,
                                                    recommendation.profileId,
                                                    recommendation.username,
                                                    recommendation.name,
                                                    recommendation.thumbnailUrl,
                                                ),
                                            )
                                        }
                                    }
                                }

                                // Search events use the fixed page type "search_page" with empty
                                // referrer and previous-state fields. Name and profile id come
                                // from each matched profile.
                                for (selectedProfile in followedProfiles) {
                                    ZapAnalytics(fragment.context).trackFollowEvent(
                                        "search_page",
                                        "",
                                        "",
                                        selectedProfile.name,
                                        selectedProfile.profileId,
                                        "",
                                        data.state,
                                        data.state == "following" || data.state == "requested",
                                        data.analytics,
                                    )
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
            8 -> {
                val fragment = target as RoomChatFragment
                // A null pair skips the sheet, the tracking and the final messageReactions call.
                val it = value as Pair<*, *>?
                if (it != null) {
                    // The Pair holds the message push key first and the reactions second. The
                    // reactions are copied into an ArrayList because putParcelableArrayList
                    // accepts only ArrayList.
                    val reactions = ArrayList(it.second as Collection<Parcelable>)
                    // The listener and push key are set on the sheet before show, so the sheet has
                    // both when it is created.
                    val listener = ReactionSelectListener(fragment)
                    val reactionMessagePushKey = it.first as String

                    val bottomSheet = ReactionsBottomSheet().apply {
                        this.listener = listener
                        this.arguments = Bundle().apply {
                            this.putParcelableArrayList("reaction_list_extra", reactions)
                            this.putString("reaction_message_push_key", reactionMessagePushKey)
                        }
                    }
                    // show as a bottom sheet
                    bottomSheet.show(fragment.childFragmentManager, fragment.tag)

                    // track
                    fragment.eventTracker?.let { eventTracker ->
                        val roomInfo2 = fragment.roomInfo
                        // The reaction count is sent as a string. Three reactions give "3".
                        val reactionCount = reactions.size.toString()

                        // Audio rooms use the audioroom event name. Any other room type, or a
                        // roomType that does not match, uses the chatroom name.
                        val eventName = if (roomInfo2?.roomType == RoomType.AUDIO.value) {
                            "view_chat_reaction_audioroom"
                        } else {
                            "view_chat_reaction_chatroom"
                        }

                        // With no roomInfo, no event is sent, even when an eventTracker is
                        // present.
                        if (roomInfo2 != null) {
                            AnalyticsApiImpl.trackWithProperties(
                                eventTracker.context,
                                eventName,
                                listOf(
                                    Property("club_id", roomInfo2.club?._id.orEmpty()),
                                    Property("room_id", roomInfo2._id),
                                    Property("reaction_count", reactionCount),
                                    Property("chat_id", reactionMessagePushKey.orEmpty()),
                                ),
                            )
                        }
                    }
                }
                // Runs after the sheet is shown; a null set here would re-enter this observer.
                if (it != null) fragment.chatViewModel.messageReactions.value = null
            }
            9 -> {
                // Only Success has an effect: it calls loadRoomDetails. Loading and Failed leave
                // the screen unchanged.
                val fragment = target as RoomDetailsContainerFragment
                val it = value as StatefulResult<*>
                when (it) {
                    is Success -> fragment.loadRoomDetails()
                    is Loading -> {}
                    is Failed -> {}
                    else -> {}
                }
            }
            10 -> {
                val host = target as AudioChannelHost
                val it = value as StatefulResult<*>
                when (it) {
                    is Success -> {
                        // The !! throws if loading_view is not present in the host's views.
                        host.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
                        val roomViewModel = host.lobbyViewModel
                        val roomDetailsResponse = it.data as RoomDetailsResponse
                        // The lobby view model gets a new Success wrapping the same response, with
                        // false as its second argument, so its own observers react to the room
                        // details.
                        roomViewModel.roomDetailsState.value = Success(roomDetailsResponse, false)
                    }
                    is Loading -> host.findCachedViewById(R.id.loading_view)!!.visibility = View.VISIBLE
                    is Failed -> {}
                    else -> {}
                }
            }
            11 -> {
                val fragment = target as SendDonationFragment
                // The value is nullable because the branch clears registrationResult to null after
                // handling it. That null reaches the else case and does nothing.
                val it = value as StatefulResult<*>?
                when (it) {
                    is Success -> {
                        fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
                        val response = it.data as DoRegistrationResponse
                        // An incomplete registration starts a payment using the order id and key
                        // from the payment block, the registration price and the fragment's
                        // request code. A null payment block starts nothing.
                        if (!response.data.isComplete) {
                            // Order payment details
                            val registrationResponseData = response.data
                            val payment = registrationResponseData.payment
                            payment?.let {
                                RoomPaymentsUtil.startPayment(
                                    fragment,
                                    it.razorpayOrderId,
                                    registrationResponseData.price,
                                    it.razorPayApiKey,
                                    fragment.requestCode,
                                )
                            }
                        } else {
                            // A complete registration skips payment entirely and goes straight to
                            // onRegistrationComplete.
                            fragment.onRegistrationComplete()
                        }

                        // Clear the handled registration result.
                        fragment.viewModel.registrationResult.value = null
                    }
                    is Loading -> fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.VISIBLE
                    is Failed -> {
                        fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
                        Toast.makeText(fragment.requireContext(), "Something went wrong, try again later", Toast.LENGTH_SHORT).show()
                    }
                    else -> {}
                }
            }
            12 -> {
                // Replaces the fragment's local file list with the latest realtime list, then
                // reloads downloads.
                val fragment = target as RoomFilesListFragment
                val it = value as List<*>
                Log.d("RealtimeDatabaseManager", "fileChatFirebaseData: ${it.size}")

                // The list is replaced while holding the monitor of fragment.serverFiles. Other
                // code that locks the same object does not run during the clear-and-fill.
                synchronized(fragment.serverFiles) {
                    // Clear all previous objects from the list
                    fragment.localFiles.clear()

                    // Add all new items from fileChatFirebaseData
                    fragment.localFiles.addAll(it as Collection<Nothing>)

                    // viewLifecycleOwner throws IllegalStateException when the fragment has no
                    // view. This branch therefore expects to run only while the view exists, and
                    // the launched coroutine is cancelled when that view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        fragment.loadDownloads()
                    }
                }
            }
            13 -> {
                val fragment = target as AddRoomPaymentFragment
                val it = value as StatefulResult<*>?
                when (it) {
                    is Success -> {
                        Log.d("AddRoomPaymentFragment", "room update Success")
                        // Success and Failed both refresh the component, so the screen re-reads
                        // its state whichever way the update ended. The two cases differ only in
                        // the log line.
                        fragment.component?.refresh()
                    }
                    is Failed -> {
                        Log.d("AddRoomPaymentFragment", "room update failed")
                        fragment.component?.refresh()
                    }
                    else -> {}
                }
            }
            14 -> {
                val fragment = target as RoomSettingsFragment
                val it = value as Boolean
                // A false value does nothing. True means an overlay upload finished, and its URL
                // is taken from the overlay view model.
                if (it) {
                    val uploadedUrl = fragment.getOverlayViewModel().overlayUrlResponse.value?.data?.uploadUrl
                    // imageUrl keeps the full URL, query included. Only the displayed copy has the
                    // query stripped.
                    fragment.imageUrl = uploadedUrl
                    val requestManager = Glide.with(fragment.requireContext())
                    // Disk caching is off, so Glide fetches the image again instead of reusing a
                    // cached copy for the same path. The image is center-cropped with a corner
                    // radius of 72.
                    requestManager.load(fragment.imageUrl?.split("?")?.get(0))
                        .dontAnimate()
                        .placeholder(R.drawable.ic_turnip_icon_rounded)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(CenterCrop(), RoundedCorners(72))
                        .error(R.drawable.ic_turnip_icon_rounded)
                        .into(fragment.findCachedViewById(R.id.room_image) as ImageView)
                }
            }
            15 -> TurnipBannerView.onUploadResult(target as TurnipBannerView, value as StatefulResult<*>)
            // Zap reactions: Success opens the reactions sheet for the zap recorded in
            // reactionZapId, then clears both that id and the result.
            16 -> {
                val fragment = target as ProfileZapsFragment
                val it = value as StatefulResult<*>?
                when (it) {
                    is Success -> {
                        val reactions = ArrayList((it.data as AllReactionsOnZapResponse).data as Collection<Parcelable>)
                        val zapId = fragment.reactionZapId
                        // The zap id is captured in the listener and the arguments before
                        // reactionZapId is nulled, so the sheet keeps the id it was opened with.
                        val listener = ZapActionListener(fragment, zapId)
                        val bottomSheet = ZapReactionsBottomSheet().apply {
                            this.listener = listener
                            this.arguments = Bundle().apply {
                                this.putParcelableArrayList("reaction_list_extra", reactions)
                                this.putString("reaction_zap_id", zapId)
                            }
                        }
                        // show as a bottom sheet
                        bottomSheet.show(fragment.childFragmentManager, fragment.tag)
                        fragment.reactionZapId = null
                        // Clearing the LiveData makes any later emission null, which falls to the
                        // else case and does not reopen the sheet.
                        fragment.viewModel.allReactionsResult.value = null
                    }
                    else -> {}
                }
            }
            17 -> {
                val fragment = target as CollegePageFragment
                val it = value as StatefulResult<*>
                when (it) {
                    is Success -> {
                        // isLoading is cleared on every Success, even when the event was already
                        // handled and no rows are applied.
                        fragment.isLoading = false
                        val response = (it.data as LiveEvent<*>).getContentIfNotHandled() as TagFeedResponse?
                        val data = response?.data
                        // Null rows leave both the list and nextToken unchanged. A null nextToken
                        // with rows present is stored as an empty string.
                        val rows = data?.rows
                        val nextToken = data?.nextToken

                        // Process the zap feed chain and set the list of results.
                        if (rows != null) {
                            // The same new list goes to both the adapter and the TPRecyclerView,
                            // so the two hold the same list instance.
                            val fresh = ArrayList(rows)
                            // adapter
                            fragment.zapAdapter?.setFreshZapList(fresh)
                            // rv
                            (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView).setZapList(fresh)

                            // Set the next token.
                            fragment.collegeViewModel.nextToken = nextToken ?: ""
                        }
                    }
                    else -> {}
                }
            }
            // Builds the zap chain view: root chain items first, then, only when sub-chains exist,
            // a header item followed by every sub-chain. One root item and two sub-chains give
            // [root, header, sub1, sub2].
            18 -> {
                val fragment = target as HomeAllBriraRioListFragment
                val it = value as StatefulResult<*>
                if (it is Success) {
                    val response = it.data as AllZapBackListResponse
                    val data = arrayListOf<FeedChainItem>()
                    data.addAll(response.data.rootZapChain)
                    if (response.data.subChains.isNotEmpty()) {
                        val zapsHeaderDetails = ZapHeaderDetails()
                        // Index 0 throws IndexOutOfBoundsException if sub-chains exist while
                        // rootZapChain is empty.
                        val zaps = response.data.rootZapChain[0].zaps
                        if (zaps != null) {
                            // The header title comes from the root zap whose _id equals the zapId
                            // argument. If none matches, headerTitle keeps whatever
                            // ZapHeaderDetails sets by default.
                            val rootZap = zaps.firstOrNull { zap ->
                                zap._id == fragment.args.zapId
                            }
                            rootZap?.let {
                                // For a briraRioCount of 12 this reads "Showing All 12 Zaps". A
                                // null count leaves two spaces between the words.
                                zapsHeaderDetails.headerTitle = "Showing All ${it.briraRioCount ?: ""} Zaps"
                            }
                        }
                        zapsHeaderDetails.type = FeedItemType.HEADER.type

                        // The header row is a placeholder FeedChainItem. Its content is carried
                        // only in metaData, and its HEADER type marks it as the header.
                        val feedChainItem = FeedChainItem(null, 0, "", null, false, "", 0, 0, emptyList(), "none", null)
                        feedChainItem.metaData = zapsHeaderDetails
                        data.add(feedChainItem)

                        response.data.subChains.forEach {
                            data.add(it)
                        }
                    }

                    // With no sub-chains, only the root chain items are shown, with no header row.
                    fragment.reactionsAdapter?.setFreshZapList(data)
                    fragment.isLoading = false

                    (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView).smoothScrollBy(0, 5)

                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout?)?.stopShimmer()
                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout?)?.visibility = View.GONE
                    (fragment.findCachedViewById(R.id.exit) as ImageView).visibility = View.VISIBLE
                } else {
                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout).startShimmer()
                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout).visibility = View.VISIBLE
                    (fragment.findCachedViewById(R.id.exit) as ImageView).visibility = View.GONE
                }
            }
            // Invite contacts are handled in updateInviteContacts.
            19 -> updateInviteContacts(value)
            20 -> {
                val fragment = target as AllRecommendedProfileFragment
                // The value is the response itself, not a StatefulResult, so there are no loading
                // or error states here.
                val it = value as RecommendedProfileListResponse
                fragment.adapter?.let { adapter ->
                    val recommendedProfileList = ArrayList(it.profileList)
                    // An empty profile list leaves the adapter as it was. A non-empty list
                    // replaces its profiles, resets columns to 0 and redraws every row.
                    if (recommendedProfileList.isNotEmpty()) {
                        with(adapter) {
                            profiles = recommendedProfileList
                            columns = 0
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            21 -> {
                // Same list layout as the home chain view, but the root zap for the header is the
                // first zap with keyZap set to true, not one matched by id.
                val fragment = target as AllBriraRioListFragment
                val it = value as StatefulResult<*>
                if (it is Success) {
                    val response = it.data as AllZapBackListResponse
                    val data = arrayListOf<FeedChainItem>()
                    data.addAll(response.data.rootZapChain)
                    if (response.data.subChains.isNotEmpty()) {
                        val zapsHeaderDetails = ZapHeaderDetails()
                        // The !! throws if the first root chain item has null zaps while
                        // sub-chains exist.
                        val rootZap = response.data.rootZapChain[0].zaps!!.firstOrNull { zap -> zap.keyZap == true }
                        rootZap?.let {
                            zapsHeaderDetails.headerTitle = "Showing All ${it.briraRioCount ?: ""} Zaps"
                        }

                        zapsHeaderDetails.type = FeedItemType.HEADER.type

                        val feedChainItem = FeedChainItem(null, 0, "", null, false, "", 0, 0, emptyList(), "none", null)
                        feedChainItem.metaData = zapsHeaderDetails
                        data.add(feedChainItem)

                        response.data.subChains.forEach {
                            data.add(it)
                        }
                    }
                    // adapter
                    fragment.listener?.setFreshZapList(data)
                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout?)?.stopShimmer()
                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout?)?.visibility = View.GONE
                    (fragment.findCachedViewById(R.id.exit) as ImageView).visibility = View.VISIBLE
                } else {
                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout).startShimmer()
                    (fragment.findCachedViewById(R.id.shimmerLayout) as ShimmerFrameLayout).visibility = View.VISIBLE
                    (fragment.findCachedViewById(R.id.exit) as ImageView).visibility = View.GONE
                }
            }
            // Phone sign-up results are handled in onSignupResult.
            22 -> onSignupResult(value)
            23 -> notifyActivityOnSuccess(value)
            // KYC registration results are handled in onKycResult.
            24 -> onKycResult(value)
            25 -> onCountChanged(value)
            // A null count is ignored. postValue hands the value to the main thread, so observers
            // of countLiveData see it after the current main-thread work finishes.
            26 -> {
                val overlay = target as ExpandedOverlay
                val it = value as Int?
                val countViewModel = overlay.countViewModel
                if (it != null) {
                    countViewModel.countLiveData.postValue(it)
                }
            }
            // The total viewer count is written by updateViewerCount.
            27 -> updateViewerCount(value)
            28 -> onToggleChanged(value)
            else -> updateSubscribers(value)
        }
    }

    /** Shows the invite contacts list once it has loaded. */
    private fun updateInviteContacts(value: Any?) {
        // Shows the invite screen once contacts load. It fills the invite-all header row, the
        // redeemed counter, the share message and the contact list.
        val fragment = target as InviteContactsFragment
        val it = value as StatefulResult<*>
        when (it) {
            is Success -> {
                fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
                fragment.findCachedViewById(R.id.internetError)!!.visibility = View.GONE
                // Success hides both loading and error views even when the event was already
                // handled and nothing else is updated.
                val response = (it.data as LiveEvent<*>).getContentIfNotHandled() as InviteContactListResponse?
                val data = response?.data
                if (data != null) {
                    (fragment.findCachedViewById(R.id.inviteContactsRV) as RecyclerView).layoutManager =
                        LinearLayoutManager(fragment.requireContext(), RecyclerView.VERTICAL, false)
                    fragment.view?.findViewById<TextView>(R.id.user_name)?.text = "Invite all friends"
                    fragment.view?.findViewById<TextView>(R.id.user_subtext)?.text = "We will send an invite to all your contacts"
                    fragment.view?.findViewById<ImageView>(R.id.user_profile_pic)?.setImageResource(R.drawable.ic_invite_all)
                    // The invite-all row is shown and the single-invite row becomes INVISIBLE,
                    // which keeps its layout space. The invite-all row's clicks go to
                    // InviteButtonClickListener with id 1.
                    fragment.view?.findViewById<ConstraintLayout>(R.id.sendInviteToAll)?.visibility = View.VISIBLE
                    fragment.view?.findViewById<ConstraintLayout>(R.id.sendInvite)?.visibility = View.INVISIBLE
                    fragment.view?.findViewById<ConstraintLayout>(R.id.sendInviteToAll)
                        ?.setOnClickListener(InviteButtonClickListener(fragment, 1))

                    // A null redeemed count is treated as 0. The subtitle is shown only for counts
                    // above zero, and otherwise keeps the visibility it already had.
                    if ((data.inviteRedeemedCount ?: 0) > 0) {
                        (fragment.findCachedViewById(R.id.inviteContactsSubTitle) as AppCompatTextView).visibility = View.VISIBLE
                        (fragment.findCachedViewById(R.id.inviteContactsSubTitle) as AppCompatTextView).text =
                            fragment.resources.getString(R.string.invite_accepted_counter_text, data.inviteRedeemedCount)
                    }

                    val inviteViewModel = fragment.viewModel
                    // The invite message is the invite text, a single space, then the invite link.
                    inviteViewModel.inviteMessage = data.inviteText + " " + data.inviteLink
                    // The share rows link to the invite link (InviteContactsViewModel.buildShareUrl).
                    inviteViewModel.shareBaseUrl = data.inviteLink
                    fragment.viewModel.contacts = data.contacts
                    // The view model keeps the response's contact list while the adapter gets its
                    // own copy, so edits in the adapter do not change the view model's list.
                    fragment.adapter = InviteContactsListAdapter(
                        ArrayList(data.contacts),
                        InviteContactListener(fragment),
                        InviteSelectionListener(fragment),
                    )
                    (fragment.findCachedViewById(R.id.inviteContactsRV) as RecyclerView).adapter = fragment.adapter
                }
            }
            is Loading -> fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.VISIBLE
            is Failed -> {
                fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
                fragment.findCachedViewById(R.id.internetError)!!.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /** Resets the shared state once the phone number sign-up succeeded. */
    private fun onSignupResult(value: Any?) {
        // Successful sign-up clears the flag, resets the shared view model and its cached data,
        // then restarts the app through NewFeatureTour.
        val fragment = target as PhoneNumberSignupFragment
        val it = value as StatefulResult<*>
        when (it) {
            is Success -> {
                fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
                Prefs.getPreferences()
                Prefs.putBoolean("NEW_FEATURE_NUMBER_3", false)
                val sharedViewModel = fragment.sharedViewModel
                // The state is reset before restartApp is called, so the screens after the restart
                // do not see the previous profile or session values.
                sharedViewModel.value.resetState()
                sharedViewModel.value.cachedItems.clear()
                sharedViewModel.value.profileState.value = null
                sharedViewModel.value.sessionState.value = null
                // If no NewFeatureTour service is registered, the state is still reset, but no
                // restart happens.
                ServiceRegistry.getService(NewFeatureTour::class.java)
                    ?.restartApp(fragment.requireActivity())
            }
            is Loading -> fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.VISIBLE
            is Failed -> {
                fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
                Toast.makeText(fragment.requireContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show()
            }
            else -> {}
        }
    }

    /** Tells the hosting activity about a successful result. */
    private fun notifyActivityOnSuccess(value: Any?) {
        // Only Success does anything. The as? cast means an activity that does not implement
        // ResultListener is skipped without an error.
        val fragment = target as ResultFragment
        val it = value as StatefulResult<*>
        when (it) {
            is Success -> (fragment.activity as? ResultFragment.ResultListener)?.onResultSuccess()
            is Loading -> {}
            is Failed -> {}
            else -> {}
        }
    }

    private fun onKycResult(value: Any?) {
        // Success swaps the progress bar for the success view and wires its OK button to
        // DispatchingClickListener with id 12. Loading shows the progress bar, and any other state
        // hides it.
        val fragment = target as KYCRegistrationFragment
        val it = value as StatefulResult<*>
        if (it is Success) {
            (fragment.findCachedViewById(R.id.progress_bar) as LinearLayout).visibility = View.GONE
            (fragment.findCachedViewById(R.id.success_view) as RelativeLayout).visibility = View.VISIBLE
            (fragment.findCachedViewById(R.id.success_view) as RelativeLayout).findViewById<TextView>(R.id.ok_button)
                .setOnClickListener(DispatchingClickListener(fragment, 12))
        } else if ((it as Any) is Error) {
            (fragment.findCachedViewById(R.id.progress_bar) as LinearLayout).visibility = View.GONE
        } else if (it is Loading) {
            (fragment.findCachedViewById(R.id.progress_bar) as LinearLayout).visibility = View.VISIBLE
        } else {
            (fragment.findCachedViewById(R.id.progress_bar) as LinearLayout).visibility = View.GONE
        }
    }

    private fun onCountChanged(value: Any?) {
        // The count is stored before the listener is told, so a listener reading holder.count
        // inside onCountChanged already sees the new value.
        val holder = target as CountHolder
        val it = value as Int
        holder.count = it
        holder.listener?.onCountChanged(it)
    }

    private fun updateViewerCount(value: Any?) {
        // A null value is written as the text "null", because calling toString on a null Int?
        // returns that string.
        val panel = target as ViewerCountPanel
        val it = value as Int?
        panel.contentView?.findViewById<TextView>(R.id.total_viewer_count)?.text = it.toString()
    }

    private fun onToggleChanged(value: Any?) {
        // The Boolean is passed straight to onToggled, with no check against the previous value.
        val controller = target as ToggleController
        val it = value as Boolean
        controller.onToggled(it)
    }

    /** Switches between the subscribers list and the empty state and refreshes the list. */
    private fun updateSubscribers(value: Any?) {
        // The empty-state view is switched only while recyclerView exists. An empty list hides the
        // subscribers view but leaves the adapter's old rows in place.
        val overlay = target as SubscribersOverlay
        val it = value as List<*>
        val size = it.size
        if (overlay.recyclerView != null) {
            if (size > 0) {
                overlay.subscribersView!!.visibility = View.VISIBLE
                overlay.panelView!!.findViewById<RelativeLayout>(R.id.emptyState).visibility = View.GONE
            } else {
                overlay.subscribersView!!.visibility = View.GONE
                overlay.panelView!!.findViewById<RelativeLayout>(R.id.emptyState).visibility = View.VISIBLE
            }
        }
        if (it.isNotEmpty()) {
            // The cast throws if recyclerView or its adapter is null, or if the adapter is of
            // another type. That can only happen for a non-empty list.
            val adapter = overlay.recyclerView?.adapter as SubscribersOverlayAdapter
            adapter.subscribers.clear()
            // The adapter list is cleared and refilled from the emitted list, then every row is
            // redrawn.
            adapter.subscribers.addAll(it as Collection<Nothing>)
            adapter.notifyDataSetChanged()
        }
    }
}
