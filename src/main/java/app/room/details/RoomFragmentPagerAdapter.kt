/*
 * Serves a fixed, prebuilt list of fragments to ViewPager2. The page count is the list size, and
 * each position returns the stored instance at that index.
 */
package app.room.details

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Fragment pager adapter that communicate with ViewPager2
 */
class RoomFragmentPagerAdapter(fragment: Fragment, fragmentList: List<out Fragment>) : FragmentStateAdapter(fragment) {
    val fragments: List<Fragment> = fragmentList

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
