package creator

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The creator's tab pages (Covers, Camera, Text), in tab order.
 */
class MediaPagerAdapter(activity: FragmentActivity, val pages: List<Fragment>) : FragmentStateAdapter(activity) {

    /** The pager starts on the first page. */
    fun currentPosition(): Int = 0

    override fun createFragment(position: Int): Fragment = pages[position]

    override fun getItemCount(): Int = pages.size
}
