package app.util2

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object CoroutineErrorHandling {
  /**
   * CoroutineContext to be used as a launch argument; uncaught exceptions
   * get their stack trace printed.
   */
  val loggingContext: CoroutineContext = Dispatchers.IO +
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
      // This only prints the stack trace; nothing else is done with the exception.
      override fun handleException(context: CoroutineContext, throwable: Throwable) {
        throwable.printStackTrace()
      }
    }
}
