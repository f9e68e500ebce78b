package widgetsetup

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.streamer.overlay2.StreamerOverlayPaymentWidgetFragment

/**
 * The two tabs of the widget setup sheet (alerts, info). The code has no separate alerts screen,
 * so both tabs show the widget list, StreamerOverlayPaymentWidgetFragment.
 */
class OverlayPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment = StreamerOverlayPaymentWidgetFragment()
}
