// kotlinx.coroutines' launch and Dispatchers under the shortened names the R8-merged switch
// classes call (BuildersKt.launch$default: scope, context, block, default-mask).
package async

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Both launch helpers just forward to kotlinx.coroutines' launch on the given scope.
 */
object CoroutineBuilders {
    /**
     * A null context becomes EmptyCoroutineContext, so the new job runs with the scope's own
     * context.
     */
    fun launchTask(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = block)

    /**
     * A null start falls back to CoroutineStart.DEFAULT, so the block is scheduled right away.
     */
    fun launchJob(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)
}

object CoroutineDispatchers {
    /**
     * Each read returns Dispatchers.IO.
     */
    val io: CoroutineDispatcher get() = Dispatchers.IO
}
