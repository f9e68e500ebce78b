package app.dispatch2

import app.zap.home.fetchZapStatus
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.zap3.ZapContainerFragment
import androidx.core.os.bundleOf
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.l_2
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R
import je.d_2
import je.m_2
import uc.s0_2

// Runs one of several small tasks, selected by kind.
class ActionRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    /**
     * Each kind casts target and argument to its own types, so a pair built for one kind throws
     * ClassCastException under another.
     */
    override fun run() {
        when (kind) {
            1 -> {
                val task = (target as s0_2.b_2)
                task.a((argument as vd.b_2).a)
            }
            2 -> {
                val trace = target as AppStartTrace
                val builder = argument as m_2.b_2
                val inner = builder.l() as m_2
                val display = d_2.FOREGROUND_BACKGROUND
                trace.b.c(inner, display)
            }
            3 -> {
                val listener = target as he.a_2
                val client = argument as l_2
                val info = listener.b(client)
                // Only a non-null result is added, so the list never gains null entries.
                if (info != null) {
                    listener.a.add(info)
                }
            }
            4 -> {
                val listener = target as he.d_2
                val client = argument as l_2
                val info = listener.c(client)
                if (info != null) {
                    listener.b.add(info)
                }
            }
            5 -> {
                val fragment = target as ZapContainerFragment
                val clubId = argument
                val nav = fragment.navController
                // Without a navController the run does nothing.
                if (nav != null) {
                    val args = bundleOf(Pair("clubId", clubId))
                    nav.navigate(R.id.clubDetailsFragment, args)
                }
            }
            else -> { // default (case 0)
                // Every kind not listed above, including 0, lands here.
                val fragment = target as HomeAllZapListFragment
                val zapId = argument as String

                // The fragment may be detached by the time this runs, and requireContext() would
                // then throw, so the fetch starts only while it is added.
                if (fragment.isAdded) {
                    val viewModel = fragment.viewModel
                    val context = fragment.requireContext()
                    viewModel.viewModelScope.launch { fetchZapStatus(viewModel, context, zapId) }
                }
            }
        }
    }
}
