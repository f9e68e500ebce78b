/*
 * Shows a full-screen dialog that sends one report about a room member and closes when a result
 * arrives. onViewCreated reads the ids and request from the arguments and launches a coroutine in
 * the view model's scope. That coroutine passes the view model's reportResult LiveData and a
 * suspend API call to StatefulResponseHandler. The fragment observes the same LiveData and
 * dismisses itself on any non-null value, while exceptions go to the registered ErrorReporter.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import api.converter.CoroutineErrorContext
import com.dravaro.network.reportUser.ReportUserRequest
import app.ui.support.WindowFlags
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.launch
import reporting.ErrorReporter
import okhttp3.ResponseBody
import app.registry.ServiceRegistry

class RoomUserReportFragment : DialogFragment() {
    /**
     * viewModels gives a Lazy, so each use reads .value; the instance survives configuration
     * changes.
     */
    private val viewModel = viewModels<RoomUserReportViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_report_room_user, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.let { WindowFlags.applyFlags(0, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Registered before the request starts and bound to the view lifecycle, so the result is
        // seen and observation stops with the view.
        viewModel.value.reportResult.observe(viewLifecycleOwner) { result -> handleReportResult(result) }
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments become empty strings and an empty request, and the call is still made.
        val roomId = arguments?.getString("rooom_id") ?: ""
        val memberId = arguments?.getString("member_id") ?: ""
        val reportUserRequest = arguments?.getParcelable<ReportUserRequest>("report_user_request") ?: ReportUserRequest("")

        val reportViewModel = viewModel.value
        // Taken here, outside the coroutine that runs on Dispatchers.Default.
        val context = requireContext()
        // Skipped when restoring state, so recreation does not send the report twice.
        if (savedInstanceState == null) reportViewModel.viewModelScope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                val statefulResponse = StatefulResponseHandler(
                    reportViewModel.reportResult,
                    suspend {
                        reportViewModel.repository.apiService.reportRoomMember(roomId, memberId, reportUserRequest)
                    }
                )
                statefulResponse.handleResponse(context)
            } catch (error: Exception) {
                // No report is made when the registry returns null.
                ServiceRegistry.getService(ErrorReporter::class.java)?.report(
                    "API : api/v1/report/",
                    error
                )
            }
        }

    }

    // Closes the dialog once the report request has produced a result
    private fun handleReportResult(result: StatefulResult<ResponseBody>?) {
        // Null means no result yet.
        if (result != null) {
            dismiss()
        }
    }
}
