/*
 * Handles a tap on the zap list by kind: 0 switches the host activity to page 1, and the cast
 * throws if that activity is not a HomeNavHost; other kinds open profile search.
 */
package app.zap.home

import android.view.View
import androidx.navigation.fragment.findNavController
import app.registry.HomeNavHost
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R

class ZapActionClickListener(private val fragment: HomeAllZapListFragment, private val kind: Int) :
        View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
        0 -> {
            (fragment.requireActivity() as HomeNavHost).setCurrentPage(1)
        }
        else -> {
            fragment.findNavController().navigate(R.id.action_homeAllZapListFragment_to_profileSearchFragment, null)
        }
    }
}
}
