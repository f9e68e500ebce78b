/*
 * Builds a poll-creation request from the caller's fields and sends it through the view model's
 * API service. The call is wrapped in a StatefulResponseHandler bound to the view model's
 * pollResult LiveData, which then handles the response with the given context. Any exception is
 * reported with the poll endpoint path and is not rethrown.
 */
package app.polls

import android.content.Context
import com.dravaro.network.data.poll.AddPollData
import com.dravaro.network.data.poll.AddPollRequest
import com.dravaro.network.data.poll.PollOption
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import app.registry.ServiceRegistry
import reporting.ErrorReporter

internal suspend fun addPollCoroutine(
    viewModel: AddPollViewModel,
    context: Context,
    question: String,
    clubId: String,
    roomId: String,
    description: String?,
    options: List<PollOption>
) {
    try {
        val pollData = StatefulResponseHandler(viewModel.pollResult) {
            viewModel.repository.apiService.createPoll(
                AddPollData(
                    AddPollRequest(
                        room = roomId,
                        club = clubId,
                        title = question,
                        description = description ?: "",
                        options = options
                    )
                )
            )
        }
        pollData.handleResponse(context)
    } catch (e: Exception) {
        // When no ErrorReporter is registered, the ?. call skips reporting and the failure is
        // dropped.
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportError(
            "API : /api/v1/poll",
            e
        )
    }
}
