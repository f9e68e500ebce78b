/*
 * Bottom sheet that lists the bitrate options held by the activity-scoped RecorderSharedViewModel.
 * The start position is the index of the saved bitrate, or else the index of the default bitrate.
 * The adapter gets either the saved or the default model as its preselection, and it gets a
 * BitrateSelectedAction that writes the choice back through recorderModel().
 */
package bitrate2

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

class RecordBitrateDialog: BottomSheetDialogFragment(){
    companion object {
        private const val DEFAULT_SELECTION = 0
    }

    /**
     * Scoped to the activity, so a bitrate set from this sheet is seen by the activity's other
     * observers of the same model.
     */
    private val viewModel by activityViewModels<RecorderSharedViewModel>()
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_record_bitrate, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bitrateOptions = recorderModel().bitrateOptions
        val bitrateAdapter : BitrateAdapter
        // Setup runs only while the list has no adapter, so a list that already has one keeps its
        // adapter and selection.
        if(findBitrateList(R.id.rvBitrate).adapter == null) {
            findBitrateList(R.id.rvBitrate).layoutManager =  LinearLayoutManager(requireContext())
            // With no item animator, rows change state without change animations when they are
            // rebound.
            findBitrateList(R.id.rvBitrate).itemAnimator = null
            //get the first look up position on startup when saved bitrate not available
            val savedPos = bitrateOptions.indexOf(recorderModel().bitrateLiveData.value)
            val initialPos = if (savedPos == -1) {
                bitrateOptions.indexOf(recorderModel().defaultBitrate)
            } else {
                savedPos
            }
            bitrateAdapter = BitrateAdapter(
                bitrateOptions,
                requireContext(),
                recorderModel().bitrateLiveData.value ?: recorderModel().defaultBitrate,
                initialPos,
                BitrateSelectedAction(this)
            )
            findBitrateList(R.id.rvBitrate).adapter = bitrateAdapter
            findBitrateList(R.id.rvBitrate).isNestedScrollingEnabled = true

        }
    }

    /**
     * requireView throws if it is called before the view exists or after it is destroyed.
     */
    private fun findBitrateList(id: Int): RecyclerView {
        return requireView().findViewById(id)
    }

    internal fun recorderModel(): RecorderSharedViewModel {
        return viewModel
    }
}
