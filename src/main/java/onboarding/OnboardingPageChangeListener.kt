/*
 * Drives the onboarding pager's look as pages change. Each selected page moves the dot indicator,
 * then sets the status bar colour and the parent layout background for that page. The scroll
 * callbacks are empty, so only settling on a page causes changes. The class holds only the
 * activity and looks views up by id on every selection.
 */
package onboarding

import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.rd.PageIndicatorView
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.FeatureOnBoardingActivity
import androidx.core.content.ContextCompat

class OnboardingPageChangeListener(val activity: FeatureOnBoardingActivity) : ViewPager.OnPageChangeListener{
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The indicator moves for any position, even one that matches no branch below.
     */
    override fun onPageSelected(position: Int) {
        activity.findViewById<PageIndicatorView>(R.id.pageindicator).setSelection(position)
        // Position is zero-based, so one is added to match pages 1 to 3; any other position
        // matches no branch and changes only the indicator.
        when (position + 1) {
            1 -> {
                // Logged at error level under a fixed tag, with one message per page.
                Log.e("AnalyticsApiImpl screen", "Onboarding Onboarding-1")
                // Any exception from setting the status bar colour is swallowed, so the background
                // change below still runs.
                try {
                    activity.getWindow()
                        .setStatusBarColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.colorSelected
                            )
                        )
                } catch (e: Exception) {
                }
                activity.findViewById<ConstraintLayout>(R.id.parentLayout)
                    .setBackgroundResource(R.drawable.onboarding_background)
            }
            2 -> {
                Log.e("AnalyticsApiImpl screen", "Onboarding Onboarding-2")
                try {
                    activity.getWindow()
                        .setStatusBarColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.colorSelected
                            )
                        )
                } catch (e: Exception) {
                }
                activity.findViewById<ConstraintLayout>(R.id.parentLayout)
                    .setBackgroundResource(R.drawable.onboarding_background)
            }
            // The third page differs from the first two: its status bar uses colorPrimaryDark and
            // its background is the screen3 drawable.
            3 -> {
                Log.e("AnalyticsApiImpl screen", "Onboarding Onboarding-3")
                try {
                    activity.getWindow()
                        .setStatusBarColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.colorPrimaryDark
                            )
                        )
                } catch (e: Exception) {
                }
                activity.findViewById<ConstraintLayout>(R.id.parentLayout)
                    .setBackgroundResource(R.drawable.onboarding_background_screen3)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
