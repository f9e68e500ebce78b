package app.util2

import contexts.BaseContextElement
import coroutines.AppDispatchers
import coroutines.CoroutineErrorHandler
import kotlin.coroutines.CoroutineContext

/**
 * CoroutineContext to be used as a launch argument; uncaught exceptions
 * get their stack trace printed.
 */
val loggingContext: CoroutineContext = AppDispatchers.io +
  object : BaseContextElement(CoroutineErrorHandler.Key), CoroutineErrorHandler {
    // This only prints the stack trace; nothing else is done with the exception.
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
      throwable.printStackTrace()
    }
  }
