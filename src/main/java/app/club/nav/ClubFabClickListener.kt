/*
 * Handles clicks on views of ClubDetailsFragment; the constructor's action code picks one of four
 * behaviours: move the club pager to page 3, open club settings, open or close the create menu, or
 * open the member list. Every branch reads views through the fragment's findCachedViewById, so the
 * listener works only while those views are in the fragment's layout.
 */
package app.club.nav

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.dravaro.ui.club.ClubDetailsFragment
import gg.veldafen.android.R

class ClubFabClickListener(private val fragment: ClubDetailsFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                (fragment.findCachedViewById(R.id.clubViewPager) as ViewPager2).currentItem = 3
            }
            1 -> {
                // needsRefresh is set before navigating away to settings, so it is already true
                // when the fragment next reads it.
                fragment.needsRefresh = true
                fragment.findNavController().navigate(R.id.clubSettingsFragment, null)
            }
            2 -> {
                val findViewById = fragment.findCachedViewById(R.id.create_fab_option)
                // The visibility of create_fab_option stands for the menu's open state. If it is
                // visible, the click collapses the menu; if it is gone, invisible or missing
                // (null), the menu is expanded.
                if (findViewById?.visibility == View.VISIBLE) {
                    fragment.collapseFab()
                } else {
                    (fragment.findCachedViewById(R.id.addNewRoomToClub) as LinearLayout)
                        .setBackgroundResource(R.drawable.background_rounded_corner_gray_black_14dp)
                    (fragment.findCachedViewById(R.id.ivAddNewRoom) as ImageView)
                        .setImageResource(R.drawable.ic_fab_close)
                    (fragment.findCachedViewById(R.id.tvAddNewRoom) as TextView).visibility = View.GONE
                    // The ?. lets a missing option view be skipped, while the casts on the other
                    // views throw if any of them is absent.
                    fragment.findCachedViewById(R.id.create_fab_option)?.visibility = View.VISIBLE
                    (fragment.findCachedViewById(R.id.fab_overlay) as ImageView).visibility = View.VISIBLE
                }
            }
            else -> {
                // Any action other than 0, 1 or 2 ends here, passing true to openClubMembers.
                fragment.openClubMembers(true)
            }
        }
    }
}
