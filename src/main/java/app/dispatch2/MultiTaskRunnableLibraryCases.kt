// Cases that R8 merged into MultiTaskRunnable from libraries (their own copies are in the served jars), moved here
// verbatim from MultiTaskRunnable. This file stays out of the build (README, "Left out").

import android.view.View
import android.widget.EditText

import h6.e_2
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList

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

                    val args = r0.d_2.a(Pair("zapId", zapId))
                    nav.l(R.id.homeAllBriraRioListFragment, args)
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

                fragment.showNotification(R.color.green_internal_notification_background, event.payload.toast)
            }
            4 -> {
                val dispatcher = target as com.google.android.exoplayer2.audio.a_2.a_3
                val counters = argument as e8.d_2
                // synchronizes with writers of the counters before handing them on
                synchronized(counters) {}
                dispatcher.b.p(counters)
