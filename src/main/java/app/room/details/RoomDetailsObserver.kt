/*
 * Observes LiveData for a room details screen, with the constructor's kind choosing between
 * loading results and a room-ended flag. The first successful result stores the fragment's
 * roomInfo, builds the ViewPager2 pages and their header views by room type, and loads the header
 * images. Later successes rebind the info and refresh only the registration and ended-state views.
 * The ended flag marks the cached room info ENDED and posts it back into the view model's
 * roomDetailsState as a new success.
 */
package app.room.details

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.bottomsheet.RoomEndedSheet
import app.donation3.DonationParticipantsFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.roomdetails.RoomState
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.leaderboard.RoomLeaderboardFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.AudioRoomCommonUtils.hasEndRoomPermission
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import com.pixplicity.easyprefs.library.Prefs
import roommembers.AudioChannelHost
import roommembers.RoomDetailsArgs

class RoomDetailsObserver(
    private val fragment: RoomDetailsContainerFragment,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // The value is cast to the type its kind expects, so another type throws
        // ClassCastException, while null passes either cast and changes nothing.
        when (kind) {
            0 -> onRoomDetails(value as StatefulResult<*>?)
            else -> onRoomEnded(value as Boolean?)
        }
    }

    /**
     * Success fills the screen, Loading shows the loading view and Failed only hides it; any other
     * value, including null, is ignored.
     */
    private fun onRoomDetails(result: StatefulResult<*>?) {
        if (result is Success<*>) {
            // roomInfo is set before binding because every later step reads it from the fragment,
            // not from the result.
            fragment.roomInfo = (result.data as RoomDetailsResponse).data
            fragment.bindRoomInfo(fragment.roomInfo)
            // The tab pages are built only once, while the pager has no adapter yet
            if ((fragment.findCachedViewById(R.id.viewPager) as ViewPager2).adapter == null) {
                // A new list replaces any earlier one, and its order sets the page indices: an
                // audio room with leaderboard images gets AudioChannelHost, chat, donations and
                // leaderboard at indices 0 to 3, so page 2 is donations.
                fragment.roomDetailsFragmentList = ArrayList()
                // One args object built from the navigation arguments goes to the
                // AudioChannelHost, chat and donations pages, each in its own Bundle under the
                // same key; the leaderboard page gets an empty Bundle.
                val roomDetailsArgs = RoomDetailsArgs(
                    fragment.navigationArgs.channelName,
                    fragment.navigationArgs.channelKey,
                    fragment.navigationArgs.roomID,
                    fragment.navigationArgs.thumbnail,
                    fragment.navigationArgs.clubId
                )
                val audioRoomType = RoomType.AUDIO
                if (fragment.roomInfo?.roomType == audioRoomType.value) {
                    val registrationFragment = AudioChannelHost()
                    val bundle = Bundle()
                    bundle.putParcelable("ROOM_DETIALS_ARGS", roomDetailsArgs)
                    registrationFragment.arguments = bundle
                    fragment.roomDetailsFragmentList.add(registrationFragment)
                    (fragment.findCachedViewById(R.id.registration) as ConstraintLayout).visibility =
                        View.VISIBLE
                    (fragment.findCachedViewById(R.id.chat) as ConstraintLayout).visibility =
                        View.VISIBLE
                } else {
                    (fragment.findCachedViewById(R.id.chat) as ConstraintLayout).visibility =
                        View.GONE
                    // In non-audio rooms the chat header is hidden, the leave view shows the end
                    // string only for users with end permission and is hidden for everyone else,
                    // and the dot is shown only when the room has ended.
                    if (fragment.roomInfo?.permissions.hasEndRoomPermission()) {
                        (fragment.findCachedViewById(R.id.leave) as TextView).text =
                            fragment.getString(R.string.end)
                    } else {
                        (fragment.findCachedViewById(R.id.leave) as TextView).visibility = View.GONE
                    }
                    (fragment.findCachedViewById(R.id.dot) as TextView).visibility =
                        if (fragment.roomInfo?.isRoomEnded() == true) View.VISIBLE else View.GONE
                }

                // Chat is added for every room type: after AudioChannelHost in audio rooms, as the
                // first page otherwise.
                val chatFragment = RoomChatFragment()
                val chatBundle = Bundle()
                chatBundle.putParcelable("ROOM_DETIALS_ARGS", roomDetailsArgs)
                chatFragment.arguments = chatBundle
                fragment.roomDetailsFragmentList.add(chatFragment)

                if (fragment.roomInfo?.roomType == audioRoomType.value) {
                    val donationsFragment = DonationParticipantsFragment()
                    val donationsBundle = Bundle()
                    donationsBundle.putParcelable("ROOM_DETIALS_ARGS", roomDetailsArgs)
                    donationsFragment.arguments = donationsBundle
                    fragment.roomDetailsFragmentList.add(donationsFragment)
                    (fragment.findCachedViewById(R.id.donations) as ConstraintLayout).visibility =
                        View.VISIBLE
                }

                val imageUrls = fragment.roomInfo?.leaderBoard?.imageUrls
                // A leaderboard page is added only for a non-empty image list, and its header
                // title falls back to the literal Leaderboard when none is given.
                if (!imageUrls.isNullOrEmpty()) {
                    (fragment.findCachedViewById(R.id.leaderboard) as ConstraintLayout).visibility =
                        View.VISIBLE
                    (fragment.findCachedViewById(R.id.leaderboard_text_header) as TextView).text =
                        fragment.roomInfo?.leaderBoard?.title ?: "Leaderboard"
                    val leaderboardFragment = RoomLeaderboardFragment()
                    leaderboardFragment.arguments = Bundle()
                    fragment.roomDetailsFragmentList.add(leaderboardFragment)
                }

                // Setting the adapter makes the null check above fail, so later successes skip
                // this whole block.
                val pagerAdapter = RoomFragmentPagerAdapter(fragment, fragment.roomDetailsFragmentList)
                (fragment.findCachedViewById(R.id.viewPager) as ViewPager2).adapter = pagerAdapter
                (fragment.findCachedViewById(R.id.viewPager) as ViewPager2)
                    .registerOnPageChangeCallback(RoomDetailsPageChangeListener(fragment))

                val isAudioRoom = fragment.roomInfo?.roomType == audioRoomType.value
                // Header text views are inserted at positions 0 to 3 for audio rooms and 0 to 1
                // otherwise, in the same order as the header views given to
                // setHeaderClickListeners.
                val tabTextViews = fragment.headerViews
                if (isAudioRoom) {
                    val tabs = ArrayList<View>()
                    tabs.add(fragment.findCachedViewById(R.id.registration) as ConstraintLayout)
                    tabs.add(fragment.findCachedViewById(R.id.chat) as ConstraintLayout)
                    tabs.add(fragment.findCachedViewById(R.id.donations) as ConstraintLayout)
                    tabs.add(fragment.findCachedViewById(R.id.leaderboard) as ConstraintLayout)
                    tabTextViews.add(0, fragment.findCachedViewById(R.id.audio_lobby_text) as TextView)
                    tabTextViews.add(1, fragment.findCachedViewById(R.id.chat_text_header) as TextView)
                    tabTextViews.add(2, fragment.findCachedViewById(R.id.donation_text_header) as TextView)
                    tabTextViews.add(3, fragment.findCachedViewById(R.id.leaderboard_text_header) as TextView)
                    fragment.setHeaderClickListeners(tabs)
                } else {
                    val tabs = ArrayList<View>()
                    tabs.add(fragment.findCachedViewById(R.id.chat) as ConstraintLayout)
                    tabs.add(fragment.findCachedViewById(R.id.leaderboard) as ConstraintLayout)
                    tabTextViews.add(0, fragment.findCachedViewById(R.id.chat_text_header) as TextView)
                    tabTextViews.add(1, fragment.findCachedViewById(R.id.leaderboard_text_header) as TextView)
                    fragment.setHeaderClickListeners(tabs)
                }

                (fragment.findCachedViewById(R.id.member_count) as TextView).text = "0"
                (fragment.findCachedViewById(R.id.channel_name) as TextView).text =
                    fragment.navigationArgs.channelName
                // The navigation thumbnail is center cropped with 28 pixel rounded corners, and a
                // failed load shows the placeholder drawable with the same transform.
                Glide.with(fragment)
                    .load(fragment.navigationArgs.thumbnail)
                    .transform(CenterCrop(), RoundedCorners(28))
                    .error(
                        Glide.with(fragment)
                            .load(R.drawable.ic_placeholder_room_club)
                            .transform(CenterCrop(), RoundedCorners(28))
                    )
                    .into(fragment.findCachedViewById(R.id.profile_icon) as ImageView)
                (fragment.findCachedViewById(R.id.club_name) as TextView?)?.text =
                    fragment.roomInfo?.club?.name
                // The club icon is loaded only when a thumbnail URL is present.
                fragment.roomInfo?.club?.thumbnailUrl?.let { thumbnailUrl ->
                    Glide.with(fragment.requireContext())
                        .load(thumbnailUrl)
                        .transform(CenterCrop(), RoundedCorners(48))
                        .into(fragment.findCachedViewById(R.id.club_icon) as ImageView)
                }
                // Chat-type rooms hide the member count that was just set to 0.
                if (fragment.roomInfo?.roomType == RoomType.CHAT.value) {
                    (fragment.findCachedViewById(R.id.member_count) as TextView).visibility = View.GONE
                }
            }
            // From here the steps run on every success, so an ended status in a later result still
            // updates these views.
            fragment.updateRegistrationView()
            // An ended room hides the leave view and both member indicators and shows the ended
            // label.
            if (fragment.roomInfo?.isRoomEnded() == true) {
                (fragment.findCachedViewById(R.id.leave) as TextView).visibility = View.GONE
                (fragment.findCachedViewById(R.id.room_ended_tv) as TextView).visibility = View.VISIBLE
                (fragment.findCachedViewById(R.id.member_count) as TextView).visibility = View.GONE
                (fragment.findCachedViewById(R.id.member_online) as TextView).visibility = View.GONE
            }
            fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE

            // Remember that the room info has been visited
            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            // The first-visit flag is written only while it is still false, so repeated successes
            // read it but write it once.
            if (!preferences.getBoolean("room_info_first_Visit", false)) {
                val editablePreferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                editablePreferences.edit().putBoolean("room_info_first_Visit", true).apply()
            }
        } else if (result is Loading) {
            fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.VISIBLE
        } else if (result is Failed) {
            // Failure only hides the loading view; no error is shown here.
            fragment.findCachedViewById(R.id.loading_view)!!.visibility = View.GONE
        }
    }

    /**
     * Only a true flag acts; false and null are ignored, as is a true flag that arrives before
     * roomInfo is set.
     */
    private fun onRoomEnded(roomEnded: Boolean?) {
        if (roomEnded == true) {
            fragment.roomInfo?.let { item ->
                item.status = RoomState.ENDED.value
                // The cached room object itself is set to ENDED and then wrapped, so
                // fragment.roomInfo carries the new status before the posted value is delivered.
                val successResponse = Success(RoomDetailsResponse(item), false)
                // postValue delivers on the main thread later, so observers of roomDetailsState
                // see the ended info only after this method returns.
                fragment.viewModel.roomDetailsState.postValue(successResponse)
                // leaveRoom runs only for non-chat rooms, and the ended sheet, tagged with the
                // fragment's own tag, is shown only to users whose role is not owner.
                if (!item.isChatRoom()) {
                    fragment.leaveRoom()
                }
                if (!AudioRoomCommonUtils.isOwnerRole(item.role)) {
                    val sheet = RoomEndedSheet()
                    sheet.show(fragment.childFragmentManager, fragment.tag)
                }
            }
        }
    }
}
