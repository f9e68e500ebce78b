/*
 * Loads one poll's summary on demand: invoke hands StatefulResponseHandler the view model's
 * pollSummary live data and the getPollSummary call for pollId, then runs it with the context.
 */
package app.polls

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class FetchPollsSummary(private val viewModel: PollsResponseViewModel, private val context: Context, private val pollId: String) {
    suspend operator fun invoke() {
        try {
            StatefulResponseHandler(viewModel.pollSummary) {
                viewModel.repository.apiService.getPollSummary(
                    pollId = pollId
                )
            }.handleResponse(context)
        } catch (exception: Exception) {
            // Failures are reported, not rethrown; with no ErrorReporter registered they are
            // dropped.
            ServiceRegistry.getService(ErrorReporter::class.java)
                ?.report("API :f etchPollsSummary", exception)
        }
    }
}
