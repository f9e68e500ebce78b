/*
 * Routes each value that a LiveData delivers to one handler, chosen by the integer kind fixed at
 * construction. The untyped target is cast to the concrete service, screen, dialog, view or view
 * model that the branch expects. onChanged casts the emitted value to the type that branch needs.
 * It then updates adapters and views, navigates, writes preferences, starts services or forwards
 * the value to a listener on the target. Branches share no state beyond target and kind, so kind,
 * target type and value type must agree. Kinds 20, 24, 27 and 28, and any kind outside 0 to 28, go
 * to the private helpers below.
 */
package app.chatroom

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo

import overlay.OverlayController as ChatReplyOverlay
import chat.events.ChatListener

import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.clubdetail.FollowProfileActionResponse
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.notificaton.FollowRequestsResponse
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.network.data.roomdetails.RoomMembersResponse
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.network.data.roomhome.Club
import com.dravaro.network.data.roomhome.RoomsActivity
import com.dravaro.network.data.zap.Profile
import com.dravaro.network.data.zap.invite.InviteContactList
import com.dravaro.network.data.zap.tagFeed.TagFeedResponse
import com.dravaro.service.ChatFileUploadService
import com.dravaro.service.event.ChatImageUploadEvent
import com.dravaro.service.event.RoomRxBus
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.club.setting.ClubSettingsFragment
import com.dravaro.ui.inAppNotifications.FollowRequestFragment
import com.dravaro.ui.inAppNotifications.InAppNotificationsFragment
import com.dravaro.ui.inAppNotifications.NotificationItemType
import com.dravaro.ui.inAppNotifications.NotificationListItem
import com.dravaro.ui.main.RoomsListFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.settings.RoomMembersFragment
import com.dravaro.ui.settings.RoomSettingsFragment
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.ui.zap.college.CollegePageFragment
import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment
import com.dravaro.ui.zap.home.UploadStatus
import com.dravaro.ui.zap.invite.InviteContactsFragment
import com.dravaro.ui.zap.recommendation.AllRecommendedProfileFragment
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment
import com.dravaro.util.AudioRoomCommonUtils

import app.donation3.DonationParticipantsFragment as RoomDonationScreen
import app.zap3.FeedType
import mime.getMimeType

import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.OTPErrorResponseCode
import gg.veldafen.android.network.data.onboarding.VerifyOtpResponse
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.EnterOtpFragment
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType
import gg.veldafen.realtime.firebaseDatabase.data.ObjectProperties
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import gg.veldafen.streamer.StreamerNavHostFragment
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel
import gg.veldafen.streamer.ui.elveRel.bottomSheet.StreamGameInstallDialog
import gg.veldafen.streamer.ui.elveRel.gameSelect.Languages
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamDescParam
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamerGameSelectFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment
import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar
import gg.veldafen.streamer.ui.elveRel.streamView.bottomSheet.IxraRixWidgetBottomSheetFragment
import gg.veldafen.streamer.ui.user.EditUserDetailsFragment
import gg.veldafen.streamer.utils.LiveEvent

import app.donation2.DonationAdapter as ItemListAdapter
import app.donation2.DonationOverlay as ItemListScreen

import java.io.File

import app.clicks2.MemberActionsFragmentListener as ChatMemberActionListener
import app.clicks2.MemberActionsListener as RoomMemberActionListener
import app.mute.ChatMembersListAdapter
import app.mute.MembersListAdapter as RoomMembersAdapter
import navstatus.NavigationStatus
import navstatus.NavigationStatusObserver
import ui.onboarding.contactsync.OtpErrorDialog as OtpLimitDialog
import onboarding.EnterOtpRetryListener as OtpLimitCallback
import app.donation.DonationEffect as OverlayEvent
import app.audio.ExpandedOverlay as OverlayEventHandler
import app.streamer.overlay.BannerType as OverlayWidgetType
import com.pixplicity.easyprefs.library.Prefs
import app.analytics2.ProfileZapsFragment
import app.analytics2.ZapAnalytics as ZapsAnalyticsLogger
import roommembers.AudioChannelHost as SelectionHost
import app.registry.ServiceRegistry
import app.stream.service.StreamStateChecks as StreamStateUtil
import app.zap.home.HomeZapSharedViewModel as ZapUploadViewModel

