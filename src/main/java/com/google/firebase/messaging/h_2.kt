/*
 * Runs one of three actions chosen by a, casting b, c and d to the types that action needs, so
 * mismatched arguments throw ClassCastException when run. Case 0 passes them to k_2.b, case 1
 * passes them to GaugeManager.c, and any other value starts an 800 ms transition on three
 * TransitionDrawables.
 */
package com.google.firebase.messaging

import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.perf.session.gauges.GaugeManager
import gauges.GaugeState

class h_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
) : Runnable {
    override fun run() {
        when (a) {
            0 -> k_2.b(b as k_2, c as Intent, d as TaskCompletionSource<*>)
            1 -> GaugeManager.c(b as GaugeManager, c as String, d as GaugeState)
            else -> {
                val transitionDrawable = b as TransitionDrawable
                val transitionDrawable2 = c as TransitionDrawable
                val transitionDrawable3 = d as TransitionDrawable
                // All three start in the same run call, so they transition together.
                transitionDrawable.startTransition(800)
                transitionDrawable2.startTransition(800)
                transitionDrawable3.startTransition(800)
            }
        }
    }
}
