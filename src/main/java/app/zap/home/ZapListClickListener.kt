/*
 * Handles zap list clicks by an action code. Code 0 navigates from the zap list to profile search,
 * and any other code reloads the zaps.
 */
package app.zap.home

import android.view.View
import androidx.navigation.fragment.findNavController
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R

class ZapListClickListener(private val fragment: HomeAllZapListFragment, private val action: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            ACTION_SEARCH -> {
                // findNavController throws if the fragment has no NavController.
                fragment.findNavController().navigate(R.id.action_homeAllZapListFragment_to_profileSearchFragment)
            }

            else -> {
                fragment.reloadZaps()
            }
        }
    }

    companion object {
        const val ACTION_SEARCH = 0
    }
}
