/*
 * Routes results for many screens and services through one class that is both a LiveData observer
 * and an item-click listener for String items. The Int kind, fixed at construction, picks which
 * type target is cast to and which branch handles each emitted value or click, so target and kind
 * must match or the first use throws ClassCastException. Most observer branches unwrap a
 * StatefulResult and react to Success, Loading or Failed by updating views, adapters, view-model
 * fields or preferences. Some unwrap a LiveEvent with getContentIfNotHandled, so each event is
 * handled at most once, while others use peekContent and handle every delivery. The kind numbers
 * for clicks and for observed values are separate sets: kind 0 means a chat fragment for onAction
 * but a sticker picker for onChanged.
 */
package app.creator.overlay

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auditlog.AuditLogsAdapter as AuditLogAdapter
import app.auditlog.AuditLogRefreshAction as AuditLogItemClickListener
import com.dravaro.ui.club.ClubDetailsFragment.Companion as ClubConstants
import app.club.nav.ClubRoomsListFragment as ClubRoomsFragment
import app.club.ClubNameTextWatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.example.turnip_media_creator.data.CustomZapAssetsResponse
import com.example.turnip_media_creator.data.SearchedStickerResponse
import com.dravaro.network.data.audit.AuditData
import com.dravaro.network.data.audit.AuditDataResponse
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.clubdetail.FollowProfileActionResponse
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.poll.PollSummaryResponse
import com.dravaro.network.data.roomChat.ChatImageUploadUrlResponse
import app.chatroom.ChatThumbnailUploader
import app.chatroom.uploadImageContinuation
import com.dravaro.network.data.roomdetails.RegistrationDetails
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.network.data.roomdetails.RoomStats
import com.dravaro.network.data.roomdetails.RoomStatsResponse
import com.dravaro.network.data.roomhome.RoomShortInfo
import com.dravaro.network.data.zap.AllReactionsOnZapResponse
import com.dravaro.network.data.zap.ZapListForProfileResponse
import com.dravaro.network.data.zap.reaction.ZapReactionResponse
import com.dravaro.service.ChatFileUploadService
import com.dravaro.service.event.RoomEvent
import com.dravaro.ui.auditLogs.AuditLogFragment
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.club.setting.ClubSettingsFragment
import com.dravaro.ui.inAppNotifications.FollowRequestFragment
import com.dravaro.ui.inAppNotifications.InAppNotificationsFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.polls.PollsResponseFragment
import com.dravaro.ui.room.polls.RoomAllPollsFragment
import com.dravaro.ui.settings.RoomMembersFragment
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.ui.zap.college.CollegePageFragment
import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment
import com.dravaro.ui.zap.widgets.TurnipParentZapView
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.RoomMediaUtil
import creatorui.ClickForwarder
import gg.veldafen.streamer.ui.user.ProfileFragment as NewFeatureSheet
import app.registry.ServiceRegistry
import app.tour.NewFeatureTour
import ui.onboarding.contactsync.OtpErrorDialog
import app.donation3.DonationParticipantsFragment as DonationFragment
import app.chat.reactions.MultiClickListener as ViewAllClickListener
import app.zap3.FeedType
import ui.util.UiUtil
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.OTPErrorResponseCode
import gg.veldafen.android.network.data.onboarding.OnboardUserResponse
import gg.veldafen.android.network.data.onboarding.ResendOtpResponse
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import gg.veldafen.android.ui.onBoarding.AddProfilePictureFragment
import gg.veldafen.android.ui.onBoarding.EnterOtpFragment
import gg.veldafen.streamer.StreamerNavHostFragment
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.utils.LiveEvent
import homezap.HomeReactionClickListener
import java.io.File
import java.util.ArrayList
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.ActionListener as OnItemClickListener
import app.registry.ServiceRegistry as ServiceLocator
import notificationbar.HeaderNotificationPresenter
import onboarding.ResendOtpTimer2
import onboarding.EnterOtpRetryListener
import app.factory.ActionClickListener as EndPollClickListener
import com.dravaro.firebaseDatabase.data.PollInfoData as Poll
import entity.state.EntityState as PollState
import app.listeners3.ClickDispatcher as ActionsContainerClickListener
import app.clicks.ClickDispatcher as DeletePollClickListener
import app.clicks.ActionClickListener as PollActionsClickListener
import app.polls.PollIdComparator as PollOrderComparator
import app.profile2.EditUserDetailsViewModel as ProfilePictureViewModel
import app.zapreactions.ZapReactionsBottomSheet
import roommembers.AudioChannelHost as RoomDetailsFragment
import roommembers.RoomClickListener as SeeStatsButtonClickListener
import roommembers.RoomClickListener as SeeStatsCtaClickListener
import roommembers.FragmentClickListener as TryAgainClickListener
import roomnotification.InsideRoomNotification
import app.ui.fragments.RegistrationFragment as RoomEditFragment
import app.ui.fragments.RoomInfoSheet as RoomInfoFragment
import app.bottomsheet.RoomStatsBottomSheet
import com.pixplicity.easyprefs.library.Prefs
import zapback.ZapBackReactionClickListener
import app.analytics2.BaseFeedFragment
import app.analytics2.ProfileZapsFragment
import app.analytics2.ZapAnalytics

/**
 * Shared observer and item-click listener; [kind] selects which screen [target] is
 * and how an emitted value is handled for it.
 */
