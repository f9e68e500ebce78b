/*
 * Provides one CoroutineContext that runs work on Dispatchers.IO and prints the stack trace of any
 * uncaught exception. Under standard coroutine rules, the handler only sees failures from root
 * coroutines started with launch.
 */
package api.converter

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

object CoroutineErrorContext {

    val exceptionContext: CoroutineContext = Dispatchers.IO + object : AbstractCoroutineContextElement(
        CoroutineExceptionHandler.Key
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
