package app.profile2

import androidx.viewpager.widget.ViewPager
import gg.veldafen.streamer.ui.user.ProfileFragment

/** Keeps the profile's tab headers in step when the accounts/payments pager is swiped. */
class ProfilePageChangeListener(private val fragment: ProfileFragment) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        fragment.showTab(position == 0)
    }
}
