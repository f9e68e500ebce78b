/*
 * Shows a bottom sheet that lists stream qualities from the activity-scoped shared view model and
 * limits which ones can be chosen by the device's screen size. onCreate reads the preset quality
 * from the "quality" argument. onViewCreated later uses it to flag each row, builds the list once,
 * and takes the current choice from qualityLiveData. Taps go through a QualitySelectedLambda bound
 * to this dialog. Opening and dismissing the sheet are reported to analytics.
 */
package gg.veldafen.streamer.ui.elveRel.bottomSheet.streamQuality

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AnalyticsApiImpl
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import streamquality.QualityAdapter
import streamquality.QualitySelectedLambda
import streamquality.StreamQualityModel
import video.resolution.Resolution

class StreamQualityDialog : BottomSheetDialogFragment() {

    /**
     * Scoped to the hosting activity, so it outlives this dialog and supplies the list and current
     * selection read below.
     */
    val sharedViewModel by activityViewModels<StreamerSharedViewModel>()


    /**
     * Stays null when no argument was given, and then no row gets its recommended or enabled flag
     * set.
     */
    var quality : StreamQualityModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        quality = arguments?.getParcelable("quality");
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_stream_quality, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AnalyticsApiImpl.track(requireContext(), "Close Stream Quality Bottomsheet")

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val items = sharedViewModel.qualityList
        val context = requireContext()
        Log.e("AnalyticsApiImpl ", "track - " + "Open Stream Quality Bottomsheet")
        // Analytics failures are caught and logged, so they cannot stop the sheet from opening.
        try {
            FirebaseAnalytics.getInstance(context).logEvent("Open Stream Quality Bottomsheet", null)
        } catch (e: Exception) {
            Log.e("AnalyticsApiImpl", "Analytics track exception $e")
        }
        // Maps the raw display size to a preset resolution and keeps only its height for the cap
        // below.
        val logicalScreenHeight = sharedViewModel.application.resources.displayMetrics.let { metrics ->
            Resolution.Resolutions.pickForScreen(
                metrics.widthPixels,
                metrics.heightPixels
            )
        }.screenHeight
        // Devices below 480p may only enable qualities up to 360p
        val recommendedValue = if(logicalScreenHeight < Resolution.ResolutionPreset.RESOLUTION_480P.screenHeight)
            Resolution.ResolutionPreset.RESOLUTION_360P.screenHeight
        else
            Resolution.ResolutionPreset.RESOLUTION_480P.screenHeight

        // Setup runs only while no adapter is attached, so an existing list is not rebuilt.
        if(requireView().findViewById<RecyclerView>(R.id.rvStreamQuality).adapter == null) {
            requireView().findViewById<RecyclerView>(R.id.rvStreamQuality).layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.rvStreamQuality).itemAnimator = null
            val selectedItem = sharedViewModel.qualityLiveData.value;
            // This is -1 when the current selection is null or not in the list.
            val itemIndex = items.indexOf(selectedItem)
            // Changes the shared view model's items in place. For example, with a cap of 480 an
            // item of value 720 is disabled and one of 360 stays enabled. Only the item whose
            // value equals the argument quality is marked recommended.
            items.forEach {
                quality?.let { selected ->
                    it.recommended = (it.value == selected.value)
                    it.enabled = it.value <= recommendedValue
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rvStreamQuality).adapter = QualityAdapter(items, requireContext(), sharedViewModel.qualityLiveData.value, itemIndex, QualitySelectedLambda(this) )
            requireView().findViewById<RecyclerView>(R.id.rvStreamQuality).isNestedScrollingEnabled = true

            if(items.isEmpty()){

            }

        }
    }

}
