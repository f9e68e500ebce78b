/*
 * Handles a click in the room details container according to the index given at construction.
 * Index 0 leaves the room, first logging a leave_chatroom analytics event for chat rooms. Any
 * other index moves the fragment's ViewPager2 back to page 0.
 */
package app.room.details

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import gg.veldafen.android.R

/**
 * Click listener for the room details container
 */
class RoomDetailsClickListener(val fragment: RoomDetailsContainerFragment,
                               val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        /*
         * 0 leaves the room, any other index shows the first page of the pager
         */
        when (index) {
            0 -> {
                fragment.apply {
                    // Only chat rooms are tracked, and other room types leave without an event.
                    if (roomInfo?.roomType == RoomType.CHAT.value) {
                        // Missing club or room ids become empty strings, so the event is still
                        // sent.
                        val chatClubId = roomInfo?.club?._id ?: ""
                        val chatRoomId = roomInfo?._id ?: ""
                        // Throws if Prefs was never built, so leaving a chat room needs the
                        // library set up first.
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        val userId: String = preferences.getString("user_id", "") ?: ""
                        AnalyticsApiImpl.trackWithProperties(requireContext(),
                            "leave_chatroom", listOf(
                                Property("club_id", chatClubId),
                                Property("room_id", chatRoomId),
                                Property("user_id", userId)
                            ))
                    }
                    // Runs for every room type, after any event is sent.
                    leaveRoomAndFinish()
                }
            }
            else -> {
                fragment.apply {
                    requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
                }
            }
        }
    }
}
