package zaps

import app.analytics2.AlbeZoFragment2
import app.zap4.ZapReactionItem
import kotlinx.coroutines.CoroutineScope

/** Reloads the zap feed with the custom reactions a result brought (ObserverDispatcher 17). */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun ShowReactionsTask(reactions: List<ZapReactionItem>, fragment: AlbeZoFragment2, continuation: Any?): suspend CoroutineScope.() -> Unit = {
    fragment.reloadFeedOnReaction(reactions)
}
