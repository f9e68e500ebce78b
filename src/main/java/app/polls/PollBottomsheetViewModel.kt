/*
 * Sends three poll actions to the API from a background scope: submitting a vote, ending a poll
 * and deleting one. It publishes each outcome through LiveData. Each method launches one coroutine
 * on an IO scope under a SupervisorJob, so one failed request does not cancel the others. Each
 * wraps its API call in a StatefulResponseHandler bound to a LiveData and reports any exception it
 * catches. Votes and deletions both publish to responseState, while ending a poll publishes to
 * endPollState.
 */
package app.polls

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import api.converter.CoroutineErrorContext
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import com.dravaro.network.data.poll.PollResponse
import com.dravaro.network.data.poll.SubmitPollResponseRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PollBottomsheetViewModel(context: Application) : AndroidViewModel(context) {
    private val repository: ApiClient = ApiClient(context)
    /**
     * SupervisorJob keeps a failure in one launched child from cancelling its siblings or the
     * scope. Dispatchers.IO keeps network calls off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * submitPollResponse and deletePoll share this LiveData, so its observers receive results from
     * both.
     */
    val responseState: MutableLiveData<StatefulResult<Any>> = MutableLiveData()
    val endPollState: MutableLiveData<StatefulResult<Any>> = MutableLiveData()

    fun submitPollResponse(context: Context, pollId: String, responseId: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                // The handler is built around the target LiveData and a lambda that makes the
                // call. handleResponse is then called with the caller's context, which the
                // ViewModel does not keep.
                val handler = StatefulResponseHandler(responseState) {
                    repository.apiService.submitPollResponse(
                        SubmitPollResponseRequest(
                            PollResponse(pollId, responseId)))
                }
                handler.handleResponse(context)
            } catch (e: Exception) {
                // The exception is reported only when an ErrorReporter is registered; otherwise
                // nothing is recorded. The label names the failing call.
                ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : submit poll response", e)
            }
        }
    }

    fun endPoll(context: Context, pollId: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                val handler = StatefulResponseHandler(endPollState) {
                    // Only the poll id is sent, and the outcome goes to endPollState, kept apart
                    // from votes and deletions.
                    repository.apiService.endPoll(pollId)
                }
                handler.handleResponse(context)
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : end poll", e)
            }
        }
    }

    fun deletePoll(context: Context, pollId: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                val handler = StatefulResponseHandler(responseState) {
                    // This deletion reuses responseState rather than a LiveData of its own.
                    repository.apiService.deletePoll(pollId)
                }
                handler.handleResponse(context)
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : delete poll", e)
            }
        }
    }
}
