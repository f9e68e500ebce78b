/*
 * Shows the frame rate choices from the activity-scoped RecorderSharedViewModel as a list in a
 * bottom sheet and saves the user's pick. onViewCreated builds the adapter once, starting from the
 * current live value or the view model's default. Its callback updates the live data, stores the
 * value in preferences and closes the sheet. View lookups go through a cache that is emptied when
 * the view is destroyed.
 */
package app.recorder.framerate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.easyprefs.library.Prefs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.RecorderSharedViewModel

class FrameRateBottomSheet : BottomSheetDialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * This uses the activity's store, extras and factory, so the sheet shares one view model
     * instance with other screens of the same activity.
     */
    private val recorderViewModel by createViewModelLazy(RecorderSharedViewModel::class, {
        requireActivity().viewModelStore
    }, {
        requireActivity().defaultViewModelCreationExtras
    }, {
        requireActivity().defaultViewModelProviderFactory
    })


    companion object {
        private const val styleIndex = 0
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(styleIndex, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_record_frame_rate, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed layout, and clearing them stops getCachedView from
        // returning them after the view is recreated.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val frameRateModels = recorderViewModel.frameRateOptions

        val frameRateAdapter = getCachedView<RecyclerView>(R.id.rvFrameRate).adapter

        // A freshly inflated RecyclerView has no adapter, so this setup runs once per view.
        if (frameRateAdapter == null) {
            getCachedView<RecyclerView>(R.id.rvFrameRate).layoutManager = LinearLayoutManager(requireContext())
            getCachedView<RecyclerView>(R.id.rvFrameRate).itemAnimator = null
            // indexOf uses data class equality, which includes the select flag. If the live value
            // is not in the list, the default's index is used. If that is absent too, the adapter
            // gets -1.
            val frameRateIndex = frameRateModels.indexOf(recorderViewModel.frameRateLiveData.value).let {
                if (it == -1) {
                    frameRateModels.indexOf(recorderViewModel.defaultFrameRate)
                } else {
                    it
                }
            }
            val adapter = FrameRateAdapter(
                frameRateModels, requireContext(), recorderViewModel.frameRateLiveData.value, frameRateIndex, frameRateSelected = {
                    recorderViewModel.frameRateLiveData.value = it
                    val key = RecorderSharedViewModel.RecorderPreference.RECORDER_FRAME_RATE_SETTING.name
                    val preferences = Prefs.getPreferences() ?: throw RuntimeException(
                        "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                    )
                    val editor = preferences.edit()
                    editor.putInt(key, it.frameRateValue)
                    editor.apply()
                    dismiss()
                }
            )
            getCachedView<RecyclerView>(R.id.rvFrameRate).adapter = adapter
            getCachedView<RecyclerView>(R.id.rvFrameRate).isNestedScrollingEnabled = true
        }
    }

    /** Finds a view in the fragment's layout, caching it for later lookups. */
    private fun <T : View> getCachedView(@IdRes viewId: Int): T {
        // Only successful lookups are cached, so a miss is retried on the next call. this.view
        // must exist, so call this only after onCreateView.
        var view = viewCache[viewId]
        if (view == null) {
            view = this.view?.findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

}
