/*
 * Shows a bottom sheet listing the stream delays held by the activity-scoped
 * StreamerSharedViewModel. Once the view exists, it builds the list with the current delay
 * preselected. Picking a row writes that delay into the view model's LiveData and closes the
 * sheet, and every dismissal logs an analytics event.
 */
package streamdelay

import app.analytics3.AnalyticsApiImpl
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel

class StreamDelayBottomSheet(
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The BottomSheetAboveKeyboard theme is set here because setStyle only takes effect before
        // the dialog is created.
        setStyle(defaultStyle, R.style.BottomSheetAboveKeyboard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bottomsheet_stream_delay, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AnalyticsApiImpl.track(requireContext(), "Close Stream Quality Bottomsheet")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val delays = viewModel.delayList

        val m =    view.findViewById<RecyclerView>(R.id.rvTelraNo)
        // The adapter is set only when the list has none yet, so a view that already carries one
        // keeps it.
        if (m.adapter == null) {
            view.findViewById<RecyclerView>(R.id.rvTelraNo).apply {
                layoutManager =  LinearLayoutManager(requireContext())
                itemAnimator = null
                // indexOf gives -1 when the current delay isn't in the list. A null current value
                // makes the adapter fall back to row 0 instead.
                adapter = StreamDelayAdapter(delays, requireContext(), viewModel.delayLiveData.value, delays.indexOf(viewModel.delayLiveData.value)) {
                    viewModel.delayLiveData.value = it
                    dismiss()
                }
                isNestedScrollingEnabled = true
            }
        }
    }

    /**
     * Shared View Model
     */
    private val viewModel: StreamerSharedViewModel by createViewModelLazy(
        StreamerSharedViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { requireActivity().defaultViewModelProviderFactory }

    )

    companion object {
        const val defaultStyle = DialogFragment.STYLE_NORMAL
    }
}
