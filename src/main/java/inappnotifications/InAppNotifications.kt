package inappnotifications

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.tabs.TabController
import gg.veldafen.android.R
import gg.veldafen.in_app_notification.ui.InAppFloatingNotificationFragment
import gg.veldafen.in_app_notification.ui.InAppHeaderNotificationFragment

/**
 * The in-app notification service: makes the header and floating fragments HomeActivity shows, and (as the
 * TabController the screens look up) floats the notification view a screen hands over at the bottom of home.
 */
class InAppNotifications : InAppNotificationModule, TabController {
    private var header: InAppHeaderNotificationFragment? = null
    private var floating: InAppFloatingNotificationFragment? = null
    private var pending: View? = null

    override fun createHeaderFragment(): Fragment = InAppHeaderNotificationFragment().also { header = it }

    override fun createFloatingFragment(): Fragment = InAppFloatingNotificationFragment().also { floating = it }

    override fun getFirstTab(): Fragment = header ?: createHeaderFragment()

    override fun getSecondTab(): Fragment = floating ?: createFloatingFragment()

    /** Takes the notification view a screen wants shown; the onStart that follows shows it. */
    override fun onTabDetached(container: View) {
        pending = container
    }

    override fun onTabAttached(container: View) {}

    /** Shows the view handed over, in the floating container, for [SHOWN_MS]. */
    override fun onStart() {
        val view = pending ?: return
        val container = floating?.findContainerView(R.id.floating_notification_container) as FrameLayout? ?: return
        pending = null
        (view.parent as ViewGroup?)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
        container.visibility = View.VISIBLE
        container.postDelayed({ container.visibility = View.GONE }, SHOWN_MS)
    }

    /** Hides the floating notification now. */
    override fun onStop() {
        (floating?.findContainerView(R.id.floating_notification_container) as FrameLayout?)?.visibility = View.GONE
    }

    /** Drops a view handed over and not shown yet. */
    override fun onReset() {
        pending = null
    }

    companion object {
        const val SHOWN_MS = 3000L
    }
}
