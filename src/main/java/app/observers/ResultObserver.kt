/*
 * Routes LiveData emissions to per-screen UI and service handlers through a single observer class
 * whose integer kind selects one branch of onChanged. Each branch casts the held target to one
 * screen, service or view model type, and casts the emitted value to the type that source carries.
 * Most branches unwrap a StatefulResult and act on Success, and some also switch a loading view on
 * Loading and Failed. Several unwrap a LiveEvent with getContentIfNotHandled, so one payload is
 * acted on only once. Every kind other than 0 to 27 falls to the stream-description branch, and
 * the extension members at the end serve kinds 24 and 2.
 */
package app.observers

import app.analytics3.AnalyticsApiImpl
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkInfo
import app.util2.AuthPrefs
import app.bottomsheet.CreateNewClubDialog
import app.club.nav.ClubRoomsListFragment
import app.club.nav.RoomScoreComparator
import app.ui.handlers.CollegeBlurredImageTarget
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.data.Profile
import com.example.turnip_media_creator.network.data.SearchProfileForTagResponse
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.dravaro.firebaseDatabase.data.WatchPartyResponse
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.clubdetail.FollowProfileActionResponse
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.network.data.registration.DoRegistrationResponse
import com.dravaro.network.data.roomChat.ChatImageUploadUrlResponse
import app.chatroom.wireObserverContinuation
import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.roomdetails.ItemType
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.zap.ZapListForProfileResponse
import com.dravaro.network.data.zap.reaction.ZapReactionResponse
import com.dravaro.network.data.zap.tagFeed.TagFeedDetailsResponse
import com.dravaro.network.remote.data.MeResponse
import com.dravaro.service.ChatFileUploadService
import com.dravaro.ui.club.setting.ClubSettingsFragment
import com.dravaro.ui.inAppNotifications.FollowRequestFragment
import com.dravaro.ui.inAppNotifications.InAppNotificationsFragment
import com.dravaro.ui.main.RoomsListFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.network.data.donation.GetDonationResponse
import com.dravaro.ui.room.donation.DonationItems
import com.dravaro.ui.room.donation.DonationReceivedItem
import com.dravaro.ui.room.files.RoomFilesListFragment
import com.dravaro.ui.room.registration.RoomRegistrationFragment
import com.dravaro.ui.settings.RoomMembersFragment
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.ui.zap.college.CollegePageFragment
import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment
import com.dravaro.ui.zap.home.UploadStatus
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.ImageUtil
import com.dravaro.util.RoomPaymentsUtil
import app.donation3.DonationItemAdapter
import app.donation3.DonationListAdapter
import app.donation3.DonationParticipantsFragment
import app.donation3.DonationReceivedAdapter
import app.zap3.FeedType
import gg.veldafen.android.R
import gg.veldafen.android.network.data.GetOnboardedUsersForUniversityResponse
import gg.veldafen.android.network.data.onboarding.GenerateOtpResponse
import gg.veldafen.android.network.data.onboarding.OTPErrorResponseCode
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.home.HomeActivityAdapter
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import gg.veldafen.android.ui.onBoarding.EnterOtpFragment
import gg.veldafen.android.ui.onBoarding.UserOnBoardingActivity
import gg.veldafen.auth.util.UserUtil
import gg.veldafen.streamer.StreamerNavHostFragment
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.streamEnd.StreamEndFragment
import gg.veldafen.streamer.ui.streamEnd.StreamStatResponse
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGameDescResponse
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment
import gg.veldafen.streamer.utils.LiveEvent
import inappvideo.InAppVideoPlayer
import java.io.File
import java.net.Inet4Address
import java.util.regex.Pattern
import kotlin.math.max
import kotlinx.coroutines.launch
import ly.img.android.pesdk.backend.decoder.ImageSource
import org.json.JSONException
import org.json.JSONObject
import onboarding.EnterOtpCancelListener
import onboarding.EnterOtpRetryListener
import onboarding.EnterOtpTimeoutListener
import onboarding.ResendOtpTimer
import ui.onboarding.contactsync.OtpErrorDialog
import app.permissions.PermissionRequester
import app.player.PlayerSyncController
import com.pixplicity.easyprefs.library.Prefs
import roomregistration.RoomRegistrationViewModel
import app.registry.ServiceRegistry
import chat.events.ChatListener
import gg.veldafen.auth.util.AuthPrefsUtil
import app.room.details.RoomDetailsDragListener
import app.ui.fragments.RoomInfoSheet
import app.creator.overlay.StickerPickerFragment
import streamconnection.StreamConnectionMonitor
import streaming.StreamConnection
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import university.UniversityUsersFragment
import app.binding.DetailScreenBinding
import warmstart.WarmStartTracker
import app.analytics2.ProfileZapsFragment
import app.analytics2.ZapAnalytics
import app.zap.home.HomeZapSharedViewModel

/**
 * LiveData observer shared by many screens: [kind] selects the handler that runs
 * against the captured [target].
 */
class ResultObserver(val target: Any, val kind: Int) : Observer<Any?> {

