// Cases that R8 merged into DispatchRunnable from libraries (their own copies are in the served jars), moved here
// verbatim from DispatchRunnable. This file stays out of the build (README, "Left out").

import android.content.Context
import app.parcel.i0
import com.google.android.gms.common.util.BiConsumer
import app.dispatch3.t_2
import app.dispatch3.u_2


            0 ->
            { val owner = arg1 as t_2; val entry = arg2 as a2.e_2; val holder = arg3 as u_2
                entry.c();
                holder.b;
                throw NullPointerException() };
            /**
             * The value from u6.o_2.a() is stored for applicationId and saved to private
             * preferences only when its length() is non-zero. The save uses apply(), which writes
             * asynchronously, and the time is recorded in u6.o_2.e. The calls to u6.o_2.e() and
             * the reset of u6.o_2.b to false run in both cases.
             */
            1 ->
            {
                val applicationId = arg1 as String
                val context = arg2 as Context
                val gateKeepersKey = arg3 as String

                var gateKeepers = u6.o_2.a()
                if (gateKeepers.length() != 0) {
                    u6.o_2.d(applicationId, gateKeepers)
                    context.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", Context.MODE_PRIVATE)
                        .edit()
                        .putString(gateKeepersKey, gateKeepers.toString())
                        .apply()
                    u6.o_2.e = System.currentTimeMillis()
                }
                u6.o_2.e()
                u6.o_2.b.set(false);
            }
            2 ->
            {
                val responseInfo = arg1 as x8.i_2.a_2
                val owner = arg2 as x8.i_2
                val entry = arg3 as x8.e_2.a_2

                val collector = owner as c8.a_2
                val state = collector.c
                // An index of -1 means state.g does not hold entry.a. The timeline then falls back
                // to i0.a, and the sequence number falls back to responseInfo.a rather than being
                // read from state.g.
                val windowIndex = state.g.a(entry.a)
                val isDone = windowIndex != -1
                val timeline = if (isDone) state.g else i0.a
                val mediaPeriodId = responseInfo.a
                val windowSequenceNumber = if (isDone) state.g.d(windowIndex, state.c, false).c else mediaPeriodId
                val mediaPeriodHolder = c8.a_2.a_3(windowSequenceNumber, timeline, entry)
                val holders = state.a
                // The new holder is appended to state.a and mapped from entry in state.b. state.d
                // always points at the first holder. state.e is set too, but only when this is the
                // first holder and state.g.m() is false.
                holders.add(mediaPeriodHolder)
                state.b.put(entry, mediaPeriodHolder)
                state.d = holders[0]
                if (holders.size == 1 && !state.g.m()) {
                    state.e = state.d
                }
                // After collector.L runs, every listener in collector.a gets E() in iteration
                // order, and then the case returns.
                collector.L(mediaPeriodId, entry)
                val listeners = collector.a.iterator()
                while (true) {
                    if (!listeners.hasNext()) {
                        return
                    }
                    listeners.next().E()
                }
            }
            3 ->
            {
                val owner = arg1 as zb.g_2
                val runnable = arg2 as Runnable
                val scheduledTimeMs = arg3 as zb.h_2.b_2

                    // Wraps the runnable and its scheduled time in a task and hands it to
                    // owner.a.execute, so the task runs on that executor, not on this thread.
                    with(owner) {
                        val task = androidx.lifecycle.e_2(runnable, scheduledTimeMs);
                        a.execute(task)
                    }
            }
            4 ->
            {
                val entry = arg1 as ie.d_2
                val storedTopic = arg2 as je.h_2
                val callback = arg3 as je.d_2

                    // Builds a message with je.i_2.D(), calls n() on it, sets storedTopic on it,
                    // and passes the builder and callback to the entry's d().
                    with(entry) { val builder = je.i_2.D();builder.n();je.i_2.A(builder.b, storedTopic)
                        d(builder,callback) }
            }
            5 ->
            {
                val consumer = arg1 as BiConsumer<String, me.d_2>
                val key = arg2 as String
                val url = arg3 as me.d_2
                // Passes the key and value to the consumer unchanged.
                consumer.accept(key, url)
            }
            else -> {
                // Any other id passes the listener's enclosing instance and the Throwable to
                // entry.a.
                val listener = arg1 as gw.h_2.a_2.a
                val entry = arg2 as gw.d_2
                val event = arg3 as Throwable
                    entry.a(listener.`this$0`, event)
            }