class ResultDispatcher(@JvmField val target: Any, @JvmField val kind: Int) :
    Observer<Any?>, OnItemClickListener<String> {

    /**
     * Only kind 0 is a chat click; every other kind is treated as a reaction click on a
     * TurnipParentZapView. The item is a chat push key for kind 0 and is passed on unchanged
     * otherwise.
     */
    override fun onAction(position: Int, v: View?, item: String?) {
        when (kind) {
            0 -> {
                val fragment = target as RoomChatFragment
                val chatId = item
                if (chatId != null) {
                    // indexOfPushKey returns -1 for a key not in the adapter, and then nothing is
                    // queued or scrolled. For a found row, the HighlightUpdate is added to the
                    // adapter's pendingUpdates before the scroll starts.
                    val index = fragment.chatAdapter!!.indexOfPushKey(chatId)
                    if (index > -1) {
                        fragment.chatAdapter!!.pendingUpdates.add(app.chat2.PendingUpdate.HighlightUpdate(chatId))
                        fragment.scrollToChatPosition(index)
                    }
                }
            }
            else -> {
                // This branch is shared by every kind other than 0, so such a dispatcher must be
                // built with a TurnipParentZapView as its target.
                val view = target as TurnipParentZapView
                // The reaction list and its dim backdrop are hidden before forwarding, so they close
                // even when zapReactionClickListener is null and the click goes nowhere.
                view.binding.rvAllEmojiReactionList?.visibility = View.GONE
                view.binding.rvAllEmojiReactionListBackground.visibility = View.GONE
                // The click is passed on with the same position, view and item it arrived with, so
                // the receiver sees it as if it had been clicked directly.
                val itemClicked = view.zapReactionClickListener
                itemClicked?.onAction(position, v, item)
            }
        }
    }

    /**
     * Each kind casts target and value to the types that branch expects. Branches that cast to
     * StatefulResult<*>? accept null, which matches no Success, Loading or Failed case and does
     * nothing unless an else branch is present. Kinds 1 and 16 and the final else branch cast to
     * non-null types, so those observers need a non-null value.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // The sticker views are looked up through the fragment's findCachedViewById, so
                // this branch needs the fragment's view to exist when a result arrives.
                val fragment = target as StickerPickerFragment
                // Only Success is handled; null and other result states leave the
                // sticker views unchanged.
                when (val result = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        val response = result.data as SearchedStickerResponse
                        // Both branches show the search results container and the cancel control,
                        // and they hide the normal sticker grid, so the screen switches to search
                        // mode either way. They differ only in the title and the list. For
                        // example, 3 stickers show the all_results title and pass those 3 to the
                        // adapter. 0 stickers show no_results and pass an empty list, which clears
                        // results from an earlier search.
                        if (response.data.stickers.size != 0) {
                            val stickers = response.data.stickers
                            val searchedStickersList =
                                fragment.findCachedViewById(R.id.searched_sticker_container) as android.widget.ScrollView
                            searchedStickersList.visibility = View.VISIBLE
                            val searchedTitle =
                                fragment.findCachedViewById(R.id.sticker_search_title) as android.widget.TextView
                            searchedTitle.visibility = View.VISIBLE
                            searchedTitle.text = fragment.resources.getString(R.string.all_results)
                            val constraintLayout =
                                fragment.findCachedViewById(R.id.sticker_container) as androidx.constraintlayout.widget.ConstraintLayout
                            constraintLayout.visibility = View.GONE
                            val cancelSearch =
                                fragment.findCachedViewById(R.id.cancelSearch) as android.widget.TextView
                            cancelSearch.visibility = View.VISIBLE
                            // searchedStickersAdapter is nullable. When it is absent the views
                            // still switch to search mode but no sticker list is shown.
                            fragment.searchedStickersAdapter?.updateStickers(stickers)
                        } else {
                            val searchedStickersList =
                                fragment.findCachedViewById(R.id.searched_sticker_container) as android.widget.ScrollView
                            searchedStickersList.visibility = View.VISIBLE
                            val searchedTitle =
                                fragment.findCachedViewById(R.id.sticker_search_title) as android.widget.TextView
                            searchedTitle.text = fragment.resources.getString(R.string.no_results)
                            searchedTitle.visibility = View.VISIBLE
                            val constraintLayout =
                                fragment.findCachedViewById(R.id.sticker_container) as androidx.constraintlayout.widget.ConstraintLayout
                            constraintLayout.visibility = View.GONE
                            val cancelSearch =
                                fragment.findCachedViewById(R.id.cancelSearch) as android.widget.TextView
                            cancelSearch.visibility = View.VISIBLE
                            // An empty list is pushed rather than leaving the adapter alone, so
                            // stickers from a previous search do not stay under the no_results
                            // title.
                            fragment.searchedStickersAdapter?.updateStickers(emptyList())
                        }
                    }
                }
            }
            // Handles the upload URL issued for one pending chat image. The response's requestId
            // is the key into service.uploadObjects, and that links this reply to the message that
            // asked for it.
            1 -> {
                val service = target as ChatFileUploadService
                val chatImageUploadUrlResponse = value as ChatImageUploadUrlResponse
                Log.d("ImageUpload", chatImageUploadUrlResponse.data.toString())
                // The response is stored on the pending upload entry for later steps. If no entry
                // has this requestId, the safe call stores nothing and localUri below is null.
                service.uploadObjects[chatImageUploadUrlResponse.data?.requestId]?.chatImageUploadUrlResponse =
                    chatImageUploadUrlResponse
                // localUri is the on-device URI string of the image attached to the pending chat
                // message, read from the same uploadObjects entry.
                var localUri =
                    service.uploadObjects[chatImageUploadUrlResponse.data?.requestId]?.roomChatMessage?.objectProperties?.localUri

                // Reading the URI into a File can fail. OutOfMemoryError is caught on its own
                // because it is an Error, not an Exception, and the generic catch below would miss
                // it. In either case the failure is only logged, and this first upload coroutine
                // is not launched.
                try {
                    val file: File = RoomMediaUtil.fileFromUri(Uri.parse(localUri!!), service.baseContext)
                    service.scope.launch {
                        // handleUploadUrl is a suspend function defined at the end of this file,
                        // so it has to run inside a coroutine. The service's own scope is used
                        // here.
                        service.handleUploadUrl(chatImageUploadUrlResponse, file)
                    }
                } catch (ex: OutOfMemoryError) {
                    Log.d("ChatImageUploadService", "Out of memory exception")
                } catch (ex: Exception) {
                    Log.d("ChatImageUploadService", ex.localizedMessage)
                }

                // requestId is read again, this time with a non-null assertion, so it can be
                // captured as a plain Int for the coroutine below.
                val requestId = chatImageUploadUrlResponse.data!!.requestId
                // A missing upload URL becomes an empty string because uploadImage takes a
                // non-null String.
                val uploadUrl = chatImageUploadUrlResponse.data?.uploadUrl ?: ""
                // This starts as the path part of the URI, which is the final answer for file
                // URIs. For content URIs it is replaced below when the resolver can supply a path.
                var imagePath: String? = Uri.parse(localUri!!).path
                // The path is read from the MediaStore "_data" column of the first row. A null
                // cursor (a file URI), an empty cursor or a missing column leaves the URI's own path.
                val cursor: Cursor? = service.baseContext.contentResolver
                    .query(Uri.parse(localUri!!), null, null, null, null)
                if (cursor != null) {
                    try {
                        // getColumnIndex returns -1 when the column is absent, so checking
                        // columnIndex >= 0 keeps getString from being called with an invalid
                        // index.
                        val columnIndex = cursor.getColumnIndex("_data")
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            imagePath = cursor.getString(columnIndex)
                        }
                    } finally {
                        // Closing in finally releases the cursor even if moveToFirst or getString
                        // throws.
                        cursor.close()
                    }
                }
                val mImagePath = File(imagePath)
                // The context is captured outside the coroutine, so the launched block does not
                // read it from the service later.
                val baseContext = service.baseContext

                // This second upload uses the path from the content resolver and runs on
                // Dispatchers.IO. The one above runs on the service scope's own dispatcher with
                // the File from RoomMediaUtil.
                service.scope.launch(Dispatchers.IO) {
                    service.uploadImage(uploadUrl, mImagePath, baseContext, requestId)
                }
            }
            // Audit log pages arrive one at a time. Each successful page is stored in
            // fragment.pages under its own page number, and buildItems rebuilds the whole list
            // from every page stored so far. A page that arrives twice overwrites its earlier copy
            // instead of being added again. For example, after pages 1 and 2 arrive, the second
            // call shows entries from both.
            2 -> {
                val fragment = target as AuditLogFragment
                when (val auditLogData = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        val auditLogResponse = auditLogData.data as AuditDataResponse
                        val logData: AuditData = auditLogResponse.data
                        val currentPage = logData.page
                        fragment.pages[currentPage] = logData
                        // fragment.scope holds the audit log adapter. It is created only on the
                        // first successful page. Later pages reuse it, so the RecyclerView keeps
                        // the same adapter.
                        if (fragment.scope == null) {
                            fragment.scope = AuditLogAdapter(
                                fragment.requireContext(),
                                fragment.buildItems(),
                                AuditLogItemClickListener(fragment)
                            )
                            // The layout manager and adapter are set only when the adapter is
                            // first created. Later updates go only through the adapter's item
                            // list.
                            val auditLogsView = fragment.findViewCached(R.id.audit_log_rv) as RecyclerView
                            auditLogsView.layoutManager = LinearLayoutManager(fragment.requireContext())
                            val pp = fragment.findViewCached(R.id.audit_log_rv) as RecyclerView
                            pp.adapter = fragment.scope
                        } else {
                            val items = fragment.buildItems()
                            val adapter = fragment.scope!!
                            // The adapter's items list is cleared and refilled in place, and
                            // notifyDataSetChanged redraws every row. This holds because
                            // buildItems always returns the full list across pages, not just the
                            // new page.
                            adapter.items.clear()
                            adapter.items.addAll(items)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            // Fills the room stats sheet from a successful stats response. Each count is formatted
            // with UiUtil.formatCount and drawn with its own pair of gradient colour resources.
            // Loading is ignored and Failed shows a short error toast.
            3 -> {
                val dialog = target as RoomStatsBottomSheet
                when (val roomStatsData = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        val statsResponse = roomStatsData.data as RoomStatsResponse
                        val statsData: RoomStats = statsResponse.data
                        val ctx = dialog.requireContext()
                        val visitorView = dialog.findCachedView(R.id.visitor_count) as TextView
                        UiUtil.setGradientText(
                            ctx, visitorView, UiUtil.formatCount(statsData.totalVisitors),
                            R.color.gradient_color_1,
                            R.color.gradient_end_blue
                        )
                        val totalVisitorsView = dialog.findCachedView(R.id.total_visitor_count) as TextView
                        UiUtil.setGradientText(
                            ctx, totalVisitorsView, UiUtil.formatCount(statsData.totalVisits),
                            R.color.gradient_color_2,
                            R.color.gradient_color_3
                        )

                        val info: RoomInfo? = dialog.roomInfo
                        // Chat rooms hide the peak-concurrent count and its description. When
                        // roomInfo is null, the room is handled like a non-chat room and the peak
                        // count is shown.
                        if (info != null && info.isChatRoom()) {
                            (dialog.findCachedView(R.id.max_concurrent_count) as TextView).visibility = View.GONE
                            (dialog.findCachedView(R.id.max_concurrent_desc) as TextView).visibility = View.GONE
                        } else {
                            val maxConcurrentView = dialog.findCachedView(R.id.max_concurrent_count) as TextView
                            UiUtil.setGradientText(
                                ctx, maxConcurrentView, UiUtil.formatCount(statsData.peakUserCount),
                                R.color.gradient_color_3,
                                R.color.gradient_color_4
                            )
                        }

                        val totalChatsView = dialog.findCachedView(R.id.chat_count) as TextView
                        UiUtil.setGradientText(
                            ctx, totalChatsView, UiUtil.formatCount(statsData.totalChats),
                            R.color.gradient_color_5,
                            R.color.gradient_color_6
                        )
                    }
                    is Failed -> Toast.makeText(
                        dialog.requireContext(),
                        dialog.getString(R.string.error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Success is ignored here. Only a Failed result has any effect, and it only writes a
            // log line under the club details tag.
            4 -> {
                val fragment = target as ClubDetailsFragment
                when (val clubDetailsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> { }
                    else -> if (clubDetailsResponse is Failed) {
                        Log.d(ClubConstants.TAG, "leaveClubResponse: error")
                    }
                }
            }
            // peekContent reads the LiveEvent without marking it handled. Every delivery,
            // including a repeat of the same event, sets the fragment's club details and rebuilds
            // its room list.
            5 -> {
                val fragment = target as ClubRoomsFragment
                when (val roomDetailsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        var response = roomDetailsResponse.data as LiveEvent<ClubDetailsResponse>
                        val clubDetails: ClubDetailsResponse = response.peekContent()
                        fragment.clubDetails = clubDetails.data
                        // The rooms from the club details are cast to a MutableList of Room and
                        // stored on the fragment before updateRoomList reads them.
                        fragment.rooms = fragment.clubDetails?.rooms as MutableList<com.dravaro.network.data.roomList.Room>?
                        fragment.updateRoomList()
                    }
                    is Loading -> { }
                    is Failed -> { }
                }
            }
            // Like kind 5, this reads the club details with peekContent, so a repeated delivery
            // binds the settings screen again. The banner and interests are rebound before the
            // null check on clubDetails, so those two calls also run when the response has no
            // data.
            6 -> {
                val fragment = target as ClubSettingsFragment
                when (val roomDetailsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        var response = roomDetailsResponse.data as LiveEvent<ClubDetailsResponse>
                        val clubDetailsResponse = response.peekContent()
                        fragment.clubDetails = clubDetailsResponse.data
                        fragment.updateBannerAndInterests()
                        fragment.bindCoverBanner()
                        val clubDetails = fragment.clubDetails
                        if (clubDetails != null) {
                            // Glide is tied to the fragment here, so the thumbnail load follows
                            // the fragment's lifecycle and stops when the fragment is destroyed.
                            Glide.with(fragment).load(clubDetails?.thumbnailUrl)
                                .into(fragment.requireView().findViewById<View>(R.id.club_image) as ImageView)
                            val privateSwitch = fragment.requireView().findViewById<View>(R.id.private_club_switch) as androidx.appcompat.widget.SwitchCompat
                            privateSwitch.isChecked = clubDetails.private
                            // setPrivateDescription is called directly with the server value
                            // because the checked-change listener is attached only at the end of
                            // this block.
                            fragment.setPrivateDescription(clubDetails.private)
                            (fragment.requireView().findViewById<View>(R.id.club_desc) as EditText).setText(clubDetails.details?.description)
                            (fragment.requireView().findViewById<View>(R.id.club_name) as TextView).addTextChangedListener(ClubNameTextWatcher(fragment))
                            (fragment.requireView().findViewById<View>(R.id.club_name) as TextView).text = clubDetails.name
                            // The checked-change listener is attached only after isChecked has
                            // been set from the server value, so that initial set never reaches
                            // settingsListener. This is also why setPrivateDescription is called by
                            // hand just above.
                            privateSwitch.setOnCheckedChangeListener(fragment.settingsListener)
                        }
                    }
                    is Loading -> Log.d("RoomSettingsFragment", "room details Loading ")
                    is Failed -> Log.d("RoomSettingsFragment", "error api failed")
                }
            }
            // getContentIfNotHandled hands out each follow-action event only once, so an observer
            // that is attached again does not repeat the removals or analytics. The profile ids in
            // followedProfileIds are removed from the adapter, and one follow event is tracked for
            // each row that was actually removed.
            7 -> {
                val fragment = target as FollowRequestFragment
                when (val followProfileActionData = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        (followProfileActionData.data as LiveEvent<FollowProfileResponse>).getContentIfNotHandled()?.let { followProfileActionResponse ->
                            followProfileActionResponse.data?.let { followProfileAction ->
                                val removedList = fragment.adapter?.removeItems(followProfileAction.followedProfileIds)
                                removedList?.let { removedItemList ->
                                    removedItemList.forEach {
                                        // The boolean passed to the tracker is true only when the
                                        // new state is "following" or "requested". Any other state
                                        // string gives false. The previous state of each row comes
                                        // from the removed item's profileFollowState.
                                        ZapAnalytics(fragment.context).trackFollowEvent(
                                            fragment.pageName, "", "",
                                            it.followerName, it.followerProfileId, it.profileFollowState,
                                            followProfileAction.state, followProfileAction.state == "following" || followProfileAction.state == "requested", followProfileAction.analytics
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The response carries no profile id of its own. The first key of its analytics JSON
            // object is used as the id of the row to remove, and that key's value is sent along as
            // the analytics payload.
            8 -> {
                val fragment = target as InAppNotificationsFragment
                when (val notSelectedFollowProfileActionData = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        (notSelectedFollowProfileActionData.data as LiveEvent<FollowProfileActionResponse>).getContentIfNotHandled()?.let {
                            it.data?.let { followProfileAction ->
                                val profileEntry = followProfileAction.analytics?.asJsonObject?.entrySet()?.first()
                                if (profileEntry != null) {
                                    val removedItemList = fragment.adapter?.removeItems(listOf(profileEntry.key))
                                    removedItemList?.let { removedItemList ->
                                        removedItemList.forEach {
                                            ZapAnalytics(fragment.context).trackFollowRequestResponse(
                                                FeedType.NOTIFICATIONS.feedType, it.profileName,
                                                it.profileId, it.myFollowState, it.accepted, profileEntry.value.asJsonObject
                                            )
                                        }
                                    }
                                }
                                // The notifications are refreshed after every handled event that
                                // has data, whether or not a row was removed.
                                fragment.refreshData()
                            }
                        }
                    }
                }
            }
            // Only an explicit true turns slow mode on. Both false and null hide the alert and set
            // slowModeDuration to 0.
            9 -> {
                val fragment = target as RoomChatFragment
                when (val isSlowModeOn = value as Boolean?) {
                    true -> {
                        (fragment.getViewById(R.id.slow_mode_alert) as LinearLayout).visibility = View.VISIBLE
                        // The chat view model keeps the duration, so the value set here is what
                        // its other code reads for slow mode. It is 10000 while slow mode is on.
                        fragment.chatViewModel.slowModeDuration = 10000L
                    }
                    else -> {
                        (fragment.getViewById(R.id.slow_mode_alert) as LinearLayout).visibility = View.GONE
                        fragment.chatViewModel.slowModeDuration = 0L
                    }
                }
            }
            // Passes successful room details on to the container's view model as a new Success.
            // Loading and Failed results are not passed on, so roomDetailsState keeps its last
            // success.
            10 -> {
                val fragment = target as RoomDetailsContainerFragment
                when (val roomDetailsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        val containerViewModel = fragment.viewModel
                        val data = (roomDetailsResponse.data) as RoomDetailsResponse
                        containerViewModel.roomDetailsState.value = Success(data, false)
                    }
                }
            }
            // Binds the room screen from a details result. Success stops the refresh spinner,
            // stores the room and binds it. It then picks one of three states: the room has ended,
            // entry is allowed (then join or show the lock), or entry is refused (lock for banned
            // or gated rooms). Loading starts the spinner, Failed shows the error view with a
            // retry button, and any other value, including null, only stops the spinner.
            11 -> {
                val fragment = target as RoomDetailsFragment
                when (val roomDetailsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        fragment.binding.swipeRefresh.isRefreshing = false
                        var roomDetails: RoomInfo = (roomDetailsResponse.data as RoomDetailsResponse).data
                        // When a room was already loaded, its publisher is copied onto the new
                        // details before they replace it, so the publisher from the first load is
                        // kept through later refreshes.
                        if (fragment.roomInfo != null) roomDetails.publisher = fragment.roomInfo!!.publisher
                        fragment.roomInfo = roomDetails
                        fragment.bindRoomHeader()
                        fragment.bindRoomActions()
                        fragment.binding.errorView.visibility = View.GONE
                        fragment.binding.contentContainer.visibility = View.VISIBLE
                        val enteringRoomView: View? = fragment.findCachedViewById(R.id.entering_room)
                        enteringRoomView?.visibility = View.GONE
                        if (fragment.roomInfo != null) {
                            if (fragment.roomInfo!!.isRoomEnded()) {
                                fragment.binding.contentContainer.visibility = View.GONE
                                // A ViewStub is removed from its parent when it is inflated, and
                                // inflating it a second time throws. Its parent is non-null only
                                // until the first inflate, so checking the parent makes a repeated
                                // Success inflate the ended view just once.
                                if ((fragment.findCachedViewById(R.id.room_ended_view) as ViewStub).parent != null) {
                                    (fragment.findCachedViewById(R.id.room_ended_view) as ViewStub).inflate()
                                }
                                // Users with the end-room permission get both stats buttons and
                                // the title for a room they ended. Everyone else has the stats
                                // call-to-action and its footer hidden.
                                if (AudioRoomCommonUtils.run { fragment.roomInfo?.permissions.hasEndRoomPermission() }) {
                                    (fragment.findCachedViewById(R.id.see_stats_cta) as TextView).setOnClickListener(
                                        SeeStatsCtaClickListener(fragment, 0)
                                    )
                                    (fragment.findCachedViewById(R.id.see_stats_btn) as TextView).setOnClickListener(
                                        SeeStatsButtonClickListener(fragment, 0)
                                    )
                                    (fragment.findCachedViewById(R.id.room_ended_title) as TextView).text =
                                        fragment.getString(R.string.you_ended_room)
                                } else {
                                    (fragment.findCachedViewById(R.id.see_stats_cta) as TextView).visibility = View.GONE
                                    (fragment.findCachedViewById(R.id.see_stats_footer) as ConstraintLayout).visibility = View.GONE
                                }
                            } else if (fragment.roomInfo == null || fragment.roomInfo!!.roomEntryAllowed) {
                                if (fragment.roomInfo == null || !fragment.roomInfo!!.isBanned) {
                                    fragment.rtmToken = fragment.roomInfo?.rtmToken
                                    fragment.findCachedViewById(R.id.locked_state_view)?.visibility = View.GONE
                                    val event: RoomEvent? = fragment.roomViewModel.roomEvents.value
                                    var hasAudioPermission = true
                                    // Before Android M, permissions are granted at install, so a
                                    // runtime check is needed only on M and later. A result other
                                    // than 0 means RECORD_AUDIO is not granted (0 is
                                    // PERMISSION_GRANTED). Then the permission is requested with
                                    // request code 2121 and the join is skipped for this result.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                        ContextCompat.checkSelfPermission(
                                            fragment.requireContext(),
                                            Manifest.permission.RECORD_AUDIO
                                        ) != 0
                                    ) {
                                        fragment.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 2121)
                                        hasAudioPermission = false
                                    }
                                    // Join only when not already connected to this room's channel.
                                    if (hasAudioPermission &&
                                        !(event != null && event.isJoined &&
                                            event.channelKey == fragment.roomInfo?.agoraChannel)
                                    ) {
                                        // Any current channel is left before joining, so the user
                                        // is never in two channels at once.
                                        fragment.callViewModel.value.leaveChannel()
                                        fragment.joinRoom()
                                        val room = fragment.roomInfo
                                        if (room != null) {
                                            val context = fragment.requireContext()
                                            val info = RoomShortInfo(
                                                room._id, room.name, room.inviteDynamicLink,
                                                room.thumbnailUrl, room.agoraChannel, true
                                            )
                                            // A room with no club passes an empty club id to the
                                            // notification.
                                            val clubId = room.club?._id ?: ""
                                            val notification = InsideRoomNotification(context, info, clubId)
                                            // The header view is inflated with no parent because
                                            // it is handed to HeaderNotificationPresenter, not
                                            // added to this fragment's layout.
                                            val notificationView = View.inflate(
                                                notification.context,
                                                R.layout.inside_room_header_notification_view, null
                                            )
                                            notification.view = notificationView
                                            notificationView?.findViewById<ImageView>(R.id.notification_icon_iv)
                                                ?.setImageResource(R.drawable.ic_notification_mute_mic)
                                            notification.view?.findViewById<TextView>(R.id.notification_text_1)?.text =
                                                notification.roomShortInfo?.name
                                            notification.view?.findViewById<TextView>(R.id.notification_text_2)?.text =
                                                "You are Inside"
                                            // Clicks on the header are forwarded to the
                                            // InsideRoomNotification through ClickForwarder with
                                            // kind 19.
                                            notification.view?.setOnClickListener(ClickForwarder(notification, 19))
                                            val headerView = notification.view
                                            // The presenter is looked up in the service registry
                                            // each time. If none is registered, the header is
                                            // built but not shown.
                                            ServiceLocator.get(HeaderNotificationPresenter::class.java)?.show(headerView)
                                        }
                                    }
                                    // The controls are shown whenever the user may enter and is
                                    // not banned, even when the join was skipped for missing
                                    // permission or because the user was already in the channel.
                                    fragment.binding.controlsView.visibility = View.VISIBLE
                                } else {
                                    fragment.findCachedViewById(R.id.locked_state_view)?.visibility = View.VISIBLE
                                }
                            } else {
                                if (fragment.roomInfo != null && fragment.roomInfo!!.isBanned) {
                                    fragment.findCachedViewById(R.id.locked_state_view)?.visibility = View.VISIBLE
                                } else if (fragment.roomInfo != null && fragment.roomInfo!!.hasRegistration) {
                                    // Only the first registration detail with type "roomEntry"
                                    // counts. The lock is shown when that detail requires
                                    // registration or has a price above 0. For example, a detail
                                    // with price 0 and no registration needed leaves the locked
                                    // view hidden.
                                    val rDetail: RegistrationDetails? = fragment.roomInfo!!.registrationDetails?.firstOrNull {
                                        it.type == "roomEntry"
                                    }
                                    if (rDetail != null && (rDetail.registrationRequired || rDetail.price > 0F)) {
                                        fragment.findCachedViewById(R.id.locked_state_view)?.visibility = View.VISIBLE
                                    }
                                }
                            }
                            // The members list picks up the new role icons only when the adapter
                            // exists and the response has a role map. notifyDataSetChanged then
                            // redraws every row with the new icons.
                            if (fragment.membersAdapter != null && fragment.roomInfo != null && fragment.roomInfo!!.roleIconMap != null) {
                                val newRoleMap = fragment.roomInfo!!.roleIconMap
                                fragment.membersAdapter!!.roleIconMap = newRoleMap!!
                                fragment.membersAdapter!!.notifyDataSetChanged()
                            }
                            if (fragment.membersAdapter != null) {
                                // A missing hasAudience value is treated as false.
                                fragment.membersAdapter!!.hasAudience = fragment.roomInfo?.hasAudience ?: false
                            }
                        }
                    }
                    is Loading -> {
                        Log.d("RoomsDetailsFragment", "room details Loading ")
                        fragment.binding.swipeRefresh.isRefreshing = true
                    }
                    is Failed -> {
                        fragment.binding.errorView.visibility = View.VISIBLE
                        fragment.binding.contentContainer.visibility = View.GONE
                        (fragment.findCachedViewById(R.id.try_again_btn) as TextView).setOnClickListener(
                            TryAgainClickListener(fragment, 2)
                        )
                        fragment.binding.swipeRefresh.isRefreshing = false
                    }
                    else -> {
                        fragment.binding.swipeRefresh.isRefreshing = false
                    }
                }
            }
            // Loads donation data for a room. A hasDonation value of true shows the donation
            // details, and false or null shows the no-donation state.
            12 -> {
                val fragment = target as DonationFragment
                when (val roomDetailsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        fragment.roomInfo = (roomDetailsResponse.data as RoomDetailsResponse).data
                        if (fragment.roomInfo?.hasDonation == true) fragment.showDonationDetails() else fragment.showNoDonation()
                    }
                    is Loading -> fragment.findViewCached(R.id.loading_view).visibility = View.VISIBLE
                    is Failed -> {
                        // On failure the loader is hidden, and both the participant and owner
                        // donation views are hidden too, so neither layout shows stale content.
                        fragment.findViewCached(R.id.loading_view).visibility = View.GONE
                        (fragment.findCachedViewById(R.id.donation_view_participant) as ConstraintLayout).visibility = View.GONE
                        (fragment.findCachedViewById(R.id.donation_view_owner) as ConstraintLayout).visibility = View.GONE
                    }
                }
            }
            // A successful room edit refreshes the fragment's component only when the response
            // carries room data. The view model's roomDetails is then set back to null after
            // either outcome of that check.
            13 -> {
                val fragment = target as RoomEditFragment
                when (val roomDetailsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        var data = roomDetailsResponse.data as RoomDetailsResponse
                        data.toString()
                        if (data.data != null) {
                            fragment.component?.refresh()
                        }
                        fragment.viewModel.roomDetails.value = null
                    }
                    is Failed -> Toast.makeText(
                        fragment.requireContext(),
                        "Something went wrong, Please try again.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Stores the latest room details on the info sheet and binds them. Failed results are
            // ignored.
            14 -> {
                val fragment = target as RoomInfoFragment
                when (val roomDetailsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        fragment.roomInfo = (roomDetailsResponse.data as RoomDetailsResponse).data
                        fragment.bindRoomInfo()
                        roomDetailsResponse.data.toString()
                    }
                    is Failed -> { }
                }
            }
            // Builds the poll summary. One bar row is added per option, a voter row only for
            // options with at least one vote, and the manager actions only for users who can
            // manage polls. Both containers are emptied first, so a repeated result replaces the
            // rows instead of adding copies.
            15 -> {
                val fragment = target as PollsResponseFragment
                when (val pollDetailsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        Log.d("PollsResponseFragment", "pollDetailsResponse: ${pollDetailsResponse.data}")
                        val data = (pollDetailsResponse.data as PollSummaryResponse).data
                        (fragment.findViewByIdCached(R.id.question) as TextView).text = data.title
                        (fragment.findViewByIdCached(R.id.vote_count) as TextView).text = fragment.getString(R.string.x_votes, data.responseCount.toString())
                        (fragment.findViewByIdCached(R.id.answers_container) as LinearLayout).removeAllViews()
                        (fragment.findViewByIdCached(R.id.answers_details_container) as LinearLayout).removeAllViews()
                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        // setMargins takes pixels, so these are 16 px gaps above and below each
                        // option row, not 16 dp.
                        params.setMargins(0,16,0,16)
                        val insideParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        insideParams.setMargins(0,0,0,0)

                        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                        // Bars are scaled to the screen width minus 16 dp on each side. For
                        // example, on a 1080 px screen where 16 dp is 48 px, updatedWidth is 1080
                        // - 96 = 984.
                        val updatedWidth = screenWidth - (AudioRoomCommonUtils.dpToPx(16, fragment.requireContext())*2)

                        for (option in data.options) {
                            val optionView = (View.inflate(fragment.context, R.layout.item_summary_poll_option, null) as ConstraintLayout)
                            optionView.layoutParams = params
                            var votePercent = 0
                            // Integer division rounds the percentage down, and a poll with no
                            // responses shows 0% instead of dividing by zero. For example, 1 vote
                            // out of 3 gives 33%.
                            if (data.responseCount > 0) votePercent = (option.count*100)/data.responseCount
                            (optionView.findViewById(R.id.vote_percent) as TextView).text = "$votePercent%"
                            (optionView.findViewById(R.id.option_text) as TextView).text = option.text
                            // The bar width uses at least 2 percent, so an option with no votes
                            // still shows a thin bar. Using the 984 px width above, 33% gives 324
                            // px and 0% gives 19 px.
                            optionView.findViewById<View>(R.id.fill_background).layoutParams.width = ((max(votePercent,2)*updatedWidth)/100)
                            (fragment.findViewByIdCached(R.id.answers_container) as LinearLayout).addView(optionView)

                            if (option.count > 0) {
                                val insideView = (View.inflate(fragment.context, R.layout.item_summary_poll_users, null) as ConstraintLayout)
                                insideView.layoutParams = insideParams
                                (insideView.findViewById(R.id.vote_count_option) as TextView).text = fragment.getString(R.string.x_votes, option.count.toString())
                                (insideView.findViewById(R.id.option_text) as TextView).text = option.text

                                if (option.userList.isNotEmpty()) {
                                    // At most 4 voter avatars are drawn, each 32 dp square. Every
                                    // avatar after the first gets a marginStart of -16 in raw
                                    // pixels, so they overlap. Options with more voters show the
                                    // first 4, and view_all_tv opens the full list through kind 5
                                    // of ViewAllClickListener.
                                    var defaultSize = 4
                                    var anotherDefaultSize = 32
                                    var anotherDefaultMargin = -16
                                    val size = if (option.userList.size > defaultSize) defaultSize else option.userList.size
                                    val container = insideView.findViewById(R.id.users_faces) as LinearLayout
                                    for (i in 0 until size) {
                                        val imageView = ImageView(fragment.requireContext())
                                        val layoutDefaultParams = LinearLayout.LayoutParams(AudioRoomCommonUtils.dpToPx(anotherDefaultSize, fragment.requireContext()), AudioRoomCommonUtils.dpToPx(anotherDefaultSize, fragment.requireContext()))
                                        if (i != 0) layoutDefaultParams.marginStart = anotherDefaultMargin
                                        imageView.setPadding(4,4,4,4)
                                        imageView.layoutParams = layoutDefaultParams
                                        (Glide.with(fragment.requireContext()).load(option.userList.get(i).profilePic).circleCrop() as RequestBuilder<*>).into(imageView)
                                        imageView.background = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.image_stroke_circular_black)
                                        container.addView(imageView)
                                    }
                                    (insideView.findViewById(R.id.view_all_tv) as TextView).setOnClickListener(
                                        ViewAllClickListener(5, fragment, option)
                                    )
                                }
                                (fragment.findViewByIdCached(R.id.answers_details_container) as LinearLayout).addView(insideView)
                            }
                        }
                        val pollData = pollDetailsResponse.data.data
                        // The poll-actions button and the actions container get their click
                        // listeners only when the role checker allows managing polls. For other
                        // users they keep whatever state the layout gives them.
                        if (fragment.pollRoleChecker.value.canManagePolls()) {
                            (fragment.findViewByIdCached(R.id.poll_actions) as ImageView).visibility = View.VISIBLE
                            (fragment.findViewByIdCached(R.id.poll_actions) as ImageView).visibility = View.VISIBLE
                            (fragment.findViewByIdCached(R.id.poll_actions) as ImageView).setOnClickListener(
                                PollActionsClickListener(fragment, 25)
                            )
                            (fragment.findViewByIdCached(R.id.actions_container) as FrameLayout).setOnClickListener(
                                ActionsContainerClickListener(fragment, 28)
                            )
                            // The end-poll control is shown only while the poll's state differs
                            // from ENDED. The delete control is wired for every manager, whatever
                            // the poll's state.
                            if (pollData.state != PollState.ENDED.state) {
                                (fragment.findViewByIdCached(R.id.end_poll) as TextView).visibility = View.VISIBLE
                                (fragment.findViewByIdCached(R.id.end_poll) as TextView).setOnClickListener(
                                    EndPollClickListener(5, fragment, pollData)
                                )
                            } else {
                                (fragment.findViewByIdCached(R.id.end_poll) as TextView).visibility = View.GONE
                            }
                            (fragment.findViewByIdCached(R.id.delete_poll) as TextView).setOnClickListener(
                                DeletePollClickListener(3, fragment, pollData)
                            )
                        }
                    }
                    else -> if ((pollDetailsResponse as Any?) is Error) {
                        Log.d("PollsResponseFragment", "pollDetailsResponse: error $pollDetailsResponse")
                    }
                }
            }
            // Orders the observed poll list with PollOrderComparator and hands it to the adapter.
            // The list is sorted in place, so the emitted list itself is reordered, and the
            // adapter then holds that same list instance.
            16 -> {
                val fragment = target as RoomAllPollsFragment
                val pollList = value as MutableList<Poll>
                // A list of 0 or 1 polls is already in order, so the sort is skipped.
                if (pollList.size > 1) {
                    pollList.sortWith(PollOrderComparator())
                }
                val adapter = fragment.pollsAdapter
                // When the adapter has not been created yet, the sorted list is dropped and is not
                // kept for later.
                if (adapter != null) {
                    Log.d("RoomDetailsContainerVM", "updateItems: $pollList")
                    adapter.items = pollList
                    adapter.notifyDataSetChanged()
                }
            }
            // After a member's role changes successfully, the whole room is reloaded through the
            // members view model, using the room id from the fragment's navigation arguments.
            17 -> {
                val fragment = target as RoomMembersFragment
                when (val roleChangeResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        val membersViewModel = fragment.viewModel
                        val roomId = fragment.navArgs.roomId
                        membersViewModel.loadRoom(fragment.requireContext(), roomId)
                    }
                    is Loading -> Log.d("RoomSettingsFragment", "member role change Loading ")
                    is Failed -> Log.d("RoomSettingsFragment", "error api failed")
                }
            }
            // The banner's callback is told of completion only once per event, because
            // getContentIfNotHandled returns null for an event already handled. A null callback
            // means success and failure go unreported.
            18 -> {
                val view = target as TurnipBannerView
                when (val updateSettingsResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        var response = updateSettingsResponse.data as LiveEvent<*>
                        val clubDetailsResponse = response.getContentIfNotHandled()
                        if (clubDetailsResponse != null) {
                            view.callback?.onComplete()
                        }
                    }
                    is Loading -> { }
                    is Failed -> view.callback?.onFailure()
                    else -> {}
                }
            }
            // Each profile-zap page event is handled once. isLoading is cleared so another page
            // can be requested, and any zap chains are appended to the feed adapter.
            19 -> {
                val fragment = target as ProfileZapsFragment
                when (val zapListForProfileData = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        (zapListForProfileData.data as LiveEvent<ZapListForProfileResponse>).getContentIfNotHandled()?.let { zapResponse ->
                            fragment.isLoading = false
                            val items = ArrayList<Any>()
                            if (zapResponse.data.zapChains.isNullOrEmpty().not()) {
                                zapResponse.data.zapChains?.forEach {
                                    items.add(it)
                                }
                                fragment.feedAdapter?.addZaps(zapResponse.data.zapChains!!)
                            }
                            // The response's nextToken is stored in currentProfileId even when the
                            // page had no chains.
                            fragment.zapViewModel.currentProfileId = zapResponse.data.nextToken
                        }
                    }
                }
            }
            // The custom sticker assets from a successful response replace the feed fragment's
            // selectedAssets.
            20 -> {
                val fragment = target as BaseFeedFragment
                when (val customStickersResponse = value as StatefulResult<*>?) {
                    is Success<*> -> fragment.selectedAssets = (customStickersResponse.data as CustomZapAssetsResponse).data.stickers
                }
            }
            // Successful reaction data is passed to the college page's zap adapter if it exists.
            // Other states are ignored.
            21 -> {
                val fragment = target as CollegePageFragment
                when (val zapReactionResponse = value as StatefulResult<*>?) {
                    is Success<*> -> fragment.zapAdapter?.updateZapReactions((zapReactionResponse.data as ZapReactionResponse).data)
                }
            }
            // Opens the reactions bottom sheet for the selected zap when all of its reactions
            // arrive. The reactions are copied into an ArrayList because putParcelableArrayList
            // accepts only that type.
            22 -> {
                val fragment = target as HomeAllBriraRioListFragment
                when (val zapReactionResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        (zapReactionResponse.data as AllReactionsOnZapResponse).data.toString()
                        val reactionsData = ArrayList(zapReactionResponse.data.data)
                        // The zap id is read before selectedZapId is cleared below, so the sheet
                        // still gets the id of the zap that was tapped.
                        val zapId = fragment.selectedZapId
                        val mBottomSheetDialogFragment = ZapReactionsBottomSheet().apply {
                            this.listener = HomeReactionClickListener(fragment)
                            val bundl = Bundle().apply {
                                putParcelableArrayList(
                                    "reaction_list_extra", reactionsData
                                )
                                putString("reaction_zap_id", zapId)
                            }
                            arguments = bundl
                        }
                        // The sheet is shown with the child fragment manager, so it belongs to
                        // this fragment. The fragment's own tag is used as the sheet's tag.
                        mBottomSheetDialogFragment.show(fragment.childFragmentManager, fragment.tag)
                        // After showing the sheet, allReactionsResult is set to null and the
                        // selected zap is cleared. A null value matches no case in this branch.
                        fragment.zapViewModel.allReactionsResult.value = null
                        fragment.selectedZapId = null
                    }
                }
            }
            // Matches kind 22 but for the full list screen. Reaction clicks inside the sheet go to
            // a ZapBackReactionClickListener for this fragment instead of a home listener.
            23 -> {
                val fragment = target as AllBriraRioListFragment
                when (val zapReactionResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        (zapReactionResponse.data as AllReactionsOnZapResponse).data.toString()
                        val zapId = fragment.selectedZapId
                        // Copied into an ArrayList because the Bundle's parcelable list setter
                        // needs that type.
                        val reactionsData = ArrayList(zapReactionResponse.data.data)
                        val mBottomSheetDialogFragment = ZapReactionsBottomSheet().apply {
                            this.listener = ZapBackReactionClickListener(fragment)
                            val bundl = Bundle().apply {
                                putParcelableArrayList(
                                    "reaction_list_extra", reactionsData
                                )
                                putString("reaction_zap_id", zapId)
                            }
                            arguments = bundl
                        }
                        mBottomSheetDialogFragment.show(fragment.childFragmentManager, fragment.tag)
                        fragment.zapViewModel.allReactionsResult.value = null
                        fragment.selectedZapId = null
                    }
                }
            }
            // Any non-null recording value, true or false, notifies the activity. After that,
            // recordingFinished is reset by posting null, and postValue delivers that null later
            // on the main thread.
            24 -> {
                val activity = target as HomeActivity
                val isRecording = value as Boolean?
                if (isRecording != null) {
                    activity.onRecordingStateChanged()
                    activity.streamerViewModel.recordingFinished.postValue(null)
                }
            }
            // Finishes onboarding. Loading shows the progress bar. On Success the access token and
            // onboarded flag are saved to preferences, then the home screen starts and this
            // activity finishes. Failed results are not handled here.
            25 -> {
                val fragment = target as AddGraduationInfoFragment
                when (val onboardUserResponse = value as StatefulResult<*>?) {
                    is Loading -> fragment.binding.progressBar.visibility = View.VISIBLE
                    is Success<*> -> {
                        fragment.binding.progressBar.visibility = View.GONE
                        (onboardUserResponse.data as OnboardUserResponse).let {
                            val accessToken = it.data.accessToken
                            Log.d("RoomPrefsUtil", "saveAccessToken")
                            // Prefs must be set up before this runs, or a RuntimeException is
                            // thrown. The token is saved before the onboarded flag.
                            val tokenPreferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            // apply writes asynchronously, so the token is in the in-memory
                            // preferences at once, while the disk write finishes in the
                            // background.
                            val editor = tokenPreferences.edit()
                            editor.putString("access_token", accessToken)
                            editor.apply()
                            val onboarded = it.data.onboarded
                            val onboardedPreferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            onboardedPreferences.edit().putBoolean("user_onboarded", onboarded).apply()

                            // Finishing the onboarding activity right after starting home keeps
                            // the back button from returning to onboarding.
                            fragment.startActivity(HomeActivity.IntentFactory.newIntent(fragment.requireActivity()))
                            fragment.requireActivity().finish()
                        }
                    }
                }
            }
            // Uploads a chosen profile picture once its upload URL arrives. Nothing happens if no
            // media is selected. A failure shows the fragment's upload error.
            26 -> {
                val fragment = target as AddProfilePictureFragment
                when (val getOverlayUrlResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        fragment.selectedMedia?.let { media ->
                            val newFile = File(media.path)
                            // The stored profile picture URL is the upload URL with its query
                            // string removed, keeping only the text before the first "?". A URL of
                            // the form path?query becomes just path.
                            fragment.sharedViewModel.profilePicUrl = (getOverlayUrlResponse.data).let {
                                it as GetOverlayUrlResponse?
                                it?.data?.uploadUrl?.split("?")?.get(0)
                            }
                            fragment.uploadViewModel.let {
                                val uploadUrl = (getOverlayUrlResponse.data as GetOverlayUrlResponse?)?.data?.uploadUrl
                                // The upload itself uses the full URL, query string included, and
                                // runs on Dispatchers.IO in the upload view model's scope, so it
                                // ends when that view model is cleared.
                                it.viewModelScope.launch(Dispatchers.IO) {
                                    it.uploadProfilePicture(uploadUrl, newFile)
                                }
                            }
                        }
                    }
                    is Loading -> { }
                    is Failed -> {
                        fragment.showUploadError()
                    }
                }
            }
            // Handles a resend-OTP event once. When the OTP was sent, a new resend countdown
            // starts. Otherwise an error dialog reports that the generation limit was reached, and
            // retries go through EnterOtpRetryListener.
            27 -> {
                val fragment = target as EnterOtpFragment
                when (val resendOtpResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        val event: LiveEvent<ResendOtpResponse> = resendOtpResponse.data as LiveEvent<ResendOtpResponse>
                        val response = event.getContentIfNotHandled()
                        if (response != null) {
                            if (response.data.sent) {
                                ResendOtpTimer2(fragment).start()
                            } else {
                                OtpErrorDialog(fragment.requireContext()).showError(
                                    (fragment.args.countryCode + fragment.args.phoneNumber),
                                    OTPErrorResponseCode.OTP_GENERATION_LIMIT_REACHED,
                                    EnterOtpRetryListener(fragment)
                                )
                            }
                        }
                    }
                }
            }
            // Applies the new-feature toggle. Loading shows the loading view and Failed hides it
            // and shows a toast. Success turns off the NEW_FEATURE_NUMBER_3 preference and clears
            // the shared session, profile and cached state. It then asks NewFeatureTour to restart
            // the app.
            28 -> {
                val fragment = target as NewFeatureSheet
                when (val nfMutateToggleFtResponse = value as StatefulResult<*>?) {
                    is Success<*> -> {
                        fragment.findCachedViewById(R.id.loading_view).visibility = View.GONE
                        Prefs.getPreferences()
                        Prefs.putBoolean("NEW_FEATURE_NUMBER_3", false)
                        fragment.sharedViewModel.resetState()
                        fragment.sharedViewModel.cachedItems.clear()
                        fragment.sharedViewModel.profileState.value = null
                        fragment.sharedViewModel.sessionState.value = null
                        // When no NewFeatureTour service is registered, the app is not restarted,
                        // but the state above has already been cleared.
                        ServiceRegistry.getService(NewFeatureTour::class.java)?.restartApp(fragment.requireActivity())
                    }
                    is Loading -> fragment.findCachedViewById(R.id.loading_view).visibility = View.VISIBLE
                    is Failed -> {
                        fragment.findCachedViewById(R.id.loading_view).visibility = View.GONE
                        Toast.makeText(fragment.requireContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show()
                    }
                }
            }
            else -> {
                // Every kind above 28 ends here and must have a StreamerNavHostFragment target and
                // a non-null Boolean value. Only true does anything: it starts screen recording in
                // StreamService and closes the task. False is ignored.
                val fragment = target as StreamerNavHostFragment
                val isRecording = value as Boolean
                if (isRecording) {
                    val startScreenCaptureIntent = fragment.recorderViewModel.launchIntent
                    // The extras are written onto the view model's launchIntent, so they
                    // stay on that intent for later uses.
                    startScreenCaptureIntent.putExtra("starting_activity", fragment.requireActivity().javaClass)
                    startScreenCaptureIntent.putExtra("screen_capture_type", StreamService.ScreenCaptureType.RECORDING)
                    // Missing settings fall back to defaults: "1080p" resolution, the view model's
                    // defaultBitrate and a frame rate of 30.
                    startScreenCaptureIntent.putExtra("record_resolution", fragment.recorderViewModel.selectedResolution.value?.quality ?: "1080p")
                    startScreenCaptureIntent.putExtra("recording_bitrate", (fragment.recorderViewModel.bitrateLiveData.value ?: fragment.recorderViewModel.defaultBitrate).bitrateValue)
                    startScreenCaptureIntent.putExtra("record_frame_rate", fragment.recorderViewModel.frameRateLiveData.value?.frameRateValue ?: 30)
                    startScreenCaptureIntent.putExtra("record_audio", fragment.recorderViewModel.globalAudioEnabled)
                    startScreenCaptureIntent.putExtra("record_mic_audio", fragment.recorderViewModel.micEnabled)
                    startScreenCaptureIntent.putExtra("record_internal_audio", fragment.recorderViewModel.internalAudioEnabled)
                    startScreenCaptureIntent.putExtra("internal_audio_factor", fragment.recorderViewModel.internalAudioFactor)
                    startScreenCaptureIntent.putExtra("stream_id", fragment.streamerViewModel.streamId)
                    startScreenCaptureIntent.putExtra("stream_camera", fragment.streamerViewModel.isCameraOn)
                    val context = fragment.requireContext()
                    // The service is started with the START_CAPTURE action and a result code of
                    // RESULT_OK, and it receives every extra of the launch intent.
                    context.startService(Intent(context, StreamService::class.java).apply {
                        action = StreamService.ServiceAction.START_CAPTURE.name
                        putExtra("SCREEN_CAPTURE_RESULT_CODE", Activity.RESULT_OK)
                        // putExtras with an Intent copies all of that intent's extras onto the
                        // service intent, so the values set above reach StreamService.
                        putExtras(startScreenCaptureIntent)
                    })
                    // finishAndRemoveTask closes the activity and removes its task from recents
                    // once the capture service has been asked to start.
                    fragment.requireActivity().finishAndRemoveTask()
                }
            }
        }
    }
}

// Names case 1 calls on the upload service: the thumbnail upload and the image upload.
private suspend fun ChatFileUploadService.handleUploadUrl(response: ChatImageUploadUrlResponse, file: File) = ChatThumbnailUploader(this, response, file)()
/**
 * Both helpers are suspend functions, so they can be called only from a coroutine. That is why
 * case 1 launches them in service.scope.
 */
private suspend fun ChatFileUploadService.uploadImage(url: String, file: File, context: android.content.Context, requestId: Int) = uploadImageContinuation(url, file, context, requestId)