    /**
     * The kind is fixed when the observer is built, so one instance always runs the same branch.
     * Casts are unchecked: pairing a kind with the wrong target, or observing the wrong LiveData,
     * throws ClassCastException on the first emission. A null value reaches the branches
     * unchanged. Kinds that cast to a non-null type, such as 0, 2, 3 and 4, need a non-null value.
     * Kinds that cast to a nullable type, such as 9, 11, 13, 15, 16 and 26, accept null as a
     * normal emission.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            // Kind 0 handles tag search results. It reads the response with peekContent, unlike
            // the other LiveEvent branches, which use getContentIfNotHandled. So every delivery of
            // the same Success refills the list, not only the first.
            0 -> {
                val fragment = target as SearchProfileForTagBottomSheet
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val profiles: List<Profile> =
                        ((result.data as LiveEvent<*>).peekContent() as SearchProfileForTagResponse).profiles
                    // An empty profile list, Loading and Failed all change nothing. The previous
                    // results and the visibility of the empty view and the header stay as they
                    // were.
                    if (profiles.isNotEmpty()) {
                        fragment.adapter?.let { adapter ->
                            adapter.freshSearch = true
                            // Clearing before addAll makes the adapter hold exactly the new
                            // profiles. For example, 3 old and 2 new profiles leave 2 rows.
                            adapter.profiles.clear()
                            adapter.profiles.addAll(profiles)
                            // The whole list was replaced, so every row is redrawn rather than
                            // individual positions.
                            adapter.notifyDataSetChanged()
                        }
                        (fragment.findCachedView(R.id.empty_tag_search_view) as ConstraintLayout).visibility = View.GONE
                        (fragment.findCachedView(R.id.search_result_header) as TextView).visibility = View.VISIBLE
                    }
                }
            }
            // Kind 1 never reads value. Any emission re-sends the picker's current selectedUri to
            // the sticker listener wrapped as an ImageSource. While selectedUri is null, the
            // emission does nothing.
            1 -> {
                val picker = target as StickerPickerFragment
                picker.selectedUri?.let {
                    picker.stickerSelectedListener.onStickerSelected(ImageSource.create(it))
                }
            }
            // Kind 2 matches an upload-url response to a pending upload by the requestId key in
            // the service's uploadObjects map. A response with no matching entry, or with a file
            // type other than video or image, is dropped without any action.
            2 -> {
                val service = target as ChatFileUploadService
                val chatImageUploadUrlResponse = value as ChatImageUploadUrlResponse
                val fileUploadObject =
                    service.uploadObjects[chatImageUploadUrlResponse.data?.requestId]
                when (fileUploadObject?.uploadFileType) {
                    // Video uploads store the response on the pending object first, so
                    // sendVideoMessage and later lookups can find it under the same requestId.
                    ChatFileUploadService.UploadFileType.VIDEO_FILE -> {
                        fileUploadObject?.chatImageUploadUrlResponse = chatImageUploadUrlResponse
                        val fileUploadObjectVideo =
                            service.uploadObjects[chatImageUploadUrlResponse.data?.requestId]
                        // localUri comes from the chat message attached to the pending upload. It
                        // is null if the message, its objectProperties or the uri itself is
                        // missing, and it is passed on as null in that case.
                        val localUri = fileUploadObjectVideo?.roomChatMessage?.objectProperties?.localUri
                        // The send runs in the service's own coroutine scope, so this observer
                        // returns at once and the upload continues after onChanged ends.
                        service.scope.launch {
                            service.sendVideoMessage(chatImageUploadUrlResponse, fileUploadObject, localUri)
                        }
                    }
                    ChatFileUploadService.UploadFileType.IMAGE -> {
                        // Logs the response data under the tag ImageUpload before the upload
                        // starts.
                        Log.d("ImageUpload", chatImageUploadUrlResponse.data.toString())
                        val fileUploadObjectImage = service.uploadObjects[chatImageUploadUrlResponse.data?.requestId]
                        fileUploadObjectImage?.chatImageUploadUrlResponse = chatImageUploadUrlResponse
                        // Image uploads go straight to uploadFile with the service's base context.
                        // requestId!! throws if the response has no requestId. A missing uploadUrl
                        // is passed as an empty string. The File is built from the path held on
                        // the pending object.
                        service.uploadFile(
                            chatImageUploadUrlResponse.data?.requestId!!,
                            chatImageUploadUrlResponse.data?.uploadUrl ?: "",
                            File(fileUploadObjectImage?.filePath),
                            service.baseContext
                        )
                    }
                    else -> {}
                }
            }
            // Kind 3 handles a created club. It opens the new club's profile through the parent
            // rooms list, which is skipped when the dialog's parent is not a RoomsListFragment. It
            // then dismisses the dialog. Only Success acts.
            3 -> {
                val dialog = target as CreateNewClubDialog
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val zID = (result.data as ClubDetailsResponse).data._id
                    val parent = dialog.parentFragment as? RoomsListFragment
                    parent?.navigateToProfile(zID)
                    dialog.dismiss()
                    // After the dialog is dismissed, the stored result is replaced with
                    // Loading(true). The LiveData then no longer holds that Success, and observers
                    // receive a Loading next. viewModel is read through .value, so it is a Lazy.
                    dialog.viewModel.value.clubDetailsResult.value =
                        Loading(true)
                }
            }
            // Kind 4 applies live room updates. Each unhandled pusher event with a payload patches
            // one displayed room's member count, members and score, then re-sorts and redraws the
            // list. Events that were already handled, or that have no payload, are dropped.
            4 -> {
                val fragment = target as ClubRoomsListFragment
                val event = value as LiveEvent<*>
                val pusherEvent = event.getContentIfNotHandled() as RoomPusherEvent?
                val payload = pusherEvent?.payload
                if (payload != null) {
                    fragment.clubDetails?.let {
                        // The last room whose id matches the event wins
                        var roomIndex = -1
                        var room: Room? = null
                        // The scan runs over clubDetails.rooms, not fragment.rooms. The copy below
                        // is built from that source room, so every field except the three patched
                        // ones comes from clubDetails rather than from the displayed entry.
                        for ((index, data) in it.rooms.withIndex()) {
                            if (payload._id == data._id) {
                                room = data
                                roomIndex = index
                            }
                        }
                        // A room missing from clubDetails leaves the list untouched. So does a
                        // room missing from the displayed list, where listIndex is -1, or a null
                        // displayed list.
                        if (roomIndex > -1) {
                            // toMutableList makes a new list, so the old fragment.rooms is
                            // replaced, never changed in place.
                            val rooms = fragment.rooms?.toMutableList()
                            val listIndex = rooms?.indexOfFirst { r -> r._id == payload._id } ?: -1
                            if (rooms != null && room != null && listIndex > -1) {
                                // For example, displayed rooms [r1, r2] and a payload for r2 with
                                // memberCount 5 give [r1, r2'], where r2' is the clubDetails copy
                                // of r2 with memberCount 5 and the payload's members and score.
                                rooms[listIndex] = room.copy(
                                    memberCount = payload.memberCount,
                                    members = payload.members,
                                    score = payload.score
                                )
                                // Sorting is skipped for a single room. Otherwise the order is the
                                // one RoomScoreComparator gives.
                                if (rooms.size > 1) {
                                    rooms.sortWith(RoomScoreComparator<Room>())
                                }
                                fragment.rooms = rooms
                                // updateRoomList runs after the field is assigned, so it sees the
                                // patched and sorted list.
                                fragment.updateRoomList()
                            }
                        }
                    }
                }
            }
            // Kind 5 reacts to a club edit. A true value reloads the cover into club_image and
            // then saves the settings. A false value does nothing.
            5 -> {
                val fragment = target as ClubSettingsFragment
                val clubEdited = value as Boolean
                if (clubEdited) {
                    // split on ? keeps only the part before the first query mark. For example,
                    // cover.jpg?v=2 loads cover.jpg. The CenterCrop transform runs before
                    // RoundedCorners(72), so the cropped image is rounded with a 72 px radius.
                    // Placeholder and error use the same icon.
                    Glide.with(fragment.requireContext()).load(fragment.clubCoverUrl?.split("?")?.get(0))
                        .dontAnimate()
                        .placeholder(R.drawable.ic_turnip_icon_rounded)
                        .transform(CenterCrop(), RoundedCorners(72))
                        .error(R.drawable.ic_turnip_icon_rounded)
                        .into(fragment.requireView().findViewById<ImageView>(R.id.club_image))
                    // Glide loads asynchronously, so the settings are saved while the image
                    // request may still be running.
                    fragment.saveClubSettings()
                }
            }
            // Kind 6 tracks follow-request actions. Only an unhandled Success whose response data
            // carries an analytics object is tracked.
            6 -> {
                val fragment = target as FollowRequestFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val eventData =
                        (result.data as LiveEvent<*>).getContentIfNotHandled() as FollowProfileActionResponse?
                    val actionData = eventData?.data
                    actionData?.analytics?.let { analytics ->
                        val source = analytics.asJsonObject.entrySet().iterator().next()
                        // One analytics event is sent per adapter item matching that id. The
                        // boolean argument is true only when the item's profileFollowState equals
                        // following exactly.
                        fragment.adapter.filterByFollowerIds(listOf(source.key)).forEach { item ->
                            ZapAnalytics(fragment.context).trackFollowRequestResponse(
                                FeedType.NOTIFICATIONS.feedType,
                                item.followerName,
                                item.followerProfileId,
                                item.myFollowState,
                                item.profileFollowState == "following",
                                actionData.analytics
                            )
                        }
                    }
                }
            }
            // Kind 7 handles follows made from notifications. For an unhandled Success with data,
            // it sends one analytics event per adapter profile found for followedProfileIds, then
            // reloads the list.
            7 -> {
                val fragment = target as InAppNotificationsFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val eventData =
                        (result.data as LiveEvent<*>).getContentIfNotHandled() as FollowProfileResponse?
                    eventData?.data?.let { profileInfo ->
                        val ids = profileInfo.followedProfileIds
                        fragment.adapter?.getProfilesForIds(ids)?.forEach {
                            // The boolean argument is true when the new state is following or
                            // requested, and false for any other state. A new ZapAnalytics is
                            // built for each profile with the fragment's context, which is null
                            // once the fragment is detached.
                            ZapAnalytics(fragment.context).trackFollowEvent(
                                FeedType.NOTIFICATIONS.feedType, "",
                                "",
                                it.profileName,
                                it.profileId,
                                "requested",
                                profileInfo.state,
                                profileInfo.state == "following" || profileInfo.state == "requested",
                                profileInfo.analytics
                            )
                        }
                        // refreshData runs whenever the event has data, even when the adapter is
                        // null or no profile matches.
                        fragment.refreshData()
                    }
                }
            }
            // Kind 8 treats any Success as a cue to refetch the room's details for the current
            // room id. Loading and Failed do nothing.
            8 -> {
                val fragment = target as RoomChatFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val roomViewModel = fragment.roomViewModel
                    // roomInfo!! throws if the fragment has no room info when a Success arrives.
                    val roomId = fragment.roomInfo!!._id
                    roomViewModel.fetchRoomDetails(fragment.requireActivity(), roomId)
                }
            }
            // Kind 9 syncs watch-party playback. A null response ends an active party, which is
            // one with a controller. A response for this room starts or updates playback. A
            // response for any other room id is ignored.
            9 -> {
                val fragment = target as RoomDetailsContainerFragment
                val response = value as WatchPartyResponse?
                if (response == null && fragment.playerSyncController != null) {
                    fragment.onWatchPartyEnded()
                } else if (response?.roomId == fragment.navigationArgs.roomID) {
                    var wayPartyVideoId = ""
                    val url = response?.url
                    if (!url.isNullOrEmpty()) {
                        // The lookbehind accepts the text right after youtu.be/, watch?v=,
                        // /videos/ or embed/, and the match runs up to the first #, & or ?. For
                        // example, a url ending in watch?v=abc12&t=30 gives abc12. The pattern is
                        // compiled again on every emission.
                        val pattern: Pattern = Pattern.compile(
                            "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
                        )
                        val matcher = pattern.matcher(url)
                        // find takes only the first match. With no match, the id stays empty and
                        // the party is ended below.
                        if (matcher.find()) {
                            wayPartyVideoId = matcher.group()
                        }
                    }

                    // With a video id, the player card is shown. After the player is set up,
                    // swiping in viewPager is turned off, so page changes cannot pull the user
                    // away from the video.
                    if (wayPartyVideoId.isNotEmpty()) {
                        val playerInfo = response?.playerInfo
                        (fragment.findCachedViewById(R.id.youtube_player_view_container) as CardView).visibility =
                            View.VISIBLE
                        val controller = fragment.playerSyncController
                        // The player controller is built only on the first video. Later responses
                        // reuse it, so the drag listener, lifecycle observer and custom controls
                        // are attached once.
                        if (controller == null) {
                            (fragment.findCachedViewById(R.id.youtube_player_view) as YouTubePlayerView)
                                .setOnDragListener(RoomDetailsDragListener())
                            // The player view is added as an observer of the fragment's lifecycle,
                            // so it follows the fragment's lifecycle events.
                            fragment.lifecycle.addObserver(
                                fragment.findCachedViewById(R.id.youtube_player_view) as YouTubePlayerView
                            )
                            fragment.customPlayerUi =
                                (fragment.findCachedViewById(R.id.youtube_player_view) as YouTubePlayerView)
                                    .inflateCustomPlayerUi(R.layout.custom_youtube_controls)
                            // The fourth argument is true only when the room's permissions contain
                            // createWatchParty_room. The controller also receives the fragment's
                            // sync listener and lifecycle.
                            fragment.playerSyncController = PlayerSyncController(
                                fragment.requireContext(),
                                fragment.customPlayerUi!!,
                                fragment.findCachedViewById(R.id.youtube_player_view) as YouTubePlayerView,
                                fragment.roomInfo?.permissions.orEmpty()
                                    .find { it == "createWatchParty_room" } != null,
                                fragment.playerSyncListener,
                                fragment.lifecycle
                            )
                            // The video is queued with playVideoOnReady before the controller is
                            // registered on the view as both the player listener and the
                            // fullscreen listener.
                            fragment.playerSyncController!!.playVideoOnReady(wayPartyVideoId, playerInfo)
                            (fragment.findCachedViewById(R.id.youtube_player_view) as YouTubePlayerView)
                                .addYouTubePlayerListener(fragment.playerSyncController!!)
                            (fragment.findCachedViewById(R.id.youtube_player_view) as YouTubePlayerView)
                                .addFullscreenListener(fragment.playerSyncController!!)
                        } else {
                            // An existing controller only switches to the new video id and player
                            // info.
                            controller.playVideoOnReady(wayPartyVideoId, playerInfo)
                        }
                        (fragment.findCachedViewById(R.id.viewPager) as ViewPager2).isUserInputEnabled = false
                    } else {
                        // A url with no recognisable id ends the party, as a null response would.
                        fragment.onWatchPartyEnded()
                    }
                }
            }
            // Kind 10 fills the donation panel. Success hides the loader and fills either the
            // owner view or the participant view, chosen by the room role. Loading shows the
            // loader. Failed hides the loader and both panels.
            10 -> {
                val fragment = target as DonationParticipantsFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    fragment.findViewCached(R.id.loading_view).visibility = View.GONE
                    // The response is stored on the fragment before use. The let below reads it
                    // back from that field, so it is non-null there.
                    fragment.donationParticipantData = result.data as GetDonationResponse
                    fragment.findViewCached(R.id.enable_donation).visibility = View.GONE
                    // Without room details, only the loader and enable_donation are hidden, and
                    // neither panel changes.
                    fragment.mLiveRoomDetailsData?.let { roomData ->
                        val donationItemsList = arrayListOf<DonationItems>()
                        // Only registration items whose type equals ItemType.DONATION.value become
                        // DonationItems, and they keep their listed order. All other types are
                        // skipped.
                        roomData.registrationDetails?.forEach {
                            if (it.type == ItemType.DONATION.value) {
                                donationItemsList.add(
                                    DonationItems(
                                        it._id,
                                        it.imageUrlApp,
                                        it.price,
                                        it.totalInventory,
                                        it.inventoryBought,
                                        it.limitedInventory
                                    )
                                )
                            }
                        }
                        fragment.donationParticipantData?.let { participantData ->
                            if (AudioRoomCommonUtils.isOwnerRole(roomData.role)) {
                                (fragment.findViewCached(R.id.donation_view_participant) as ConstraintLayout).visibility =
                                    View.GONE
                                (fragment.findViewCached(R.id.donation_view_owner) as ConstraintLayout).visibility =
                                    View.VISIBLE
                                val received = participantData.data.received
                                // Owners with an empty received list see the empty container and a
                                // list of the donation items. A null received list takes the else
                                // branch instead.
                                if (received != null && received.isEmpty()) {
                                    (fragment.findViewCached(R.id.donation_received_tv) as TextView).visibility =
                                        View.GONE
                                    (fragment.findViewCached(R.id.all_donation_tv) as TextView).visibility =
                                        View.GONE
                                    // In this empty case, received_donation_rv shows the room's
                                    // donation items rather than received entries.
                                    val mDonationReceivedAdapter =
                                        DonationListAdapter(
                                            fragment.requireContext(),
                                            donationItemsList
                                        )
                                    (fragment.findViewCached(R.id.received_donation_rv) as RecyclerView).adapter =
                                        mDonationReceivedAdapter
                                    (fragment.findViewCached(R.id.empty_donation_container) as ConstraintLayout).visibility =
                                        View.VISIBLE
                                    (fragment.findViewCached(R.id.all_stickers_tv) as TextView).visibility =
                                        View.VISIBLE
                                } else {
                                    // The header is formatted from sticker_received with the
                                    // number of received entries. For example, three entries fill
                                    // the string with 3.
                                    val donationReceivedItemList = arrayListOf<DonationReceivedItem>()
                                    (fragment.findViewCached(R.id.donation_received_tv) as TextView).text =
                                        fragment.resources.getString(
                                            R.string.sticker_received,
                                            participantData.data.received?.size
                                        )
                                    (fragment.findViewCached(R.id.empty_donation_container) as ConstraintLayout).visibility =
                                        View.GONE
                                    (fragment.findViewCached(R.id.all_stickers_tv) as TextView).visibility =
                                        View.GONE
                                    (fragment.findViewCached(R.id.donation_received_tv) as TextView).visibility =
                                        View.VISIBLE
                                    (fragment.findViewCached(R.id.all_donation_tv) as TextView).visibility =
                                        View.VISIBLE

                                    // Each received entry becomes one row with its id, the item's
                                    // image and price, and the sender's name, in response order.
                                    participantData.data.received?.forEach { receivedItem ->
                                        donationReceivedItemList.add(
                                            DonationReceivedItem(
                                                receivedItem._id,
                                                receivedItem.itemDetails.imageUrlApp,
                                                receivedItem.userDetails.name,
                                                receivedItem.itemDetails.price
                                            )
                                        )
                                    }
                                    val mDonationReceivedAdapter =
                                        DonationReceivedAdapter(
                                            fragment.requireContext(),
                                            donationReceivedItemList
                                        )
                                    (fragment.findViewCached(R.id.received_donation_rv) as RecyclerView).adapter =
                                        mDonationReceivedAdapter
                                }
                            } else {
                                (fragment.findViewCached(R.id.donation_view_participant) as ConstraintLayout).visibility =
                                    View.VISIBLE
                                (fragment.findViewCached(R.id.donation_view_owner) as ConstraintLayout).visibility =
                                    View.GONE
                                // Participants see the donation items with the fragment passed as
                                // the adapter's third argument.
                                val mDonationAdapter =
                                    DonationItemAdapter(
                                        fragment.requireContext(),
                                        donationItemsList,
                                        fragment
                                    )
                                (fragment.findViewCached(R.id.donation_stickers_rv) as RecyclerView).adapter =
                                    mDonationAdapter

                                val sent = participantData.data.sent
                                // The sent label is hidden only for an empty list, and is shown
                                // for a null or non-empty one. Its text is set from donation_sent
                                // with the sent count in every case.
                                if (sent != null && sent.isEmpty()) {
                                    (fragment.findViewCached(R.id.donation_sent) as TextView).visibility = View.GONE
                                } else {
                                    (fragment.findViewCached(R.id.donation_sent) as TextView).visibility =
                                        View.VISIBLE
                                }
                                (fragment.findViewCached(R.id.donation_sent) as TextView).text =
                                    fragment.resources.getString(
                                        R.string.donation_sent,
                                        participantData.data.sent?.size
                                    )
                            }
                        }
                    }
                } else if (result is Loading) {
                    // Loading only shows the loader and leaves the panels as they are.
                    fragment.findViewCached(R.id.loading_view).visibility = View.VISIBLE
                } else if (result is Failed) {
                    // Failed hides the loader and both panels, leaving the donation area empty.
                    fragment.findViewCached(R.id.loading_view).visibility = View.GONE
                    (fragment.findViewCached(R.id.donation_view_participant) as ConstraintLayout).visibility = View.GONE
                    (fragment.findViewCached(R.id.donation_view_owner) as ConstraintLayout).visibility = View.GONE
                }
            }
            // Kind 11 reports download progress. It reads work_type and Progress from the
            // WorkInfo's progress data, with Progress defaulting to 0 when absent. It logs both
            // values on every emission. A null WorkInfo is ignored.
            11 -> {
                val fragment = target as RoomFilesListFragment
                val workInfo = value as WorkInfo?
                if (workInfo != null) {
                    val progress = workInfo.progress
                    val type = progress.getString("work_type")
                    val process = progress.getInt("Progress", 0)
                    Log.d("WorkerProgress", " Type $type and progress $process ")
                    // Both types toast only when progress equals exactly 100. Other values only
                    // log, and any type other than file or image never toasts.
                    if (type == "file") {
                        if (process == 100) {
                            Toast.makeText(
                                fragment.requireContext(),
                                "File saved in Download's folder.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (type == "image" && process == 100) {
                        Toast.makeText(fragment.requireContext(), "Image saved to gallery",
                            Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Kind 12 updates a room info sheet. Only Success acts: the room data is stored on the
            // sheet first, and bindRoomInfo then reads it from there.
            12 -> {
                val sheet = target as RoomInfoSheet
                val result = value as StatefulResult<*>
                if (result !is Loading && result is Success) {
                    sheet.roomInfo = (result.data as RoomDetailsResponse).data
                    sheet.bindRoomInfo()
                }
            }
            // Kind 13 handles the registration submit. Success and Failed both end by setting
            // registrationResult to null. That null is emitted to this observer again and matches
            // none of the branches, so each result is acted on once.
            13 -> {
                val fragment = target as RoomRegistrationFragment
                val result = value as StatefulResult<*>?
                if (result is Success) {
                    // The loader is hidden and submitRegistrationDone runs before any payment
                    // starts.
                    fragment.requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
                    fragment.submitRegistrationDone()
                    val response = result.data as DoRegistrationResponse
                    // A complete registration needs no payment. An incomplete one without payment
                    // details also skips payment.
                    if (!response.data.isComplete) {
                        val data = response.data
                        val paymentDetails = data.payment
                        paymentDetails?.let {
                            // Payment starts from the fragment with the order id, the registration
                            // price, the api key and the fragment's requestCode.
                            RoomPaymentsUtil.startPayment(
                                fragment,
                                it.razorpayOrderId,
                                data.price,
                                it.razorPayApiKey,
                                fragment.requestCode
                            )
                        }
                    }
                    // Clear the handled registration result.
                    fragment.viewModel.registrationResult.value = null
                } else if (result is Loading) {
                    // Loading only shows the loader and does not clear the result.
                    fragment.requireView().findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
                } else if (result is Failed) {
                    fragment.requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
                    // Failed hides the loader and shows a short generic toast before the result is
                    // cleared.
                    Toast.makeText(
                        fragment.requireContext(),
                        "Something went wrong, try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                    fragment.viewModel.registrationResult.value = null
                }
            }
            // Kind 14 handles member actions. A Success reloads the room for navArgs.roomId, so
            // the members list reflects the action. Loading and Failed only log under the tag
            // RoomSettingsFragment.
            14 -> {
                val fragment = target as RoomMembersFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val viewModel = fragment.viewModel
                    val roomId = fragment.navArgs.roomId
                    viewModel.loadRoom(fragment.requireContext(), roomId)
                } else if (result is Loading) {
                    Log.d("RoomSettingsFragment", "member remove Loading ")
                } else if (result is Failed) {
                    Log.d("RoomSettingsFragment", "error api failed")
                }
            }
            // Kind 15 forwards banner results to the view's callback, which may be null. A null
            // value enters the first branch, but the safe cast yields no event, so no callback
            // runs.
            15 -> {
                val view = target as TurnipBannerView
                val result = value as StatefulResult<*>?
                if (result == null || result is Success) {
                    val event = ((result as? Success)?.data as LiveEvent<*>?)?.getContentIfNotHandled()
                    // onInit fires only when the Success still holds an unhandled event. Failed
                    // calls onFailure, and Loading does nothing.
                    if (event != null) {
                        view.callback?.onInit()
                    }
                } else if (result is Failed) {
                    view.callback?.onFailure()
                }
            }
            // Kind 16 fills the profile zaps feed. Any Success stops polling, and onFeedLoaded
            // runs for every Success, including one already handled. Loading, Failed and null all
            // call onFeedNotLoaded.
            16 -> {
                val fragment = target as ProfileZapsFragment
                val result = value as StatefulResult<*>?
                if (result is Success) {
                    fragment.shouldDoPolling = false
                    val eventData =
                        (result.data as LiveEvent<*>).getContentIfNotHandled() as ZapListForProfileResponse?
                    val feedList = eventData?.data?.zapChains
                    val nextToken = eventData?.data?.nextToken
                    // Only an unhandled event with a zap list updates the feed. Otherwise the
                    // adapter, recycler and nextToken keep their previous state.
                    if (feedList != null) {
                        // The list is copied once, and the adapter and the recycler view receive
                        // the same copy.
                        val zaps = ArrayList(feedList)
                        fragment.feedAdapter?.submitZaps(zaps)
                        (fragment.findCachedView(R.id.rvZaps) as TPRecyclerView).setZapList(zaps)
                        // The next page token is stored as sent, including null when the response
                        // has none.
                        fragment.zapViewModel.nextToken = nextToken
                        // The empty check runs right after the submit. A null adapter gives null,
                        // which is not 0, so the empty view is hidden.
                        if (fragment.feedAdapter?.itemCount == 0) {
                            val clubDetails = fragment.clubDetails
                            // Only non-owners get the nothing-to-see icon and texts. Owners, or a
                            // null clubDetails, keep whatever the empty view already shows.
                            if (clubDetails != null && !clubDetails.owner) {
                                (fragment.findCachedView(R.id.icon_image) as ImageView)
                                    .setImageResource(R.drawable.no_zap_to_see)
                                (fragment.findCachedView(R.id.text_title) as TextView).text =
                                    fragment.getString(R.string.title_nothing_to_see)
                                (fragment.findCachedView(R.id.text_desc) as TextView).text =
                                    fragment.getString(R.string.zap_invite_friends)
                            }
                            (fragment.findCachedView(R.id.empty_zaps) as LinearLayout).visibility = View.VISIBLE
                        } else {
                            (fragment.findCachedView(R.id.empty_zaps) as LinearLayout).visibility = View.GONE
                        }
                    }
                    fragment.onFeedLoaded()
                } else {
                    fragment.onFeedNotLoaded()
                }
            }
            // Kind 17 fills the college header from an unhandled Success. It sets the name, counts
            // and texts, the college image and the blurred toolbar background, up to three member
            // pictures and the zapping text.
            17 -> {
                val fragment = target as CollegePageFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val content = (result.data as LiveEvent<*>).getContentIfNotHandled() as TagFeedDetailsResponse?
                    if (content != null) {
                        val tagDetails = content.data
                        fragment.binding?.collegeName?.text = tagDetails.name
                        // Counts are shown with toString, so 1200 displays as 1200 with no
                        // grouping.
                        fragment.binding?.zapPostedCount?.text = tagDetails.zapCount.toString()
                        fragment.binding?.zapPostedText?.text = tagDetails.zapText
                        fragment.binding?.membersCount?.text = tagDetails.memberCount.toString()
                        fragment.binding?.membersText?.text = tagDetails.memberText
                        val imageUrl = tagDetails.imageUrl
                        if (imageUrl.isNullOrEmpty()) {
                            // No college image: blur the default icon as the toolbar background
                            val imageDrawable =
                                fragment.resources.getDrawable(R.drawable.ic_default_college_icon)
                            // The drawable is rasterised at its intrinsic width and height before
                            // it is blurred.
                            val bitmap = imageDrawable.toBitmap(
                                imageDrawable.intrinsicWidth,
                                imageDrawable.intrinsicHeight
                            )
                            val imgBitmap = ImageUtil.blurBitmap(fragment.requireContext(), bitmap)
                            Glide.with(fragment.requireContext()).load(imgBitmap)
                                .into(fragment.binding!!.toolbarBackground)
                        } else {
                            // With an image, a rounded white background is set behind the loaded
                            // picture. A second Glide request loads the same url as a
                            // centre-cropped bitmap for CollegeBlurredImageTarget.
                            fragment.binding?.collegeImage?.background =
                                fragment.resources.getDrawable(R.drawable.background_rounded_corner_white_16dp)
                            fragment.binding?.collegeImage?.let {
                                Glide.with(fragment.requireContext()).load(tagDetails.imageUrl)
                                    .into(it)
                            }
                            Glide.with(fragment)
                                .asBitmap()
                                .load(tagDetails.imageUrl)
                                .centerCrop()
                                .into(CollegeBlurredImageTarget(fragment))
                        }
                        val headerBinding = fragment.binding
                        // Member slots are null when the binding is null, and let skips them.
                        val members = listOf(
                            headerBinding?.member1, headerBinding?.member2,
                            headerBinding?.member3
                        )
                        // Only the first three profile images are used. For example, five urls
                        // fill member1 to member3, and the rest are ignored. Slots beyond the
                        // list's length keep their previous image and visibility.
                        for ((i, url) in tagDetails.profileImages.withIndex()) {
                            if (i < 3) {
                                members[i]?.let {
                                    Glide.with(fragment.requireContext()).load(url)
                                        .transform(RoundedCorners(20))
                                        .into(it)
                                    it.visibility = View.VISIBLE
                                }
                            }
                        }
                        // A null or empty profileText hides the zapping text. Otherwise it is
                        // shown and set.
                        if (tagDetails.profileText.isNullOrEmpty()) {
                            fragment.binding?.memberZappingText?.visibility = View.GONE
                        } else {
                            fragment.binding?.memberZappingText?.visibility = View.VISIBLE
                            fragment.binding?.memberZappingText?.text = tagDetails.profileText
                        }
                    }
                }
            }
            // Kind 18 passes reaction results to reactionsAdapter. Nothing happens when the
            // adapter is null, and Loading and Failed are ignored.
            18 -> {
                val fragment = target as HomeAllBriraRioListFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    fragment.reactionsAdapter?.updateZapReactions((result.data as ZapReactionResponse).data)
                }
            }
            // Kind 19 republishes zap upload state. postValue lets the status be set from any
            // thread, and when several posts arrive before the main thread runs, only the last is
            // delivered.
            19 -> {
                val viewModel = target as HomeZapSharedViewModel
                val workInfo = value as WorkInfo?
                if (workInfo != null && workInfo.state == WorkInfo.State.SUCCEEDED) {
                    // Succeeded work is read from outputData, where finished work's results are
                    // kept. Progress defaults to 0 and the posted zap id to null when the keys are
                    // absent.
                    val progress = workInfo.outputData
                    val progressVal = progress.getInt("zap_upload_progress", 0)
                    val zapId = progress.getString("posted_zap_id")
                    viewModel.uploadStatus.postValue(
                        UploadStatus(workInfo.state, progressVal, zapId)
                    )
                } else if (workInfo != null) {
                    // Every other state, such as running, failed or cancelled, is read from the
                    // progress data and posted with that state.
                    val progress = workInfo.progress
                    val progressVal = progress.getInt("zap_upload_progress", 0)
                    val zapId = progress.getString("posted_zap_id")
                    viewModel.uploadStatus.postValue(
                        UploadStatus(workInfo.state, progressVal, zapId)
                    )
                }
            }
            // Kind 20 sends reaction results to the fragment's listener. Loading and Failed are
            // ignored.
            20 -> {
                val fragment = target as AllBriraRioListFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    fragment.listener.updateZapReactions((result.data as ZapReactionResponse).data)
                }
            }
            // Kind 21 runs home start-up after the user's profile loads. It acts once per
            // unhandled Success. Users without a phone number, or with a pending birthdate page,
            // go back to onboarding. Otherwise it handles contact sync, analytics identity, tab
            // visibility from feature flags and any preselected tab. Failed only hides the
            // progress.
            21 -> {
                val activity = target as HomeActivity
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val meResponse = (result.data as LiveEvent<*>).getContentIfNotHandled() as MeResponse?
                    if (meResponse != null) {
                        // The progress is hidden only for an unhandled event, so an already
                        // handled Success leaves it as it is.
                        activity.showProgress(false)
                        activity.saveMeResponse(meResponse)
                        // Home's onStart listened for the badge's count before a new user's ids were saved: it listens with them now
                        ServiceRegistry.getService(ChatListener::class.java)?.onHomeAction(
                            AuthPrefsUtil.getPrimaryClub(), AuthPrefsUtil.getUserId(), activity.snapshotListener)
                        val phoneNumberRequired = meResponse.data.phoneNumberRequired
                        val profilePicUrl = meResponse.data.profilePicUrl
                        val name = meResponse.data.name
                        // No phone number yet: go back to onboarding at the phone number step
                        if (phoneNumberRequired) {
                            UserOnBoardingActivity()
                            // Onboarding is configured through UserOnBoardingActivity's static
                            // fields before the intent starts it. A null picture url or name is
                            // stored as an empty string.
                            UserOnBoardingActivity.isLoggingIn = true
                            UserOnBoardingActivity.profilePicUrl = profilePicUrl ?: ""
                            UserOnBoardingActivity.userName = name ?: ""
                            UserOnBoardingActivity.currentStage = AuthPrefs.OnboardingStep.ENTER_PHONE_NUMBER
                            activity.startActivity(Intent(activity, UserOnBoardingActivity::class.java))
                            // finish followed by return skips everything below, so tabs, analytics
                            // and contact sync are never set up on this path.
                            activity.finish()
                            // only the phone step: the birthday step comes after it
                            return
                        }

                        // Prefs.getPreferences() must have been built in Application.onCreate; every read in
                        // this branch throws RuntimeException otherwise.
                        val clubId = (Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                            .getString("primary_club", "")!!
                        // The key is per club: it is the prefix followed by the primary club id.
                        // For example, club c42 reads should_show_birthdate_pagec42, so the flag
                        // for one club does not affect another.
                        val birthdateKey = "should_show_birthdate_page$clubId"
                        if ((Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                                .getBoolean(birthdateKey, false)
                        ) {
                            // The birthdate path sets the same static fields as the phone path,
                            // but with an empty picture url and name.
                            UserOnBoardingActivity()
                            UserOnBoardingActivity.isLoggingIn = true
                            UserOnBoardingActivity.profilePicUrl = ""
                            UserOnBoardingActivity.userName = ""
                            UserOnBoardingActivity.currentStage = AuthPrefs.OnboardingStep.ADD_BIRTHDATE
                            activity.startActivity(Intent(activity, UserOnBoardingActivity::class.java))
                            activity.finish()
                            return
                        }
                        // Contact sync is considered only while the intro has not been shown.
                        if (!activity.introShown) {
                            // Unknown stored values fall back to OPTIONAL
                            val savedStatus = (Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                                .getString(
                                    "has_synced_contact_list",
                                    UserUtil.ContactListSharingPreference.OPTIONAL.value
                                )
                            // The stored string is matched against each enum value. For example, a
                            // value equal to SYNCED.value gives SYNCED.
                            val status = when (savedStatus) {
                                UserUtil.ContactListSharingPreference.MANDATORY.value ->
                                    UserUtil.ContactListSharingPreference.MANDATORY
                                UserUtil.ContactListSharingPreference.OPTIONAL.value ->
                                    UserUtil.ContactListSharingPreference.OPTIONAL
                                UserUtil.ContactListSharingPreference.SYNCED.value ->
                                    UserUtil.ContactListSharingPreference.SYNCED
                                else -> UserUtil.ContactListSharingPreference.OPTIONAL
                            }
                            // Already synced goes straight to onSyncSkipped. Below Android M, and
                            // whenever no permission request is in progress, a sync is scheduled
                            // and the page is skipped.
                            if (status == UserUtil.ContactListSharingPreference.SYNCED) {
                                activity.onSyncSkipped()
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                val permissionRequester =
                                    ServiceRegistry.getService(PermissionRequester::class.java)
                                // A missing PermissionRequester counts as no request in progress.
                                if (permissionRequester?.isRequestInProgress() ?: false) {
                                    val requiredPermission = listOf(Manifest.permission.READ_CONTACTS)
                                    val hasPermission = ServiceRegistry
                                        .getService(PermissionRequester::class.java)
                                        ?.hasPermissions(activity, requiredPermission)
                                    // hasPermission is null when the requester is missing, and
                                    // that is handled as not granted.
                                    if (hasPermission != true) {
                                        when (status) {
                                            // Without READ_CONTACTS, OPTIONAL shows the sync page
                                            // only while has_shown_contact_sync_page is false, and
                                            // does nothing after that. MANDATORY shows the page
                                            // every time.
                                            UserUtil.ContactListSharingPreference.OPTIONAL -> {
                                                if (!(Prefs.getPreferences()
                                                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                                                        .getBoolean("has_shown_contact_sync_page", false)
                                                ) {
                                                    activity.showContactSyncFragment(status)
                                                }
                                            }
                                            UserUtil.ContactListSharingPreference.MANDATORY -> {
                                                activity.showContactSyncFragment(status)
                                            }
                                            else -> {
                                                activity.scheduleContactSync()
                                                activity.onSyncSkipped()
                                            }
                                        }
                                    } else {
                                        // With READ_CONTACTS already granted, a sync is scheduled
                                        // and the page is skipped.
                                        activity.scheduleContactSync()
                                        activity.onSyncSkipped()
                                    }
                                } else {
                                    activity.scheduleContactSync()
                                    activity.onSyncSkipped()
                                }
                            } else {
                                activity.scheduleContactSync()
                                activity.onSyncSkipped()
                            }
                        }

                        // Both services are looked up in ServiceRegistry, and a service that is
                        // not registered just skips its call.
                        ServiceRegistry.getService(WarmStartTracker::class.java)
                            ?.saveLatestWarmStartIntent()
                        ServiceRegistry.getService(InAppVideoPlayer::class.java)
                            ?.playNotificationInAppVideoIfRequired()

                        // Identify the user in Mixpanel
                        val mixpanelID = (Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                            .getString("user_id", "")!!
                        // Identity is sent only when a Mixpanel instance exists and tracking has
                        // not been opted out. The id is the stored user_id, or an empty string.
                        val mixPanelApi = AnalyticsApiImpl.mixpanelController
                        val mixpanel = mixPanelApi.mixpanel
                        if (mixpanel != null && !mixpanel.hasOptedOutTracking()) {
                            // identify() refuses "$device:" ids, sends $identify with the previous
                            // id as $anon_distinct_id when the id changes, and binds the people
                            // profile to the id.
                            mixpanel.identify(mixpanelID)
                        }
                        // Index 0 is the user's first configured locale, and language gives its
                        // language code, such as en.
                        val languageCode =
                            ConfigurationCompat.getLocales(activity.resources.configuration)[0]

                        val profileName = Prefs.getString("primary_club_name", "")
                        val profileId = Prefs.getString("user_id", "")

                        // LinkedHashMap keeps insertion order, so the JSON object lists name,
                        // email, user_id, language and ip_address in that order.
                        val deviceProperties = LinkedHashMap<String, Any?>()

                        deviceProperties["name"] = profileName
                        deviceProperties["email"] = Prefs.getString("email", "")
                        deviceProperties["user_id"] = profileId
                        deviceProperties["language"] = languageCode?.language
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // First site-local IPv4 address of the active network, if any
                            val cm = activity.getSystemService(ConnectivityManager::class.java)
                            // With no active network, or no link properties, ip_address is stored
                            // as null.
                            val linkProperties = cm.getLinkProperties(cm.activeNetwork)
                            var hostAddress: String? = null
                            if (linkProperties != null) {
                                for (al in linkProperties.linkAddresses) {
                                    val address = al.address
                                    // IPv6, loopback and public addresses are skipped. Only the
                                    // first private-range IPv4 address is taken, that is one in
                                    // the 10.x, 172.16 to 172.31 or 192.168.x ranges.
                                    if (address is Inet4Address && !address.isLoopbackAddress && address.isSiteLocalAddress) {
                                        hostAddress = address.hostAddress
                                        break
                                    }
                                }
                            }
                            deviceProperties["ip_address"] = hostAddress
                        }
                        // The people API is read from the same controller, and setOnce is sent
                        // only when it exists and tracking is allowed.
                        val mixpanelForPeople = mixPanelApi.mixpanel
                        val people = mixpanelForPeople?.people
                        if (mixpanelForPeople != null && people != null && !mixpanelForPeople.hasOptedOutTracking()) {
                            try {
                                // setOnce sets only properties the profile does not have yet, so
                                // later logins do not overwrite the first values. JSONObject
                                // rejects null keys with NullPointerException, which is caught and
                                // logged.
                                people.setOnce(JSONObject(deviceProperties as Map<*, *>))
                            } catch (e: NullPointerException) {
                                Log.e("MixpanelAPI.API", "Can't have null keys in the properties setOnceMap!")
                            }
                        }

                        // Logged-in users skip the login feed view
                        if (Prefs.contains("access_token") && Prefs.getString("access_token", "").isNotEmpty()
                            && Prefs.contains("primary_club_token") && Prefs.getString("primary_club_token", "").isNotEmpty()) {
                            // The login feed is hidden only when access_token and
                            // primary_club_token are both stored and non-empty.
                            activity.findCachedViewById(R.id.loginZapsFeedView)?.visibility = View.GONE
                        } else {
                            activity.findCachedViewById(R.id.loginZapsFeedView)?.visibility = View.VISIBLE
                        }
                        activity.setUpViewPager()
                        // Each feature flag defaults to false, and the selections below overwrite
                        // each other in order. For example, with all three flags on, the final
                        // item is navigation_zap. With zaps off, it is navigation_room, and the
                        // zap, explore and notification items are hidden.
                        val shouldLoadStudioTab = Prefs.getBoolean("FEATURE_STREAMER", false)
                        (activity.findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).menu.findItem(
                            R.id.navigation_streamer
                        ).isVisible =
                            shouldLoadStudioTab
                        if (shouldLoadStudioTab) {
                            (activity.findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView)
                                .selectedItemId =
                                R.id.navigation_streamer
                        }
                        val shouldLoadRoomsTab = Prefs.getBoolean("FEATURE_ROOMS", false)
                        (activity.findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).menu.findItem(
                            R.id.navigation_room
                        ).isVisible =
                            shouldLoadRoomsTab
                        if (shouldLoadRoomsTab) {
                            (activity.findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView)
                                .selectedItemId =
                                R.id.navigation_room
                        }
                        // The zap flag's branch always sets a selection, so it decides the
                        // selected item whatever the studio and rooms flags chose.
                        if (!Prefs.getBoolean("FEATURE_ZAPS", false)) {
                            (activity.findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).let {
                                it.menu.findItem(R.id.navigation_zap).isVisible = false
                                it.menu.findItem(R.id.explore_zap).isVisible = false
                                it.menu.findItem(R.id.notification).isVisible = false
                                it.setSelectedItemId(R.id.navigation_room)
                            }
                        } else {
                            (activity.findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).let {
                                it.menu.findItem(R.id.navigation_zap).isVisible = true
                                it.menu.findItem(R.id.explore_zap).isVisible = true
                                it.menu.findItem(R.id.notification).isVisible = true
                                it.setSelectedItemId(R.id.navigation_zap)
                            }
                        }
                        // The bottom menu gets its background only when access_token is non-empty.
                        if ((Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                                .getString("access_token", "")!!.length > 0
                        ) {
                            (activity.findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).background =
                                activity.resources.getDrawable(R.drawable.turnip_bottomnavigation_background)
                        }
                        // A pending selectedTab is cleared before use, so it applies once. The
                        // pager jumps to it without animation only when that tab's feature flag is
                        // on. Other tab names are ignored.
                        val selectedTabVal = HomeActivity.selectedTab
                        if (selectedTabVal != null) {
                            HomeActivity.selectedTab = null
                            when (selectedTabVal) {
                                HomeActivityAdapter.TabName.ZAP_FRIEND_FEED, HomeActivityAdapter.TabName.ZAP_EXPLORE_FEED -> {
                                    if ((Prefs.getPreferences()
                                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                                            .getBoolean("FEATURE_ZAPS", false)
                                    ) {
                                        (activity.findCachedViewById(R.id.viewPager) as ViewPager2).setCurrentItem(
                                            selectedTabVal.value,
                                            false
                                        )
                                    }
                                }
                                HomeActivityAdapter.TabName.ROOM -> {
                                    if ((Prefs.getPreferences()
                                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                                            .getBoolean("FEATURE_ROOMS", false)
                                    ) {
                                        (activity.findCachedViewById(R.id.viewPager) as ViewPager2).setCurrentItem(
                                            selectedTabVal.value,
                                            false
                                        )
                                    }
                                }
                                else -> {}
                            }
                        }
                        // When the intro was shown, finishOnboarding runs 500 ms later on the main
                        // thread, after the tabs above are set.
                        if (activity.introShown) Handler(Looper.getMainLooper()).postDelayed({
                            activity.finishOnboarding()
                        }, 500L)
                    }
                } else if (result is Failed) {
                    activity.showProgress(false)
                }
            }
            // Kind 22 handles a saved graduation step. A Success opens home and finishes the
            // onboarding activity, so back does not return to it.
            22 -> {
                val fragment = target as AddGraduationInfoFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    fragment.startActivity(
                        HomeActivity.IntentFactory.newIntent(fragment.requireActivity())
                    )
                    fragment.requireActivity().finish()
                }
            }
            // Kind 23 handles an OTP request. A generated OTP starts the resend timer. Otherwise
            // the generation-limit error shows with a retry listener, and any other error code
            // shows not-generated with a timeout listener.
            23 -> {
                val fragment = target as EnterOtpFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val response = (result.data as LiveEvent<*>).getContentIfNotHandled() as GenerateOtpResponse?
                    response?.let {
                        if (it.data.generated) {
                            ResendOtpTimer(fragment).start()
                        } else {
                            if (it.data.error == OTPErrorResponseCode.OTP_GENERATION_LIMIT_REACHED.errorCode) {
                                // The number shown joins the country code and the phone number
                                // with nothing between them. For example, +44 and 7000 give
                                // +447000.
                                OtpErrorDialog(fragment.requireContext()).showError(
                                    fragment.args.countryCode + fragment.args.phoneNumber,
                                    OTPErrorResponseCode.OTP_GENERATION_LIMIT_REACHED,
                                    EnterOtpRetryListener(fragment)
                                )
                            } else {
                                OtpErrorDialog(fragment.requireContext()).showError(
                                    fragment.args.countryCode + fragment.args.phoneNumber,
                                    OTPErrorResponseCode.OTP_NOT_GENERATED,
                                    EnterOtpTimeoutListener(fragment)
                                )
                            }
                        }
                    }
                } else if (result is Failed) {
                    // A failed call shows the not-generated error with a cancel listener. Loading
                    // shows nothing.
                    OtpErrorDialog(fragment.requireContext()).showError(
                        fragment.args.countryCode + fragment.args.phoneNumber,
                        OTPErrorResponseCode.OTP_NOT_GENERATED,
                        EnterOtpCancelListener(fragment)
                    )
                }
            }
            // Kind 24 fills the onboarded users view. Success shows circle1 and sets both headings
            // from the response.
            24 -> {
                val fragment = target as UniversityUsersFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val userData = (result.data as GetOnboardedUsersForUniversityResponse).data

                    fragment.binding?.circle1?.visibility = View.VISIBLE

                    val usersBinding = fragment.binding
                    val onBoardedUsers = listOf(
                        usersBinding?.onBoardedUserImage1,
                        usersBinding?.onBoardedUserImage2,
                        usersBinding?.onBoardedUserImage3,
                        usersBinding?.onBoardedUserImage4,
                        usersBinding?.onBoardedUserImage5
                    )

                    // Profiles fill the five image slots in order. getOrNull drops any profile
                    // beyond the fifth, so seven profiles fill five images. Slots without a
                    // profile keep their previous image.
                    for ((i, profiles) in userData.profiles.withIndex()) {
                        onBoardedUsers.getOrNull(i)?.let {
                            Glide.with(fragment.requireContext()).load(profiles.thumbnailUrl)
                                .into(it)
                        }
                    }

                    // textHeading2 receives profileText and textHeading1 receives instituteText.
                    fragment.binding?.textHeading2?.text = userData.profileText
                    fragment.binding?.textHeading1?.text = userData.instituteText
                }
            }
            // Kind 25 starts streaming. It acts only when the fragment is resumed, the value is
            // false and an RTMP url is set. It then starts StreamService, saves the chosen game,
            // opens that game if possible and finishes the task.
            25 -> {
                val fragment = target as StreamerNavHostFragment
                val shouldFinish = value as Boolean
                if (fragment.lifecycle.currentState == Lifecycle.State.RESUMED &&
                    !shouldFinish &&
                    fragment.streamerViewModel.rtmpUrl != null
                ) {
                    // extras is the view model's own intent object, so these puts also change it
                    // for anyone who reads streamIntent later.
                    val extras = fragment.streamerViewModel.streamIntent
                    extras.putExtra("rtmp_url", fragment.streamerViewModel.rtmpUrl)
                    extras.putExtra("channel_id", fragment.streamerViewModel.channelId)
                    extras.putExtra(
                        "stream_quality",
                        fragment.streamerViewModel.streamQuality.value?.resolution ?: "1080"
                    )
                    extras.putExtra("stream_id", fragment.streamerViewModel.streamId)
                    extras.putExtra("stream_key", fragment.streamerViewModel.streamKey)
                    extras.putExtra("stream_camera", fragment.streamerViewModel.cameraEnabled)
                    extras.putExtra("stream_audio", fragment.streamerViewModel.audioEnabled)
                    extras.putExtra("stream_overlay", fragment.streamerViewModel.overlayEnabled)
                    extras.putExtra("client_stream", fragment.streamerViewModel.clientStream)
                    extras.putExtra("stream_landscape", fragment.streamerViewModel.isLandscape)
                    // The starting activity's class goes in as a Serializable extra.
                    extras.putExtra("starting_activity", fragment.requireActivity()::class.java)
                    extras.putExtra("screen_capture_type", StreamService.ScreenCaptureType.STREAMING)

                    val context = fragment.requireContext()
                    val intent = Intent(context, StreamService::class.java)
                    intent.action = StreamService.ServiceAction.START_CAPTURE.name
                    intent.putExtra("SCREEN_CAPTURE_RESULT_CODE", Activity.RESULT_OK)
                    // putExtras copies every extra from streamIntent onto the service intent,
                    // after the action and the result code are set.
                    intent.putExtras(extras)
                    context.startService(intent)

                    val selectedGame = fragment.streamerViewModel.selectedGamePackage.value.toString()
                    (Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                        .edit {
                            // The chosen game package is saved under selectedGamePackageName
                            // before the game is launched.
                            putString("selectedGamePackageName", selectedGame)
                        }
                    // getLaunchIntentForPackage returns null for a package that is not installed
                    // or has no launcher entry, and then no game opens.
                    if (fragment.requireContext().packageManager.getLaunchIntentForPackage(
                            fragment.streamerViewModel.selectedGamePackage.value.toString()
                        ) != null
                    ) {
                        fragment.startActivity(
                            fragment.requireContext().packageManager
                                .getLaunchIntentForPackage(
                                    fragment.streamerViewModel.selectedGamePackage.value.toString()
                                )
                        )
                    }

                    // finishAndRemoveTask closes the activity and also removes its task from
                    // recents, even when no game was opened.
                    fragment.requireActivity().finishAndRemoveTask()
                }
            }
            // Kind 26 watches stream connection state. Only CONNECTING and CONNECTED act, and
            // other states and null do nothing.
            26 -> {
                val monitor = target as StreamConnectionMonitor
                val state = value as StreamConnection.StreamStatus?
                when (state) {
                    StreamConnection.StreamStatus.CONNECTING -> monitor.onConnectionRestored()
                    StreamConnection.StreamStatus.CONNECTED -> {
                        monitor.isConnecting = false
                        // CONNECTED clears isConnecting before stopReconnect runs.
                        monitor.stopReconnect()
                    }
                    else -> {}
                }
            }
            // Kind 27 shows end-of-stream stats. The duration in milliseconds becomes whole
            // minutes, then hours and leftover minutes, each shown as two digits. For example,
            // 5,400,000 ms is 90 minutes, shown as 01 and 30.
            27 -> {
                val fragment = target as StreamEndFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val successStreamStatResponse = result.data as StreamStatResponse
                    val streamDuration =
                        successStreamStatResponse.data.streamDuration / 60000L

                    val timer = streamDuration.div(60).toString()
                    // Leftover minutes are at least 1. So a 30 second stream shows 00 and 01, and
                    // exactly 60 minutes shows 01 and 01.
                    val timeMin = max(streamDuration.rem(60), 1L).toString()

                    // A one-digit hour count is padded with a leading 0 in the first box.
                    if (timer.length > 1) {
                        (fragment.findViewCached(R.id.hr_text_first) as TextView).text =
                            timer[0].toString()
                        (fragment.findViewCached(R.id.hr_text_second) as TextView).text =
                            timer[1].toString()
                    } else {
                        (fragment.findViewCached(R.id.hr_text_first) as TextView).text = "0"
                        (fragment.findViewCached(R.id.hr_text_second) as TextView).text =
                            timer[0].toString()
                    }

                    // Minutes follow the same layout as hours, so 5 shows as 0 and 5.
                    if (timeMin.length > 1) {
                        (fragment.findViewCached(R.id.min_text_first) as TextView).text =
                            timeMin[0].toString()
                        (fragment.findViewCached(R.id.min_text_second) as TextView).text =
                            timeMin[1].toString()
                    } else {
                        (fragment.findViewCached(R.id.min_text_first) as TextView).text = "0"
                        (fragment.findViewCached(R.id.min_text_second) as TextView).text =
                            timeMin[0].toString()
                    }

                    successStreamStatResponse.data.streamStats?.let { streamInfo ->
                        // Views are shown as at least four digits
                        var number = streamInfo.views.toString()
                        // Counts shorter than four digits get leading zeros: 7 becomes 0007 and 42
                        // becomes 0042. Counts of four or more digits are used as they are.
                        when (number.length) {
                            0 -> number = "0000"
                            1 -> number = "000${streamInfo.views}"
                            2 -> number = "00${streamInfo.views}"
                            3 -> number = "0${streamInfo.views}"
                        }

                        if (number.isNotEmpty()) {
                            val params: LinearLayout.LayoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            // Every digit view shares this one params object, which sets 2 px
                            // margins on its left and right.
                            params.setMargins(2, 0, 2, 0)

                            (fragment.findViewCached(R.id.views_container) as ConstraintLayout).visibility =
                                View.VISIBLE
                            (fragment.findViewCached(R.id.view_count) as LinearLayout).removeAllViews()

                            // view_count is emptied first, so a repeated emission does not append
                            // a second row of digits.
                            for (digit in number.toCharArray()) {
                                (fragment.findViewCached(R.id.view_count) as LinearLayout).addView(
                                    (View.inflate(
                                        fragment.requireContext(),
                                        R.layout.item_text_views_number,
                                        null
                                    ) as TextView).apply {
                                        text = digit.toString()
                                        layoutParams = params
                                    }
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // Every kind not listed above handles the game stream description. The progress
                // indicator is hidden on every emission, including null.
                val fragment = target as StreamerSetupGameDescriptionFragment
                val response = value as StreamerGameDescResponse?

                fragment.setProgressVisible(false)
                response?.let {
                    // With no last-used description, the pre-filled texts and both checkboxes are
                    // hidden. The fields below are still set.
                    if (it.data.lastUsedDescription.isNullOrEmpty()) {
                        (fragment.findViewCached(R.id.tvStreamDescriptionPreFilled) as TextView).visibility =
                            View.GONE
                        (fragment.findViewCached(R.id.tvStreamTitlePreFilled) as TextView).visibility =
                            View.GONE
                        (fragment.findViewCached(R.id.checkBoxStreamTitle) as AppCompatCheckBox).visibility =
                            View.GONE
                        (fragment.findViewCached(R.id.checkBoxStreamDescription) as AppCompatCheckBox).visibility =
                            View.GONE
                    }

                    // A null last-used description or title leaves the fragment's existing text
                    // unchanged.
                    it.data.lastUsedDescription?.let { text ->
                        fragment.streamDescriptionText = text
                    }
                    it.data.lastUsedTitle?.let { text ->
                        fragment.extraText = text
                    }
                    // The stream title and thumbnail url are overwritten on every non-null
                    // response.
                    fragment.streamTitle = it.data.title
                    fragment.thumbnailUrl = it.data.thumbnailImageUrl
                }

                response?.let {
                    // The edit fields prefer the fragment's lastUsedTitle and lastUsedDescription,
                    // which this branch does not set, over the response's title and description.
                    if (fragment.lastUsedTitle != null) {
                        (fragment.findViewCached(R.id.edStreamTitle) as TextInputEditText).setText(
                            fragment.lastUsedTitle
                        )
                        (fragment.findViewCached(R.id.edStreamDesc) as TextInputEditText).setText(
                            fragment.lastUsedDescription
                        )
                    } else {
                        (fragment.findViewCached(R.id.edStreamTitle) as TextInputEditText).setText(
                            it.data.title
                        )
                        (fragment.findViewCached(R.id.edStreamDesc) as TextInputEditText).setText(
                            it.data.description
                        )
                    }
                }
            }
        }
    }
}

// Case 24's names for the contact-sync page's views: the institute members already on the app (five pictures, two headings).
private val DetailScreenBinding.circle1: View get() = container
/**
 * Each getter returns a view the binding already holds. In case 24, the list order maps the first
 * profile to badgeImage and the fifth to avatarImage.
 */
private val DetailScreenBinding.onBoardedUserImage1: ImageView get() = badgeImage
private val DetailScreenBinding.onBoardedUserImage2: ImageView get() = actionImage
private val DetailScreenBinding.onBoardedUserImage3: ImageView get() = closeImage
private val DetailScreenBinding.onBoardedUserImage4: ImageView get() = thumbImage
private val DetailScreenBinding.onBoardedUserImage5: ImageView get() = avatarImage
/**
 * The headings map to statusText and nameText, which case 24 fills with instituteText and
 * profileText.
 */
private val DetailScreenBinding.textHeading1: android.widget.TextView get() = statusText
private val DetailScreenBinding.textHeading2: android.widget.TextView get() = nameText

// Case 2 sends a video: its thumbnail, then the video itself.
private suspend fun ChatFileUploadService.sendVideoMessage(response: ChatImageUploadUrlResponse, upload: ChatFileUploadService.FileUploadObject?, localUri: String?) = wireObserverContinuation(response, upload, localUri)
