package app.dispatch3

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ui.error.ErrorDialogFragment
import ui.error.ErrorParam

/**
 * Runnable whose action is chosen by [kind]; written from its one caller, ErrorSheetCallbackDelay:
 * 8 shows the error sheet for an ErrorParam on an activity, with the callback the sheet runs on its
 * action button (as ActionRunnable 11 does without one). Other kinds do nothing.
 */
class TaskRunnable(val kind: Int, val target: Any?, val argument: Any?, val extra: Any?) : Runnable {
    override fun run() {
        when (kind) {
            8 -> {
                val error = target as ErrorParam
                @Suppress("UNCHECKED_CAST")
                val onDismiss = argument as (() -> Unit)?
                val activity = extra as FragmentActivity
                val errorDialog = ErrorDialogFragment()
                val bundle = Bundle()
                bundle.putString("title", error.title)
                bundle.putString("desc", error.desc)
                bundle.putString("actionText", error.actionText)
                val ctas = error.ctas
                bundle.putString("cta", if (ctas == null || ctas.isEmpty()) "" else ctas[0].toString())
                errorDialog.arguments = bundle
                errorDialog.callback = onDismiss
                errorDialog.show(activity.supportFragmentManager, errorDialog.tag)
            }
            else -> {}
        }
    }
}
