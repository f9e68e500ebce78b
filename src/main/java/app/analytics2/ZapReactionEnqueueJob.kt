/*
 * Queues background downloads for zap reactions that the local database does not mark as
 * downloaded. It reads all stored sync entries and filters the input by itemId. It then inserts
 * the remaining items and enqueues one ZapReactionDownloadWorker per item with its id, url and
 * tag. Finally, it asks the fragment to reload if anything was queued. StreamerDatabaseClient must
 * be initialised first, or enqueue throws.
 */
package app.analytics2

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.zap4.ZapReactionItem
import com.dravaro.worker.ZapReactionDownloadWorker
import database.StreamerDatabaseClient

class ZapReactionEnqueueJob(
    private val reactions: List<ZapReactionItem>,
    private val fragment: BaseFeedFragment
) {

    suspend fun enqueue() {
        val streamerDatabase = StreamerDatabaseClient.streamerDatabase ?: throw RuntimeException(
            "StreamerDatabaseClient class not correctly instantiated. Please call " +
                    "StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate."
        )

        val storedReactions = streamerDatabase.getSyncStateDao().getAll()
        val downloadReactionList: MutableList<ZapReactionItem> = mutableListOf()
        for (reaction in reactions) {
            // Skip reactions that are already stored as downloaded
            val storedReaction = storedReactions.firstOrNull { reaction.itemId == it.itemId }
            if (storedReaction != null && storedReaction.downloaded) {
                continue
            }
            downloadReactionList.add(reaction)
        }

        val streamerDatabase2 = StreamerDatabaseClient.streamerDatabase ?: throw RuntimeException(
            "StreamerDatabaseClient class not correctly instantiated. Please call " +
                    "StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate."
        )

        streamerDatabase2.getSyncStateDao().insertAll(downloadReactionList)

        for (reactionItem in downloadReactionList) {
            // requireContext() throws if the fragment is not attached when this loop runs.
            WorkManager.getInstance(fragment.requireContext())
                .enqueue(
                    OneTimeWorkRequest.Builder(ZapReactionDownloadWorker::class.java)
                        .setInputData(
                            Data.Builder()
                                .putString("id", reactionItem.itemId)
                                .putString("url", reactionItem.url)
                                .putString("tag", reactionItem.tag)
                                .build()
                        )
                        .build()
                )
        }

        // reloadFeedOnReaction receives the whole input list, not only the newly queued items.
        if (downloadReactionList.size > 0)
            fragment.reloadFeedOnReaction(reactions)
    }

}
