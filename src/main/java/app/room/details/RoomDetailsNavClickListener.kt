/*
 * Handles a click on the room details screen in one of two ways, picked by the action code given
 * at construction.
 */
package app.room.details

import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import androidx.core.os.bundleOf
import gg.veldafen.android.R

class RoomDetailsNavClickListener(
    private val fragment: RoomDetailsContainerFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Action 0 opens room registration with the fragment's entry registration under
            // registrationDetails.
            0 -> {
                fragment.findNavController().navigate(
                    R.id.action_roomDetailsContainerFragment_to_roomRegistrationFragment,
                    bundleOf("registrationDetails" to fragment.findRoomEntryRegistration())
                )
            }
            else -> {
                // Any other code moves the pager to the page at index 3.
                fragment.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 3
            }
        }
    }

}
