/*
 * Maps bottom-navigation taps to ViewPager2 pages, switching without animation: zap 0, explore 1,
 * notification 2, room 3, streamer 4. Only the two feed tabs record selectedNavItemId. Re-tapping
 * a feed tab while its page is already showing refreshes that feed. The notification tab also
 * swaps its icon for the read-state selector.
 */
package homenav

import android.view.MenuItem
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.home.HomeActivityAdapter

class NavListener(val activity: HomeActivity) :
    NavigationBarView.OnItemSelectedListener {

    /**
     * Returns true for every handled tab id, which selects it, and false for ids that match no
     * branch.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        var ret = false
        // The view is looked up on every tap, and the cast fails if the cached view is not a
        // ViewPager2.
        val viewPager = activity.findCachedViewById(R.id.viewPager) as ViewPager2
        when (item.itemId) {
            R.id.explore_zap -> {
                activity.selectedNavItemId = item.itemId
                // The check runs before setCurrentItem, so the refresh fires only when the user
                // was already on page 1. Arriving from another page just switches pages.
                if (viewPager.currentItem == 1) {
                    activity.adapter?.refreshFeedForTab(HomeActivityAdapter.TabName.ZAP_EXPLORE_FEED)
                }
                viewPager.setCurrentItem(1, false)
                ret = true
            }

            R.id.notification -> {
                // Replacing the drawable marks notifications as read in the bar. Nothing in this
                // file restores the unread icon.
                val notificationIcon = (activity.findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).menu.findItem(R.id.notification)
                notificationIcon.icon = ResourcesCompat.getDrawable(
                    activity.resources, R.drawable.bottom_navigation_notification_read_selector, null
                )
                viewPager.setCurrentItem(2, false)
                ret = true
            }
            R.id.navigation_room -> {
                viewPager.setCurrentItem(3, false)
                ret = true
            }

            R.id.navigation_streamer -> {
                viewPager.setCurrentItem(4, false)
                ret = true
            }

            R.id.navigation_zap -> {
                activity.selectedNavItemId = item.itemId
                // Same reselect rule as explore: the friend feed refreshes only if page 0 was
                // already current.
                if (viewPager.currentItem == 0) {
                    activity.adapter?.refreshFeedForTab(HomeActivityAdapter.TabName.ZAP_FRIEND_FEED)
                }
                viewPager.setCurrentItem(0, false)
                ret = true
            }

        }
        return ret
    }
}
