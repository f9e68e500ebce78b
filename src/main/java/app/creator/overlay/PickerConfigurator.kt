/*
 * Applies the shared picker setup used for both gallery and sticker launches: a single image,
 * folder browsing, no camera tile and no videos.
 */
package app.creator.overlay

import gg.veldafen.android.R
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode

object  PickerConfigurator : Function1<ImagePickerConfig, Unit> {
    override fun invoke(p1: ImagePickerConfig) {
        p1.theme =R.style.ImageSelectorTheme
        p1.mode = ImagePickerMode.SINGLE
        // With ReturnMode.NONE, picking does not return at once; the choice is confirmed with the
        // DONE button.
        p1.returnMode = ReturnMode.NONE
        p1.isFolderMode = true
        p1.folderTitle = "Folder"
        p1.imageTitle = "Tap to select"
        p1.doneButtonText = "DONE"
        p1.isShowCamera = false
        p1.isIncludeVideo = false
    }
}
