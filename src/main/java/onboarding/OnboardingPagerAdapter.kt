/*
 * Supplies the three onboarding introduction pages to a pager, creating a new fragment for each
 * position requested.
 */
package onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class OnboardingPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    val enabled = true

    override fun getCount(): Int {
        return 3
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                FirstIntroductionFragment()
            }

            1 -> {
                SecondIntroductionFragment()
            }

            2 -> {
                ThirdIntroductionFragment()
            }

            else -> {
                FirstIntroductionFragment()
            }
        }
    }

    /**
     * POSITION_NONE tells the pager that every item may have changed, so a data set change
     * recreates the pages instead of keeping them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
