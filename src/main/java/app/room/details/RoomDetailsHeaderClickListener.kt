/*
 * Handles taps on the room details header. Kind 0 navigates to the room's club details and removes
 * the room screen from the back stack; any other kind switches the room pager to page index 2.
 */
package app.room.details

import android.view.View
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import gg.veldafen.android.R

class RoomDetailsHeaderClickListener(
    private val fragment: RoomDetailsContainerFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val navController = NavHostFragment.findNavController(fragment)

                try {
                    // A missing room or club gives an empty id, and navigation is still attempted
                    // with it.
                    val clubId = fragment.roomInfo?.club?._id ?: ""
                    val navArg = ActionToClubDetailsFragmentArgs(clubId)
                    // Popping this screen inclusively as it navigates means back from club details
                    // skips the room screen.
                    navController.navigate(navArg, NavOptions.Builder().setPopUpTo(R.id.roomDetailsContainerFragment, true).build())
                } catch (e: Exception) {
                    // Navigation failures are ignored
                }
            }

            else -> {
                (fragment.findCachedViewById(R.id.viewPager) as ViewPager2).setCurrentItem(2)
            }
        }
    }
}
