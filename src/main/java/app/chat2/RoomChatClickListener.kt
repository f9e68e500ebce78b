/*
 * Handles clicks on the room chat screen, with the behaviour fixed by the action code given at
 * construction. One code scrolls the chat and logs an analytics event. Every other code navigates
 * with ActionToCreatePollsFragmentArgs built from the current room and club ids.
 */
package app.chat2

import android.view.View
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.room.details.ActionToCreatePollsFragmentArgs
import com.dravaro.ui.room.chat.RoomChatFragment
import com.pixplicity.easyprefs.library.Prefs
import androidx.navigation.fragment.NavHostFragment

class RoomChatClickListener(
    val fragment: RoomChatFragment,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // 0 scrolls the chat to the bottom, any other value opens the next screen for this room
        when (action) {
            0 -> {
                fragment.scrollToBottom()
                // Missing club or room ids are sent as empty strings. The user id is read from
                // stored preferences, and a RuntimeException is thrown if Prefs was never built.
                val properties = listOf(*
                    arrayOf(
                        Property("club_id", fragment.roomInfo?.club?._id ?: ""),
                        Property("room_id", fragment.roomInfo?._id ?: ""),
                        Property(
                            "user_id",
                            (
                                Prefs.getPreferences()
                                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                ).getString("user_id", "") ?: "",
                        ),
                    ),
                )
                AnalyticsApiImpl.trackWithProperties(
                    fragment.requireContext(),
                    "click_scrolltobottom",
                    properties,
                )
            }

            else -> {
                // Requires roomInfo and its club to be loaded, because the !! operators throw
                // NullPointerException when either is null.
                NavHostFragment.findNavController(fragment).navigate(
                    ActionToCreatePollsFragmentArgs(
                        fragment.roomInfo!!._id,
                        fragment.roomInfo!!.club!!._id,
                    ),
                )
            }
        }
    }
}
