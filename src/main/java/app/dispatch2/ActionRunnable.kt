/*
 * Runs one deferred action chosen by kind, casting the untyped target and argument to the types
 * that action needs. Kinds 1 to 4 do nothing, kind 5 opens club details, and every other kind
 * fetches a zap's status.
 */
package app.dispatch2

import app.zap.home.fetchZapStatus
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.zap3.ZapContainerFragment
import androidx.core.os.bundleOf
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R

// Runs one of several small tasks, selected by kind.
class ActionRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> { }
            2 -> { }
            3 -> { }
            4 -> { }
            5 -> {
                val fragment = target as ZapContainerFragment
                val clubId = argument
                val nav = fragment.navController
                // Navigation is skipped with no error when the fragment has no controller.
                if (nav != null) {
                    val args = bundleOf(Pair("clubId", clubId))
                    nav.navigate(R.id.clubDetailsFragment, args)
                }
            }
            else -> { // default (case 0)
                val fragment = target as HomeAllZapListFragment
                val zapId = argument as String

                // Checked first because requireContext throws on a detached fragment, so a
                // detached fragment just drops the request.
                if (fragment.isAdded) {
                    val viewModel = fragment.viewModel
                    val context = fragment.requireContext()
                    // The fetch runs in the view model's scope, so it outlives the fragment's view
                    // but is cancelled when the view model is cleared.
                    viewModel.viewModelScope.launch { fetchZapStatus(viewModel, context, zapId) }
                }
            }
        }
    }
}
