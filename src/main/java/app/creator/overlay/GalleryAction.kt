package app.creator.overlay

import app.util3.AnalyticsTracker
import app.listeners3.BottomSheetBuilder

class GalleryAction(private val owner: CameraCaptureFragment) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker(owner.requireContext()).trackCameraEvent("click_gallery")
        // If launcher is null, the click is still tracked but no picker opens.
        owner.launcher?.let { launcher ->
            val config = BottomSheetBuilder()
            PickerConfigurator.invoke(config)
            launcher.launch(config)
        }
    }
}
