package api.converter

import kotlin.coroutines.CoroutineContext

object CoroutineErrorContext {

    val exceptionContext: CoroutineContext = xt.u0_2.b + object : vq.a_2(
        xt.e0_2.a_2.a
    ), xt.e0_2 {
        // Failures that reach this handler are only printed, not rethrown or reported elsewhere.
        override fun b0(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
