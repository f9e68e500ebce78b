package zaps

import app.analytics2.BaseFeedFragment
import app.analytics2.ZapReactionEnqueueJob
import app.zap4.ZapReactionItem
import kotlinx.coroutines.CoroutineScope

/**
 * The custom reactions a result brought (ObserverDispatcher 17): those not downloaded yet are stored
 * and their assets queued for ZapReactionDownloadWorker, and the feed then reloads with them.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun ShowReactionsTask(reactions: List<ZapReactionItem>, fragment: BaseFeedFragment, continuation: Any?): suspend CoroutineScope.() -> Unit = {
    ZapReactionEnqueueJob(reactions, fragment).enqueue()
}
