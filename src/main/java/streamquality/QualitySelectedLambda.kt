/*
 * Receives the chosen quality, builds analytics properties for the existing, recommended and new
 * quality, and logs them. It then stores the choice in the dialog's shared qualityLiveData and
 * dismisses the dialog.
 */
package streamquality

import android.util.Log
import app.analytics3.Property
import gg.veldafen.streamer.ui.elveRel.bottomSheet.streamQuality.StreamQualityDialog

/**
 * Lambda to handle click on quality item in adapter and passing data to view model
 * */
class QualitySelectedLambda(private val dialog: StreamQualityDialog) : (StreamQualityModel) -> Unit {
    override fun invoke(quality: StreamQualityModel) {
        // requireContext throws if the dialog is not attached, so a late call fails before any
        // state changes.
        dialog.requireContext()
        val properties = arrayListOf(
                Property("existingQuality", dialog.sharedViewModel.qualityLiveData.value?.quality ?: dialog.quality?.quality ?: ""),
                Property("recommendedQuality", """${dialog.quality?.quality ?: ""}"""),
                Property("newQuality", """${quality.quality}""")
        )
        Log.e("AnalyticsApiImpl ", "track - Select Stream Quality  $properties")
        // LiveData setValue must run on the main thread.
        dialog.sharedViewModel.qualityLiveData.value = quality
        dialog.dismiss()
    }
}
