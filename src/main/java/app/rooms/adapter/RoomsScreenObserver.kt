/*
 * Holds three unrelated observers selected by kind, and each branch casts param0 and param1 to the
 * types it expects. Kind 0 renders the rooms home result on RoomsListFragment: it switches the
 * refresh, loading, error and list views, refreshes rooms and clubs, saves icon lists through the
 * view model, and stores and subscribes the pusher channels. Kind 1 shows or hides the
 * adjust_bitrate_info view in a stream overlay based on a Long value. Any other kind redraws the
 * streaming platforms on a ProfileFragment when stream data arrives.
 */
package app.rooms.adapter

import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.audio.ExpandedPortraitOverlay
import com.pixplicity.easyprefs.library.Prefs
import app.room.data.ClubIcons
import app.room.data.RoomIcons
import app.runnable.DispatchRunnable
import com.dravaro.network.data.roomhome.RoomsHomeResponse
import com.dravaro.ui.main.RoomsListFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.user.ProfileFragment
import gg.veldafen.streamer.utils.LiveEvent

class RoomsScreenObserver(
    private val kind: Int, private val param0: Any?, private val param1: Any?
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val fragment = param0 as RoomsListFragment
                val viewModel = param1 as RoomsViewModel
                val it = t as StatefulResult<*>
                when (it) {
                    is Success -> {
                        // On Success the refresh indicator stops, the loading and error views are
                        // hidden and the list is shown, whether or not the event content was
                        // already handled.
                        fragment.requireView()
                            .findViewById<SwipeRefreshLayout>(R.id.room_list_swipe_container).isRefreshing =
                            false
                        fragment.requireView().findViewById<View>(R.id.loading_view).visibility =
                            View.GONE
                        fragment.requireView().findViewById<View>(R.id.error_view).visibility =
                            View.GONE
                        fragment.requireView().findViewById<RecyclerView>(R.id.roomList).visibility =
                            View.VISIBLE
                        val roomActivities = fragment.roomActivities
                        // Activities are replaced only when the event has not been handled yet;
                        // an already handled event keeps the current list and adapter as they are.
                        val result =
                            (it.data as LiveEvent<*>).getContentIfNotHandled() as RoomsHomeResponse?

                        if (result != null) {
                            roomActivities.clear()
                            result.data?.activities?.let { activities ->
                                roomActivities.addAll(activities)
                            }
                            fragment.updateRoomList()
                        }

                        // Clubs come from the same result, so they also update only for an
                        // unhandled event; the list is copied into a new ArrayList before
                        // updateClubList.
                        result?.data?.clubs?.let { clubs ->
                            fragment.clubs = ArrayList(clubs)
                            fragment.updateClubList()
                        }

                        // Icon lists are saved even when result is null, and in that case empty
                        // lists are passed to the view model. map is used only to add entries, and
                        // every entry gets 0 as its first argument.
                        val clubIconsList = mutableListOf<ClubIcons>()
                        result?.data?.clubOptions?.iconUrls?.map { clubUrl ->
                            clubIconsList.add(
                                ClubIcons(
                                    0,
                                    clubUrl.iconSelectedUrl,
                                    clubUrl.iconUnselectedUrl
                                )
                            )
                        }
                        viewModel.saveClubIconsList(clubIconsList)

                        val roomIcons = mutableListOf<RoomIcons>()
                        result?.data?.roomOptions?.iconUrls?.map { room ->
                            roomIcons.add(
                                RoomIcons(
                                    0,
                                    room.iconSelectedUrl,
                                    room.iconUnselectedUrl
                                )
                            )
                        }
                        viewModel.saveRoomIconsList(roomIcons)

                        // When fragment.clubs is non-empty, even if it came from an earlier
                        // result, a DispatchRunnable is posted on the current thread's Looper to
                        // run after 3000 ms.
                        if (fragment.clubs.size > 0) {
                            Handler().postDelayed(
                                DispatchRunnable(fragment, 6), 3000L
                            )
                        }
                        // toSet drops duplicate channel names before they are stored under
                        // roomPusherChannel.
                        result?.data?.pusherChannels?.toSet()?.let { it1 ->
                            val prefs = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            prefs.edit().putStringSet(
                                "roomPusherChannel", it1
                            ).apply()
                            // the channels are subscribed as soon as they are known, not only at the next start
                            RoomSharedViewModel.subscribeToRoomChannels()
                        }
                    }
                    is Loading -> {
                        fragment.requireView()
                            .findViewById<SwipeRefreshLayout>(R.id.room_list_swipe_container).isRefreshing =
                            true
                    }
                    else -> {
                        // Any other state only stops the refresh indicator, and this observer does
                        // not show the error view.
                        fragment.requireView()
                            .findViewById<SwipeRefreshLayout>(R.id.room_list_swipe_container).isRefreshing =
                            false
                    }
                }
            }
            1 -> {
                val container = param0 as View
                val expandedLandscapePortraitOverlay = param1 as ExpandedPortraitOverlay
                val it = t as Long
                // The hint is left as it is while the reconnect coachmark is visible. Otherwise it
                // shows only when the value is above 20 and the current time is past
                // expandedUntil. For example, 25 with expandedUntil already passed shows it, while
                // 20 hides it.
                if (container.findViewById<View>(R.id.coachmark_reconnect_stream).visibility != View.VISIBLE) {
                    container.findViewById<View>(R.id.adjust_bitrate_info).visibility =
                        if (it > 20L
                            && System.currentTimeMillis() > expandedLandscapePortraitOverlay.expandedUntil
                        ) View.VISIBLE else View.GONE
                }
            }
            else -> {
                val fragment = param0 as ProfileFragment
                val container = param1 as View
                // A null value is ignored, and any non-null response calls setupStreamingPlatforms
                // on the given container without passing the response itself.
                val it = t as StreamMeDataResponse?
                if (it != null) {
                    fragment.apply { setupStreamingPlatforms(container) }
                }
            }
        }
    }
}
