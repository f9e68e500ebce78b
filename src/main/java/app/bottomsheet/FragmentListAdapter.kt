/*
 * Supplies a fixed list of fragments that were built beforehand to a ViewPager2, one page per list
 * entry. The adapter returns the listed instance itself rather than creating a new one.
 */
package app.bottomsheet

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentListAdapter(
    fragment: Fragment, private val fragments: ArrayList<Fragment>
) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                fragments[position]
            }

            1 -> {
                fragments[position]
            }

            2 -> {
                fragments[position]
            }

            // Positions past the third page fall back to the first fragment
            else -> fragments[0]
        }
    }

    /**
     * The page count follows the list size, so any page past index 2 gets fragments[0].
     */
    override fun getItemCount() = fragments.size
}