// A single observer whose behaviour is picked by [kind]; [target] is the object the callback acts on.
class ObserverDispatch(
    val target: Any,
    val kind: Int,
) : Observer<Any?> {
    /**
     * LiveData calls this on the main thread for each new value. Only the one branch that matches
     * kind runs for each emission, and every branch begins by casting target and t.
     */
    override fun onChanged(t: Any?) {
        when (kind) {
            // Kind 0 turns a finished chat video upload into a video chat message. The upload is
            // keyed by the emitted id. The branch reads size, MIME type, duration and dimensions
            // from the local file and its URI, and strips query strings from the upload URLs. It
            // then sends the message through any registered ChatListener, stops the service for
            // that id and posts an upload event.
            0 -> {
                val service = target as ChatFileUploadService
                // The id must be non-null and present in service.uploadObjects. Its entry must
                // carry a filePath, a roomChatMessage and a selectedFileUri, because each of these
                // is dereferenced with !! below.
                val uploadId = t as Int?
                Log.d("ImageUpload", uploadId.toString())

                val uploadObject = service.uploadObjects[uploadId!!]
                val file = File(uploadObject?.filePath!!)

                val roomId = uploadObject?.roomID
                val clubId = uploadObject?.clubId ?: ""

                val roomChatMessage = uploadObject?.roomChatMessage!!

                // The size is sent as decimal text of the byte count. File.length returns 0 when
                // no file exists at the path.
                val size = file.length().toString()
                // When getMimeType returns null, the MIME type is sent as an empty string.
                val dimensType = getMimeType(file) ?: ""
                // Only the part before the first "?" is kept, so "a/b.mp4?sig=x" becomes
                // "a/b.mp4". A missing response or URL gives an empty string.
                val uploadUrl = uploadObject?.chatImageUploadUrlResponse?.data?.uploadUrl?.split("?")?.get(0) ?: ""

                // Video duration in milliseconds
                val durationRetriever = MediaMetadataRetriever()
                // Metadata is read from the selected content URI, not from filePath, with the
                // service's base context resolving the URI.
                durationRetriever.setDataSource(service.baseContext, uploadObject!!.selectedFileUri!!)
                // extractMetadata returns text, or null when the source has no duration entry.
                val durationText = durationRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // The retriever is released right after the single read, before the text is
                // parsed.
                durationRetriever.release()
                // The video must report a numeric duration: toLongOrNull yields null for absent or
                // non-numeric text, and the !! then throws.
                val duration = durationText?.toLongOrNull()!!

                // The thumbnail URL is trimmed at the first "?" in the same way, with an empty
                // string when absent.
                val thumbnailUrl =
                    uploadObject.chatImageUploadUrlResponse?.data?.uploadUrlThumbnail?.split("?")?.get(0) ?: ""
                // The high-resolution thumbnail URL follows the same trimming rule.
                val highResThumbnailUrl =
                    uploadObject.chatImageUploadUrlResponse?.data?.uploadUrlThumbnailHighRes?.split("?")?.get(0) ?: ""

                // The video data combines file facts and the trimmed URLs with the deleted flag,
                // sender id and server timestamp copied from the pending room message.
                val imageData =
                    VideoChatMessageData(
                        file.name,
                        size,
                        dimensType,
                        uploadUrl,
                        duration,
                        thumbnailUrl,
                        highResThumbnailUrl,
                        roomChatMessage.deleted,
                        roomChatMessage.senderId,
                        roomChatMessage.serverTimestamp
                    )

                // The entry is looked up again by the same id. It supplies objectKey, pushKey and
                // the URI used for the size read.
                val currentUpload = service.uploadObjects[uploadId]
                roomChatMessage.objectKey = currentUpload?.objectKey
                // pushKey falls back to an empty string when the entry has none.
                roomChatMessage.pushKey = currentUpload?.pushKey ?: ""

                // Video width and height
                val sizeRetriever = MediaMetadataRetriever()
                // A second retriever reads width and height from the same URI.
                sizeRetriever.setDataSource(service.baseContext, currentUpload?.selectedFileUri!!)
                // Integer.valueOf needs decimal text. Null or non-numeric metadata makes it throw
                // NumberFormatException, so the source must report both dimensions.
                val width = Integer.valueOf(sizeRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                val height = Integer.valueOf(sizeRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                sizeRetriever.release()
                // objectProperties is set on roomChatMessage before the outgoing ChatMessage and
                // the posted event are built. Both therefore carry the width, height and file
                // path.
                roomChatMessage.objectProperties = ObjectProperties(
                    width,
                    height,
                    currentUpload?.filePath.toString()
                )

                // When no ChatListener is registered, nothing is sent, but the service is still
                // stopped and the upload event is still posted.
                val chatListener = ServiceRegistry.getService(ChatListener::class.java)

                // The outgoing ChatMessage copies text, sender, timestamps, picture, role and
                // reply id from roomChatMessage. It passes false as its seventh argument, type
                // VIDEO and status "success", and takes pushKey and objectKey from the upload
                // entry.
                chatListener?.onVideoMessageSent(
                    roomId, clubId, ChatMessage(
                        currentUpload?.pushKey,
                        roomChatMessage.message,
                        roomChatMessage.sender,
                        roomChatMessage.serverTimestamp,
                        roomChatMessage.clientTimestamp,
                        roomChatMessage.profilePic,
                        false,
                        roomChatMessage.senderId,
                        ChatMessageType.VIDEO.value,
                        currentUpload?.objectKey,
                        "success",
                        roomChatMessage.objectProperties,
                        roomChatMessage.role,
                        replyToMessageId = roomChatMessage.replyToMessageId
                    ),
                    imageData
                )

                // stopSelf(startId) stops the service only when this id is its most recent start
                // request. A later upload started on the same service keeps it running.
                service.stopSelf(uploadId)
                // The event reports isSuccess = true for this video upload, and it is
                // posted after the stop request.
                val event = ChatImageUploadEvent(chatMessage = roomChatMessage, isSuccess = true)
                // Subscribers to RoomRxBus receive roomChatMessage with the objectKey, pushKey and
                // objectProperties set above.
                RoomRxBus.post(event)
            }
            // Kind 1 logs follow-request analytics for a club page after a follow action succeeds.
            // Loading and Failed results do nothing.
            1 -> {
                val fragment = target as ClubDetailsFragment
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    // The response is taken through getContentIfNotHandled. A null response or
                    // missing data skips the logging.
                    val response = (result.data as LiveEvent<*>).getContentIfNotHandled() as FollowProfileActionResponse?
                    val data = response?.data
                    val analytics = data?.analytics
                    if (analytics != null) {
                        // Fails when the analytics object has no entries
                        analytics.asJsonObject.entrySet().iterator().next()
                        // Logging also needs clubDetails to be loaded on the fragment; without it
                        // nothing is tracked.
                        val currentClubDetails = fragment.clubDetails
                        if (currentClubDetails != null) {
                            // The boolean argument is true when profileFollowState is "following"
                            // or "requested". For example, "requested" gives true and "none" gives
                            // false.
                            ZapsAnalyticsLogger(fragment.context).trackFollowRequestResponse(
                                FeedType.NOTIFICATIONS.feedType,
                                currentClubDetails.name,
                                currentClubDetails._id,
                                currentClubDetails.myFollowState,
                                currentClubDetails.profileFollowState == "following" || currentClubDetails.profileFollowState == "requested",
                                data.analytics
                            )
                        }
                    }
                }
            }
            // Kind 2 receives the upload target for a club cover. It stores the URL on the
            // fragment and hands it, with the picked image file, to the settings view model.
            2 -> {
                val fragment = target as ClubSettingsFragment
                val response = t as GetOverlayUrlResponse
                // selectedImage must already hold a path, because the File is built before
                // clubCoverUrl is assigned.
                val file = File(fragment.selectedImage?.path!!)
                fragment.clubCoverUrl = response.data?.uploadUrl
                fragment.settingsViewModel.uploadClubProfileImage(fragment.clubCoverUrl, file)
            }
            // Kind 3 shows pending follow requests. The no-request view tracks whether the list is
            // empty, and the adapter's items are replaced wholesale.
            3 -> {
                val fragment = target as FollowRequestFragment
                val result = t as StatefulResult<*>

                if (result is Success<*>) {
                    val pendingRequestData = (result.data as FollowRequestsResponse).data

                    if (pendingRequestData.requests.isEmpty()) {
                        (fragment.findCachedViewById(R.id.no_request_view) as LinearLayout).visibility = View.VISIBLE
                    } else {
                        (fragment.findCachedViewById(R.id.no_request_view) as LinearLayout).visibility = View.GONE
                    }

                    // When the adapter has not been created yet, only the empty-state view
                    // changes.
                    fragment.adapter?.let {
                        it.items.clear()
                        it.items.addAll(pendingRequestData.requests)
                        // The whole list is replaced, so the whole adapter is redrawn.
                        it.notifyDataSetChanged()
                    }
                }
            }
            // Kind 4 keeps a single follow-request group row at the top of the notifications list.
            // It acts only on success and only once the adapter exists.
            4 -> {
                val fragment = target as InAppNotificationsFragment
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        val followRequestItem = result.data as FollowRequestsResponse
                        val items = adapter.items
                        // If row 0 is already the group, it is replaced in place and only that row
                        // is redrawn. Otherwise a new group row is inserted at 0. For example,
                        // [GROUP, A, B] becomes [GROUP', A, B] with notifyItemChanged(0), and [A,
                        // B] becomes [GROUP, A, B].
                        if (items.isNotEmpty() && items[0].itemType == NotificationItemType.FOLLOW_REQUEST_GROUP) {
                            items[0] = NotificationListItem(NotificationItemType.FOLLOW_REQUEST_GROUP, followRequestItem.data)
                            adapter.notifyItemChanged(0)
                            // return leaves onChanged entirely, so the insert below is skipped.
                            return
                        }
                        items.add(0, NotificationListItem(NotificationItemType.FOLLOW_REQUEST_GROUP, followRequestItem.data))
                        // An insert at 0 shifts every later position, so the full data set is
                        // redrawn.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // Kind 5 applies a realtime room event. The matching room activity takes the payload's
            // member count and score, and the matching club takes the payload's club score. Each
            // list is then re-sorted by descending score and redrawn.
            5 -> {
                val fragment = target as RoomsListFragment
                val event = t as LiveEvent<*>

                // A null content, or a payload of null, skips the whole branch.
                val roomPusherEvent = event.getContentIfNotHandled() as RoomPusherEvent?
                if (roomPusherEvent != null) {
                    roomPusherEvent.payload?.let { payload ->
                        var activity: RoomsActivity? = null
                        var indexOfActivityToUpdate = -1

                        // The scan runs over the whole list, so when ids repeat the last match
                        // wins.
                        fragment.roomActivities.forEachIndexed { i, existingActivity ->
                            if (payload._id == existingActivity._id) {
                                indexOfActivityToUpdate = i
                                activity = existingActivity
                            }
                        }
                        // When no activity id equals payload._id, the room list is neither changed
                        // nor redrawn.
                        if (indexOfActivityToUpdate > -1 && activity != null) {
                            try {
                                // copy replaces the element instead of changing it, with only
                                // memberCount and score taken from the payload.
                                fragment.roomActivities[indexOfActivityToUpdate] = activity!!.copy(
                                    memberCount = payload.memberCount,
                                    score = payload.score
                                )
                                // Sorting after the replace moves the room to its new rank. For
                                // example, scores [9, 5, 3] with the last becoming 7 give [9, 5,
                                // 7], which sorts to [9, 7, 5].
                                fragment.roomActivities.sortByDescending { it.score }
                            } catch (e: Exception) {
                                "onPusherRoomEvent: ${e.localizedMessage}"
                            }
                            // updateRoomList runs whenever a room matched, even when the replace
                            // or sort threw inside the try.
                            fragment.updateRoomList()
                        }
                        var clubToUpdate: Club? = null
                        var indexOfClubToUpdate = -1

                        // Clubs are matched on payload.clubId, separately from the room match, so
                        // one event can update both lists, either one or neither.
                        fragment.clubs.forEachIndexed { i, existingClub ->
                            if (existingClub._id == payload.clubId) {
                                indexOfClubToUpdate = i
                                clubToUpdate = existingClub
                            }
                        }
                        if (indexOfClubToUpdate > -1 && clubToUpdate != null) {
                            // Only the club's score changes, and it takes the payload's clubScore.
                            fragment.clubs[indexOfClubToUpdate] =
                                clubToUpdate!!.copy(score = payload.clubScore)
                            // Clubs are kept in descending score order (from the payload clubScore) after each update.
                            fragment.clubs.sortByDescending { it.score }
                            fragment.updateClubList()
                        }
                    }
                }
            }
            // Kind 6 handles deleting a room from the details container. On success it leaves the
            // room and returns to the rooms list; Loading and Failed are only logged.
            6 -> {
                val fragment = target as RoomDetailsContainerFragment
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    fragment.leaveRoom()
                    // With inclusive false, everything above roomsListFragment is popped and that
                    // destination stays on top. If it is not on the back stack, nothing is popped.
                    fragment.findNavController().popBackStack(R.id.roomsListFragment, false)
                } else if (result is Loading) {
                    Log.d("RoomSettingsFragment", "room delete Loading ")
                } else if (result is Failed) {
                    Log.d("RoomSettingsFragment", "room delete api failed")
                }
            }
            // Kind 7 updates the member count shown by the audio channel host. The empty-room view
            // is refreshed even when the emitted count is null.
            7 -> {
                val host = target as SelectionHost
                val position = t as Int?
                host.updateEmptyRoomView()

                val adapter = host.membersAdapter

                if (adapter != null && position != null) {
                    // The emitted integer becomes totalCount, and updateCollapsedCount recomputes
                    // from it. A null value or a missing adapter leaves the counts as they were.
                    adapter.totalCount = position
                    adapter.updateCollapsedCount()
                }
            }
            // Kind 8 loads room details for the donation screen. It toggles the loading view and
            // picks either the donation layout or the no-donation layout.
            8 -> {
                val screen = target as RoomDonationScreen
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    // The loading view must be present in the screen's view cache for all three
                    // result states, because each one dereferences it with !!.
                    screen.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
                    screen.roomInfo = (result.data as RoomDetailsResponse).data
                    // roomInfo and mLiveRoomDetailsData end up pointing to the same data object.
                    screen.mLiveRoomDetailsData = screen.roomInfo
                    // A null hasDonation is treated the same as false.
                    if (screen.roomInfo?.hasDonation == true) {
                        screen.showDonationDetails()
                    } else {
                        screen.showNoDonation()
                    }
                } else if (result is Loading) {
                    screen.findCachedViewById(R.id.loading_view)!!.visibility = View.VISIBLE
                } else if (result is Failed) {
                    // On failure both donation panels are hidden, so neither layout remains
                    // visible.
                    screen.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
                    (screen.findCachedViewById(R.id.donation_view_participant) as ConstraintLayout).visibility = View.GONE
                    (screen.findCachedViewById(R.id.donation_view_owner) as ConstraintLayout).visibility = View.GONE
                }
            }
            // Kind 9 sorts the room's members into lists for the members screen. The owner-role
            // member is kept apart, members with active set go to one list, and the rest go to
            // another.
            9 -> {
                val fragment = target as RoomMembersFragment
                val result = t as StatefulResult<*>
                when (result) {
                    is Success<*> -> {
                        fragment.members = (result.data as RoomMembersResponse).data

                        // A chat room feeds a single list: the inactive members, with the owner
                        // placed first.
                        if (fragment.navArgs.getRoomType() == RoomType.CHAT.value) {
                            var admin: RoomMemberInfo? = null
                            val speakers = mutableListOf<RoomMemberInfo>()
                            val requests = mutableListOf<RoomMemberInfo>()

                            val roomMembers = fragment.members
                            if (roomMembers != null) {
                                // If several members hold the owner role, only the last one found
                                // is kept as admin. Owner-role members go to neither list inside
                                // the loop.
                                for (member in roomMembers.members) {
                                    if (AudioRoomCommonUtils.isOwnerRole(member.role)) {
                                        admin = member
                                    } else if (member.active) {
                                        speakers.add(member)
                                    } else {
                                        requests.add(member)
                                    }
                                }
                                if (admin != null) {
                                    // For example, [owner, a (active), b (inactive)] gives
                                    // requests [owner, b].
                                    requests.add(0, admin)
                                }
                            }

                            val memberAdapter = fragment.dataSource
                            // The adapter is created once and attached to the RecyclerView. Later
                            // emissions replace its member list in place and redraw it.
                            if (memberAdapter == null) {
                                fragment.dataSource = ChatMembersListAdapter(
                                    fragment.requireContext(),
                                    fragment.navArgs.isOwner(),
                                    requests,
                                    LinkedHashMap(),
                                    ChatMemberActionListener(fragment)
                                )
                                (fragment.findCachedViewById(R.id.members_recycler_view) as RecyclerView).adapter =
                                    fragment.dataSource
                            } else {
                                memberAdapter.members.clear()
                                memberAdapter.members.addAll(requests)
                                memberAdapter.notifyDataSetChanged()
                            }
                        } else {
                            // Other room types feed two lists: active members with the owner
                            // first, and inactive members.
                            var admin: RoomMemberInfo? = null
                            val speakers = mutableListOf<RoomMemberInfo>()
                            val requests = mutableListOf<RoomMemberInfo>()

                            val roomMembers = fragment.members
                            if (roomMembers != null) {
                                for (member in roomMembers.members) {
                                    if (AudioRoomCommonUtils.isOwnerRole(member.role)) {
                                        admin = member
                                    } else if (member.active) {
                                        speakers.add(member)
                                    } else {
                                        requests.add(member)
                                    }
                                }
                                if (admin != null) {
                                    // For example, [owner, a (active), b (inactive)] gives
                                    // speakers [owner, a] and requests [b].
                                    speakers.add(0, admin)
                                }
                            }

                            val memberAdapter = fragment.membersAdapter
                            // As in the chat case, the adapter is built once and then refilled on
                            // later emissions.
                            if (memberAdapter == null) {
                                fragment.membersAdapter = RoomMembersAdapter(
                                    fragment.requireContext(),
                                    fragment.navArgs.isOwner(),
                                    speakers,
                                    requests,
                                    LinkedHashMap(),
                                    RoomMemberActionListener(fragment)
                                )
                                (fragment.findCachedViewById(R.id.members_recycler_view) as RecyclerView).adapter =
                                    fragment.membersAdapter
                            } else {
                                memberAdapter.activeMembers.clear()
                                memberAdapter.activeMembers.addAll(speakers)
                                memberAdapter.inactiveMembers.clear()
                                memberAdapter.inactiveMembers.addAll(requests)
                                // Both lists are replaced before a single full redraw.
                                memberAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                    is Loading -> {
                        Log.d("RoomSettingsFragment", "room details Loading ")
                    }
                    is Failed -> {
                        Log.d("RoomSettingsFragment", "error api failed")
                    }
                }
            }
            // Kind 10 handles room deletion from the settings screen. The progress bar follows the
            // result state, success pops back, and failure shows a toast.
            10 -> {
                val fragment = target as RoomSettingsFragment
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    (fragment.findCachedViewById(R.id.loading_view) as ProgressBar).visibility = View.GONE
                    // popBackStack with no arguments pops only the current destination.
                    fragment.findNavController().popBackStack()
                } else if (result is Loading) {
                    (fragment.findCachedViewById(R.id.loading_view) as ProgressBar).visibility = View.VISIBLE
                    Log.d("RoomSettingsFragment", "room delete Loading ")
                } else if (result is Failed) {
                    (fragment.findCachedViewById(R.id.loading_view) as ProgressBar).visibility = View.GONE
                    Log.d("RoomSettingsFragment", "room delete api failed")
                    Toast.makeText(fragment.requireContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show()
                    fragment.viewModel
                }
            }
            // Kind 11 passes a visibility flag, which may be null, to the banner view's own static
            // handler together with the view.
            11 -> {
                TurnipBannerView.onVisibilityChanged(target as TurnipBannerView, t as Boolean?)
            }
            // Kind 12 decides, once a profile's details load, whether its posts are shown or a
            // locked view is shown.
            12 -> {
                val fragment = target as ProfileZapsFragment
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    // This branch reads the event through peekContent, unlike kinds 1, 13 and 17,
                    // which use getContentIfNotHandled.
                    fragment.clubDetails = ((result.data as LiveEvent<*>).peekContent() as ClubDetailsResponse).data
                    // Posts load when the viewer follows the profile or when private is explicitly
                    // false. A null private flag without a follow leads to the locked view.
                    if (fragment.clubDetails?.myFollowState == FollowState.FOLLOWING.state || fragment.clubDetails?.private == false) {
                        // allow user to see posts
                        val viewModel = fragment.zapsViewModel
                        // A missing profile id is passed as an empty string.
                        viewModel.getAllTagZapsList(fragment.clubDetails?._id ?: "")
                        (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView).visibility = View.VISIBLE
                    } else {
                        // show empty layout
                        (fragment.findCachedViewById(R.id.icon_image) as ImageView).setImageResource(R.drawable.knocking_door)
                        (fragment.findCachedViewById(R.id.text_title) as TextView).text = fragment.getString(R.string.this_is_private_profile)
                        (fragment.findCachedViewById(R.id.text_desc) as TextView).text = fragment.getString(R.string.follow_to_see_zapping)
                        (fragment.findCachedViewById(R.id.empty_zaps) as LinearLayout).visibility = View.VISIBLE
                        (fragment.findCachedViewById(R.id.rvZaps) as TPRecyclerView).visibility = View.GONE
                    }

                    // onProfileLoaded runs for both outcomes, the open view and the locked one.
                    fragment.onProfileLoaded()
                } else if (result is Loading) {
                    // Loading and Failed both call onProfileNotLoaded.
                    fragment.onProfileNotLoaded()
                } else if (result is Failed) {
                    fragment.onProfileNotLoaded()
                }
            }
            // Kind 13 appends a page of tag feed rows and stores the cursor for the next page
            // request.
            13 -> {
                val fragment = target as CollegePageFragment
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    // isLoading is cleared on every success, even when the event content was
                    // already handled and no rows follow.
                    fragment.isLoading = false
                    val dataResponse = (result.data as LiveEvent<*>).getContentIfNotHandled() as TagFeedResponse?
                    val responseData = dataResponse?.data
                    val chainItems = responseData?.rows
                    var nextToken: String? = null
                    if (responseData != null) {
                        nextToken = responseData.nextToken
                    }

                    if (chainItems != null) {
                        val items = chainItems.toMutableList()
                        // Rows are appended through addZaps, not replaced, and only when an
                        // adapter exists.
                        fragment.zapAdapter?.addZaps(items)
                    }
                    // A missing token, including a null response, is stored as an empty string.
                    fragment.collegeViewModel.nextToken = nextToken ?: ""
                }
            }
            // Kind 14 sets clearList before it asks for the list to be reloaded for the argument's
            // zapId after a success.
            14 -> {
                val fragment = target as HomeAllBriraRioListFragment
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    fragment.clearList = true
                    fragment.zapBackViewModel.loadZapBacks(fragment.arg.zapId)
                }
            }
            // Kind 15 maps WorkManager state for a post upload into UploadStatus values posted on
            // uploadStatus.
            15 -> {
                val viewModel = target as ZapUploadViewModel
                val workInfo = t as WorkInfo?
                if (workInfo != null && workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val outputData = workInfo.outputData
                    // When the key is absent, progress defaults to 0.
                    val progress = outputData.getInt("zap_upload_progress", 0)
                    val postId = outputData.getString("posted_zap_id")

                    val uploadstatus = UploadStatus(workInfo.state, progress, postId)
                    // postValue may be called from any thread. If several values are posted before
                    // the main thread runs, only the last one is delivered.
                    viewModel.uploadStatus.postValue(uploadstatus)
                } else if (workInfo != null) {
                    val progressData = workInfo.progress
                    val progress = progressData.getInt("zap_upload_progress", 0)
                    val postId = progressData.getString("posted_zap_id")
                    val imageUri = progressData.getString("file_uri")
                    // The file URI is taken from progress first and then from outputData. Either
                    // may be null, which makes fileUri null.
                    val fileUri = imageUri ?: workInfo.outputData.getString("file_uri")
                    val uploadstatus = UploadStatus(workInfo.state, progress, postId, fileUri)
                    viewModel.uploadStatus.postValue(uploadstatus)
                }
            }
            // Kind 16 updates one contact's follow state in the invite list and redraws that
            // contact's row.
            16 -> {
                val fragment = target as InviteContactsFragment
                val invite = t as InviteContactList?
                if (invite != null) {
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        val profileId = invite.profileId
                        val myFollowState = invite.myFollowState

                        val contacts = adapter.contacts
                        // indexOfFirst returns -1 when no contact has this profile id.
                        val index = contacts.indexOfFirst { it.profileId == profileId }
                        if (myFollowState != null) {
                            // Only the first contact with that id is changed. A null follow state
                            // leaves the contact unchanged, but notifyItemChanged is still called.
                            val item = contacts.firstOrNull { it.profileId == profileId }
                            item?.let { profile ->
                                profile.myFollowState = myFollowState
                            }
                        }
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            // Kind 17 logs one follow event for each followed profile id that appears in the
            // adapter's profiles.
            17 -> {
                val fragment = target as AllRecommendedProfileFragment
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    val followedResponse = (result.data as LiveEvent<*>).getContentIfNotHandled() as FollowProfileResponse?

                    followedResponse?.data?.let { data ->
                        fragment.adapter?.let { adapter ->
                            val profileIds = data.followedProfileIds
                            val profiles = arrayListOf<Profile>()
                            // Ids with no matching profile are skipped. A repeated id adds the
                            // same profile again, so it is logged twice.
                            profileIds.forEach { profileId ->
                                val profile = adapter.profiles
                                    .find { it.profileId == profileId }

                                if (profile != null) profiles.add(profile)
                            }
                            // Every event shares the response's state and analytics. The flag is
                            // true when the state is "following" or "requested".
                            profiles.forEach { profile ->
                                ZapsAnalyticsLogger(fragment.context).trackFollowEvent(
                                    "follow_recommendations_page",
                                    "",
                                    "",
                                    profile.name,
                                    profile.profileId,
                                    profile.profileFollowState,
                                    profile.myFollowState,
                                    data.state == "following" || data.state == "requested",
                                    data.analytics
                                )
                            }
                        }
                    }
                }
            }
            // Kind 18 reloads all replies for zapIdArg after a success; other states do nothing.
            18 -> {
                val fragment = target as AllBriraRioListFragment
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    fragment.zapBackViewModel.loadAllZapBacksForZap(fragment.zapIdArg)
                }
            }
            // Kind 19 handles the OTP verification result. Depending on the result it shows the
            // incorrect-code hint, opens the limit dialog, or saves the token and flags and routes
            // to home or to username entry.
            19 -> {
                val fragment = target as EnterOtpFragment
                // on click of verify otp
                val result = t as StatefulResult<*>
                if (result is Success<*>) {
                    (fragment.findCachedViewById(R.id.incorrect_otp_tv) as AppCompatTextView).visibility = View.GONE
                    if (result.data != null) {
                        // The error code decides the path. Any code other than the two listed
                        // falls through to the verified check.
                        when ((result.data as VerifyOtpResponse).data.error) {
                            OTPErrorResponseCode.INCORRECT_OTP.errorCode -> {
                                (fragment.findCachedViewById(R.id.incorrect_otp_tv) as AppCompatTextView).visibility = View.VISIBLE
                                // The entered digits are cleared so the user can type a new code.
                                fragment.clearOtpFields()
                            }
                            OTPErrorResponseCode.OTP_VERIFICATION_LIMIT_REACHED.errorCode -> {
                                // The dialog receives the country code and phone number joined
                                // with no separator. The fragment itself is passed as the retry
                                // callback.
                                OtpLimitDialog(fragment.requireContext()).showError(
                                    fragment.args.countryCode + fragment.args.phoneNumber,
                                    OTPErrorResponseCode.OTP_VERIFICATION_LIMIT_REACHED,
                                    OtpLimitCallback(fragment)
                                )
                            }
                            else -> {
                                // If the result is not verified, nothing else happens here apart
                                // from the reset and the loading flag below.
                                if (result.data.data.verified) {
                                    // Code to complete the auth flow
                                    val accessToken = result.data.data.accessToken
                                    Log.d("RoomPrefsUtil", "saveAccessToken")
                                    // Each write fetches Prefs' shared preferences and throws when
                                    // Prefs was never built with a context.
                                    val tokenPreferences = Prefs.getPreferences()
                                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                    val tokenEditor = tokenPreferences.edit()
                                    tokenEditor.putString("access_token", accessToken)
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk asynchronously, so the token can be read before this
                                    // activity finishes.
                                    tokenEditor.apply()

                                    val phonePreferences = Prefs.getPreferences()
                                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                    val phoneEditor = phonePreferences.edit()
                                    phoneEditor.putBoolean("has_verified_phone_number", true)
                                    phoneEditor.apply()

                                    // The onboarded flag is saved before it is used to choose
                                    // where to go next.
                                    val onboarding = result.data.data.user.onboarded
                                    val onboardedPreferences = Prefs.getPreferences()
                                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                    val onboardedEditor = onboardedPreferences.edit()
                                    onboardedEditor.putBoolean("user_onboarded", onboarding)
                                    onboardedEditor.apply()

                                    // Onboarded users go straight to HomeActivity, and this
                                    // activity is finished so Back does not return to OTP entry.
                                    // Other users continue to the username step.
                                    if (result.data.data.user.onboarded) {
                                        // If user is onboarded then directly send it to home activity
                                        fragment.startActivity(HomeActivity.IntentFactory.newIntent(fragment.requireActivity()))
                                        fragment.requireActivity().finish()
                                    } else {
                                        fragment.findNavController()
                                            .navigate(
                                                R.id.action_enterOtpFragment_to_enterUserNameFragment,
                                                null
                                            )
                                    }
                                }
                            }
                        }

                        // The result is reset to null after any non-null data has been handled,
                        // whichever error path was taken.
                        fragment.viewModel.verifyOtpResult.value = null
                    }
                    fragment.viewModel.isLoading = false
                } else if (result is Loading) {
                    // isLoading is true only while the latest result is Loading.
                    fragment.viewModel.isLoading = true
                } else if (result is Failed) {
                    fragment.viewModel.isLoading = false
                }
            }
            // Kind 20 asks the stream service to stop capture when true is emitted.
            20 -> {
                stopCaptureOnChange(t)
            }
            // Kind 21 passes a chat reply model to the overlay's listener. When no listener is
            // set, the value is dropped.
            21 -> {
                val overlay = target as ChatReplyOverlay
                val model = t as ChatReplyOverlayModel?
                val listener = overlay.listener
                if (listener != null) {
                    // When a listener is present, the emitted model must be non-null.
                    listener.onChatReply(model!!)
                }
            }
            // Kind 22 forwards non-null overlay events to the handler's listener and ignores null.
            22 -> {
                val handler = target as OverlayEventHandler
                val event = t as OverlayEvent?
                if (event != null) {
                    handler.listener.onEvent(event)
                }
            }
            // Kind 23 forwards navigation status changes to the observer, null included.
            23 -> {
                val observer = target as NavigationStatusObserver
                val navigation = t as NavigationStatus.Changed?
                observer.onNavigationStatusChange(navigation)
            }
            // Kind 24 refreshes the item list screen from the emitted list.
            24 -> {
                updateAdapter(t)
            }
            // Kind 25 stores the emitted version text on the install dialog; the value must be
            // non-null.
            25 -> {
                (target as StreamGameInstallDialog).version = t as String
            }
            // Kind 26 passes the loaded languages, possibly null, to the fragment's static
            // handler.
            26 -> {
                StreamerGameSelectFragment.onLanguagesLoaded(target as StreamerGameSelectFragment, t as Languages?)
            }
            // Kind 27 requests game suggestions for non-null description parameters.
            27 -> {
                fetchGameSuggestions(t)
            }
            // Kind 28 applies a selected info bar to the stream overlay.
            28 -> {
                showInfoBar(t)
            }
            else -> {
                // Every other kind, including negative values and values above 28, handles the
                // upload target for a profile picture.
                uploadProfilePic(t)
            }
        }
    }

    /**
     * Only true triggers work; null and false are ignored. While streaming, STOP_CAPTURE goes to
     * the running service through startService. Otherwise STOP_CAPTURE_BEFORE_LIVE is sent with
     * the current activity's class as the starting_activity extra.
     */
    private fun stopCaptureOnChange(t: Any?) {
        val fragment = target as StreamerNavHostFragment
        val stop = t as Boolean?
        if (stop != null && stop) {
            if (StreamStateUtil.isStreamingState(StreamService.streamState)) {
                val context = fragment.requireContext()
                val intent = Intent(context, StreamService::class.java)
                intent.action = StreamService.ServiceAction.STOP_CAPTURE.name
                context.startService(intent)
            } else {
                val context = fragment.requireContext()
                val classType = fragment.requireActivity().javaClass
                val intent = Intent(context, StreamService::class.java)
                intent.action = StreamService.ServiceAction.STOP_CAPTURE_BEFORE_LIVE.name
                // A Class object is Serializable, so putExtra stores it as a Serializable extra.
                intent.putExtra("starting_activity", classType)
                // From Android O onward, background service starts are restricted, so
                // startForegroundService is used. The service then has to call startForeground
                // promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            }
        }
    }

    /**
     * Shows the list container or the empty state according to the list size. It then replaces the
     * adapter's items, and only when the list has entries.
     */
    private fun updateAdapter(t: Any?) {
        val screen = target as ItemListScreen
        val list = t as List<Any?>
        val size = list.size
        // The views are toggled only when recyclerView exists. listContainer, contentView and the
        // emptyState view are then required.
        if (screen.recyclerView != null) {
            if (size > 0) {
                screen.listContainer!!.visibility = View.VISIBLE
                screen.contentView!!.findViewById<RelativeLayout>(R.id.emptyState).visibility = View.GONE
            } else {
                screen.listContainer!!.visibility = View.GONE
                screen.contentView!!.findViewById<RelativeLayout>(R.id.emptyState).visibility = View.VISIBLE
            }
        }
        // An empty list changes only the views, and the adapter keeps its current items.
        if (list.isNotEmpty()) {
            val adapter = screen.recyclerView?.adapter as ItemListAdapter?
            if (adapter != null) {
                // Items are cleared and refilled, then the whole adapter is redrawn.
                adapter.items.clear()
                adapter.items.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Non-null description parameters go to the fragment's view model; null is ignored.
     */
    private fun fetchGameSuggestions(t: Any?) {
        val fragment = target as StreamerSetupGameDescriptionFragment
        val streamDescParam = t as StreamDescParam?
        if (streamDescParam != null) {
            fragment.viewModel.fetchGameSuggestions(streamDescParam)
        }
    }

    /**
     * Records the chosen info bar on the overlay view model and fires INFO_BAR_BANNER on
     * widgetEvent. It then dismisses the sheet and resets selectedInfoBar to null.
     */
    private fun showInfoBar(t: Any?) {
        val fragment = target as IxraRixWidgetBottomSheetFragment
        val infoBar = t as InfoBar?
        if (infoBar != null) {
            // isInfoBarSelected and infoBar are set before widgetEvent fires. setValue dispatches
            // to active observers synchronously, so they see both fields.
            fragment.overlayViewModel.isInfoBarSelected = true
            val viewModel = fragment.overlayViewModel
            viewModel.infoBar = infoBar
            viewModel.widgetEvent.setValue(OverlayWidgetType.INFO_BAR_BANNER)
            fragment.dismiss()
            // Setting selectedInfoBar to null sends null to its observers, and this handler
            // returns early on null.
            fragment.streamViewModel.selectedInfoBar.setValue(null)
        }
    }

    /**
     * Uploads the previously picked image to the URL in the response through the view model.
     * selectedImage must already hold a path, and a missing URL is passed on as null.
     */
    private fun uploadProfilePic(t: Any?) {
        val fragment = target as EditUserDetailsFragment
        val response = t as GetOverlayUrlResponse
        val profilePic = File(fragment.selectedImage?.path!!)
        fragment.viewModel.uploadProfilePic(response.data?.uploadUrl, profilePic)
    }
}
