package homenav

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.m0_2
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.home.HomeActivityAdapter

class NavListener(view: BottomNavigationView) :
    MenuBuilder.Callback {
    val owner: NavController = view

    /**
     * Returns false for every handled tab id and true for ids that match no branch while a
     * listener is set.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        var ret = false
        val client = owner.client
        if (client != null) {
            // Both casts are unchecked, so a client or activity of any other type throws
            // ClassCastException here.
            val activity = (client as m0_2).b as HomeActivity
            when (item.itemId) {
                R.id.explore_zap -> {
                    activity.selectedNavItemId = item.itemId
                    // Checked before setCurrentItem, so only reselecting the page already shown
                    // refreshes its feed.
                    if (activity.viewPager.currentItem == 1) {
                        activity.adapter?.refreshFeedForTab(HomeActivityAdapter.TabName.ZAP_EXPLORE_FEED)
                    }
                    // Pages switch without the smooth-scroll animation. Page order is 0 zap
                    // friend, 1 explore, 2 notification, 3 room, 4 streamer.
                    activity.viewPager.setCurrentItem(1, false)
                    ret = true
                }

                R.id.notification -> {
                    val notificationIcon = activity.bottomNavigationMenu.menu.findItem(R.id.notification)
                    // Opening the tab swaps the notification icon to the read-state selector.
                    notificationIcon.icon = ResourcesCompat.getDrawable(
                        activity.resources, R.drawable.bottom_navigation_notification_read_selector, null
                    )
                    activity.viewPager.setCurrentItem(2, false)
                    ret = true
                }
                R.id.navigation_room -> {
                    activity.viewPager.setCurrentItem(3, false)
                    ret = true
                }

                R.id.navigation_streamer -> {
                    activity.viewPager.setCurrentItem(4, false)
                    ret = true
                }

                R.id.navigation_zap -> {
                    // Only the two zap tabs record selectedNavItemId.
                    activity.selectedNavItemId = item.itemId
                    if (activity.viewPager.currentItem == 0) {
                        activity.adapter?.refreshFeedForTab(HomeActivityAdapter.TabName.ZAP_FRIEND_FEED)
                    }
                    activity.viewPager.setCurrentItem(0, false)
                    ret = true
                }

            }
        }
        // True only when a listener is set and none of the tabs handled the item
        return client != null && !ret
    }

    override fun onMenuModeChange(menu: MenuBuilder) { /* no-op */
    }
}
