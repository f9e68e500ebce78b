/*
 * Bottom sheet that lists the resolution options held by the activity-shared
 * RecorderSharedViewModel. onViewCreated sets up the list and its adapter once, seeding the
 * checked row from the current resolution or the default. Picking an option runs
 * QualitySelectedAction, which writes the choice back and dismisses the sheet. The list view is
 * found through viewCache, which is cleared when the view is destroyed.
 */
package recorder.quality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.veldafen.android.R
import gg.veldafen.streamer.RecorderSharedViewModel

class QualityDialogFragment : BottomSheetDialogFragment() {

    /**
     * Keyed by view id; holds views of the current view hierarchy only.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // ViewModel shared with the host activity
    val viewModel: RecorderSharedViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_record_quality, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so a recreated view must be looked
        // up again.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Create the adapter only if it hasn't been created already
        if ((findQualityListView(R.id.rvRecordingQuality) as RecyclerView).adapter == null) {
            (findQualityListView(R.id.rvRecordingQuality) as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
            (findQualityListView(R.id.rvRecordingQuality) as RecyclerView).itemAnimator = null

            // Created per adapter and bound to this fragment, so selection can update the view
            // model and dismiss the sheet.
            val onQualitySelected = QualitySelectedAction(this)

            // indexOf gives -1 when no resolution is selected or it is not among the options.
            val idx = viewModel.resolutionOptions.indexOf(viewModel.selectedResolution.value)
            // For example, with options [a, b, c], no selection and default b, the index is 1; if
            // the default is missing too it stays -1.
            val selectedQualityIndex = if (idx != -1) idx else viewModel.resolutionOptions.indexOf(viewModel.defaultResolution)

            val qualityAdapter = QualityAdapter(
                items = viewModel.resolutionOptions,
                context = requireContext(),
                currentQuality = viewModel.selectedResolution.value,
                selectedIndex = selectedQualityIndex,
                onQualitySelected = onQualitySelected
            )

            // Set the adapter to the RecyclerView
            (findQualityListView(R.id.rvRecordingQuality) as RecyclerView).adapter = qualityAdapter
            (findQualityListView(R.id.rvRecordingQuality) as RecyclerView).isNestedScrollingEnabled = true
        }
    }

    // Get the RecyclerView to display the quality options, caching it after the first lookup
    fun findQualityListView(id: Int): View? {
        var cached = viewCache[R.id.rvRecordingQuality]
        if (cached == null) {
            // view is null outside the fragment's view lifecycle; then nothing is cached and null
            // is returned.
            cached = view?.findViewById(R.id.rvRecordingQuality)
            if (cached != null) {
                viewCache[R.id.rvRecordingQuality] = cached
            }
        }
        return cached
    }
}
