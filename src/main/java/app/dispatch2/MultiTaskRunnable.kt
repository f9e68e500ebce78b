package app.dispatch2

import androidx.core.os.bundleOf
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.fragment.app.strictmode.Violation
import app.zap3.ZapContainerFragment
import com.google.firebase.perf.util.l_2
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import gg.veldafen.android.R
import h6.e_2
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import sorting.f
import overlay.OverlayController
import zb.h_2

// Runs one of several small tasks, selected by kind.
class MultiTaskRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val message = target as String?
                val runtimeException = argument as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $message", runtimeException)
                // Rethrowing makes the violation crash whichever thread runs this, which is what
                // PENALTY_DEATH demands; the log above is written first so the message is not
                // lost.
                throw runtimeException
            }
            2 -> {
                val view = target as View
                val keyboard = argument as e_2
                // When this check on e_2's class is true the whole step is skipped, and any
                // Throwable inside is handed to z6.a_2.a instead of escaping run.
                if (!z6.a_2.b(e_2::class.java)) {
                    try {
                        if (view is EditText) {
                            keyboard.b(view)
                        }
                    } catch (th: Throwable) {
                        z6.a_2.a(e_2::class.java, th)
                    }
                }
            }
            1 -> {
                argument as w1.t_2
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            9 -> {
                // Unlike the other kinds, here the fragment is the argument and the zap id is the
                // target.
                val fragment = argument as ZapContainerFragment
                val zapId = target as String
                val nav = fragment.navController
                if (nav != null) {
                    val args = bundleOf(Pair("zapId", zapId))
                    nav.navigate(R.id.homeAllBriraRioListFragment, args)
                }
            }
            6 -> {
                val callable = target as Callable<*>
                val callback = argument as h_2.b_2
                try {
                    val result = callable.call()
                    val errorCallback = callback as zb.`h_2$a`
                    val task = errorCallback.`this$0`
                    val next = result ?: z.a_2.g
                    if (z.a_2.f.b(task, null, next)) {
                        z.a_2.g(task)
                    }
                } catch (exception: Exception) {
                    val errorCallback2 = callback as zb.`h_2$a`
                    errorCallback2.a(exception)
                }
            }
            3 -> {
                val list = target as CopyOnWriteArrayList<*>
                val callback = argument as b8.d_2.b_2
                b8.p_2.J(list, callback)
            }
            8 -> {
                val listener = target as he.d_2
                val client = argument as l_2
                val info = listener.c(client)
                if (info != null) {
                    listener.b.add(info)
                }
            }
            5 -> {
                val runnable = target as f.b_2
                val eventListener = argument as f.a_2
                if (!runnable.c) {
                    eventListener.i(runnable.b)
                }
            }
            7 -> {
                val cache = target as ae.v_2
                val context = argument as Context?
                if (cache.a == null && context != null) {
                    cache.a = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            10 -> {
                val fragment = target as RoomDetailsContainerFragment
                val event = argument as RoomPusherEvent
                fragment.showNotification(R.color.green_internal_notification_background, event.payload.toast)
            }
            4 -> {
                val dispatcher = target as com.google.android.exoplayer2.audio.a_2.a_3
                val counters = argument as e8.d_2
                // synchronizes with writers of the counters before handing them on
                synchronized(counters) {}
                dispatcher.b.p(counters)
            }
            else -> {
                val flag = target as Ref.BooleanRef
                val overlay = argument as OverlayController
                // The overlay is hidden only while the flag is still false.
                if (!flag.element) {
                    overlay.hideDndOverlay()
                }
            }
        }
    }

    /**
     * Takes the String target first and kind second, reordering them into the primary constructor.
     */
    constructor(target: String, kind: Int, argument: Any?) : this(kind, target, argument)
}
