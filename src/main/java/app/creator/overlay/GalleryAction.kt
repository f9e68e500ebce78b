package app.creator.overlay

import app.util3.AnalyticsTracker
import com.esafirm.imagepicker.features.ImagePickerConfig

class GalleryAction(private val owner: CameraCaptureFragment) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker(owner.requireContext()).trackCameraEvent("click_gallery")
        // If viewModel is null, the click is still tracked but no picker opens.
        owner.viewModel?.let { launcher ->
            val config = ImagePickerConfig()
            PickerConfigurator.invoke(config)
            launcher.launch(config)
        }
    }
}
