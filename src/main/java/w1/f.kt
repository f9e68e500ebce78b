/*
 * Cancellation handler: invoking it with any cause, even null, cancels signal a and then calls
 * d(null) on job b.
 */
package w1

import android.os.CancellationSignal
import xt.g2_2
import xt.n1_2

class f(signal: CancellationSignal, job: g2_2) : (Throwable?) -> Unit {
    @JvmField
    val a: CancellationSignal = signal

    @JvmField
    val b: n1_2 = job

    override fun invoke(e: Throwable?) {
        a.cancel()

        b.d(null)
    }
}
