/*
 * Shows an onboarding screen whose content depends on two stored flags. When "isFirstTimeUser" is
 * true it shows a swipeable pager of onboarding pages with a three-dot worm indicator and hides
 * the single-fragment container. Otherwise, when "NEW_FEATURE_NUMBER_3" is true, it hides the
 * pager and indicator and places a RoomsOnboardingFragment in the container. If neither flag is
 * set, the layout stays as inflated. In every case the main button gets ActionClickListener with
 * code 10.
 */
package gg.veldafen.android.ui.onBoarding

import app.ui.listeners2.ActionClickListener
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.rd.PageIndicatorView
import com.rd.animation.type.AnimationType
import gg.veldafen.android.R
import gg.veldafen.android.util.ViewPagerFixed
import onboarding.OnboardingPageChangeListener
import onboarding.OnboardingPagerAdapter
import onboarding.RoomsOnboardingFragment
import com.pixplicity.easyprefs.library.Prefs
class FeatureOnBoardingActivity : AppCompatActivity() {
    private val viewCache = mutableMapOf<Int, View?>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Logged at error level under a fixed tag naming the screen.
        Log.e("AnalyticsApiImpl screen", "Onboarding Onboarding-1")
        // If setting the status bar color throws, the error is ignored and the layout is still
        // set.
        try {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorSelected)
        } catch (e: Exception) {
        }
        setContentView(R.layout.activity_feature_onboarding)
        // The first-time check runs first, so when both flags are true the pager wins and the
        // feature fragment is never added.
        if ((Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                .getBoolean("isFirstTimeUser", false)) {
            (findCachedViewById(R.id.btnGetStarted) as AppCompatButton).text = resources.getString(R.string.get_started)
            (findCachedViewById(R.id.feature_fragment_container) as FrameLayout).visibility = View.GONE
            (findCachedViewById(R.id.pager) as ViewPagerFixed).adapter = OnboardingPagerAdapter(supportFragmentManager)
            (findCachedViewById(R.id.pageindicator)as PageIndicatorView).setViewPager(findCachedViewById(R.id.pager) as ViewPagerFixed)
            (findCachedViewById(R.id.pager) as ViewPagerFixed).addOnPageChangeListener(OnboardingPageChangeListener(this))
            (findCachedViewById(R.id.pageindicator) as PageIndicatorView).setCount(3)
            (findCachedViewById(R.id.pageindicator) as PageIndicatorView).setAnimationType(
                AnimationType.WORM)
        } else if ((Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                .getBoolean("NEW_FEATURE_NUMBER_3", false)) {
            (findCachedViewById(R.id.btnGetStarted) as AppCompatButton).text = resources.getString(R.string.try_it)
            (findCachedViewById(R.id.pager) as ViewPagerFixed).visibility = View.GONE
            (findCachedViewById(R.id.pageindicator)as PageIndicatorView).visibility = View.GONE
            // The fragment is added, not replaced, into feature_fragment_container.
            supportFragmentManager.beginTransaction()
                .add(R.id.feature_fragment_container, RoomsOnboardingFragment()).commit()
        }
        (findCachedViewById(R.id.btnGetStarted) as AppCompatButton).setOnClickListener(
            ActionClickListener(this, 10))
    }

    /**
     * Caches only non-null results; a missing id is looked up again on each call. The cache is
     * never cleared, since the content view is set once in onCreate.
     */
    fun findCachedViewById(i: Int): View? {
        var view = viewCache[i]
        if (view == null) {
            view = findViewById(i)
            if (view != null) {
                viewCache[i] = view
            }
        }
        return view
    }
}
