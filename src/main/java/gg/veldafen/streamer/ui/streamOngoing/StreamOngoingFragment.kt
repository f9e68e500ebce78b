/*
 * Shown when a stream is already running or queued. At view creation it reads the stream state
 * stored on StreamService; any state isStreamingState rejects relabels the screen for cancelling.
 * The end button opens a confirm dialog whose "Yes" calls onStreamStop(true). The one dialog
 * reference is replaced on each tap and dismissed and cleared in onDestroyView.
 */
package gg.veldafen.streamer.ui.streamOngoing

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.core.content.ContextCompat
import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.service.StreamService
import app.stream.service.StreamStateChecks
import app.ui.listeners2.ActionClickListener

class StreamOngoingFragment : BaseNavFragment() {

    /**
     * Holds at most one confirm dialog, so repeated taps never stack dialogs.
     */
    var alertDialog: AlertDialog? = null
    private val viewModel: StreamerSharedViewModel by activityViewModels()
    /** Ends (or cancels) the stream: "yes" on the stop dialog of app.ui.handlers.ActionClickListener 16. */
    fun stopStream() = viewModel.onStreamStop(true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_stream_already_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This changes the activity's window, so the colour stays after this fragment is gone.
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.color150)
        val recordingActive = StreamService.recordingActive
        val streamState = StreamService.streamState
        // When false, the layout's default title, description and button text are kept.
        val isQueued = !StreamStateChecks.isStreamingState(streamState)
        if (isQueued) {
            requireView().findViewById<AppCompatButton>(R.id.btnEndStream).text = "Cancel Stream"
            requireView().findViewById<TextView>(R.id.tvTitle).text = "Upcoming Live Stream"
            requireView().findViewById<TextView>(R.id.tvDesc).text = "Looks like you have an upcoming live stream. Cancel stream and try again."
        }
        requireView().findViewById<AppCompatButton>(R.id.btnContinue).setOnClickListener(ActionClickListener(this, 18))

        requireView().findViewById<AppCompatButton>(R.id.btnEndStream).setOnClickListener {
            // Closes any dialog from an earlier tap before the new one is built.
            alertDialog?.dismiss() // Cancel old dialog
            alertDialog = AlertDialog.Builder(requireActivity())
                .setMessage("End current live stream and go to home")
                .setPositiveButton("Yes") { dialog, _ ->
                    dialog.dismiss()
                    // Same call stopStream makes.
                    viewModel.onStreamStop(true)
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    override fun onDestroyView() {
        // Closes the dialog before the view goes, so it cannot outlive the screen; the null lets a
        // later view start fresh.
        alertDialog?.dismiss()
        alertDialog = null
        super.onDestroyView()
    }
}
