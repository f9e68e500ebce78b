/*
 * Gives an IO-dispatcher coroutine context whose handler prints the stack trace of any uncaught
 * exception.
 */
package api

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

object CoroutineErrorHandling {
    private val errorHandler = CoroutineExceptionHandler { _, e ->
        e.printStackTrace()
    }

    val errorContext = Dispatchers.IO + errorHandler
}
