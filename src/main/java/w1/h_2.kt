/*
 * Runs a Callable for y_2 either inline or on a dispatcher from i_2, suspending the caller until a
 * result arrives. In a, the wait is cancellable, and cancelling the caller fires f, which cancels
 * both the CancellationSignal and the launched job.
 */
package w1

import android.os.CancellationSignal
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import xt.g1_2

object h_2 {
    @JvmStatic
    suspend fun a(
        roomDatabase: y_2,
        signal: CancellationSignal,
        callable: Callable<*>
    ): Any? {
        // When m() and j() both return true, the callable runs on the calling thread without
        // suspending, and its exceptions propagate directly.
        return if (roomDatabase.m() && roomDatabase.j()) {
            callable.call()
        } else {
            val coroutineKeyContext = coroutineContext[e0_2.a]
            val dispatcher = i_2.a(roomDatabase)

            suspendCoroutineUninterceptedOrReturn<Any?> { uninterceptedContinuation ->
                val continuation = xt.l_2<Any?>(1, uninterceptedContinuation.intercepted())
                continuation.t()
                val job = xt.f.f(
                    g1_2.a, dispatcher,
                    null,
                    g_2(callable, continuation, null),
                    2
                )
                // Cancel the signal and the launched job when the caller is cancelled.
                continuation.x(f(signal, job))
                // The value of s() is returned from this block, so the caller either gets the
                // result at once or stays suspended until continuation is resumed.
                continuation.s()
            }
        }
    }

    /**
     * Same inline shortcut as a, but it takes its dispatcher from i_2.b and registers no
     * cancellation handler.
     */
    @JvmStatic
    suspend fun b(roomDatabase: y_2, callable: Callable<*>): Any? {
        return if (roomDatabase.m() && roomDatabase.j()) {
            callable.call()
        } else {
            val coroutineKeyContext = coroutineContext[e0_2.a]
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                xt.f.h(
                    continuation, i_2.b(roomDatabase),
                    e_2(callable, null)
                )
            }
        }
    }
}
