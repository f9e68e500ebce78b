/*
 * Configures the image picker for picking one image, with the camera shown and folder mode off,
 * using the app's theme and fixed labels.
 */
package app.club

import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode
import gg.veldafen.android.R

object ImageSelectorConfigurator : (ImagePickerConfig) -> Unit {
    override fun invoke(builder: ImagePickerConfig) {
        builder.apply {
            theme = R.style.ImageSelectorTheme

            mode = ImagePickerMode.SINGLE

            // With no return mode, picking an image does not close the picker; the always-shown
            // done button does.
            returnMode = ReturnMode.NONE

            isShowCamera = true

            folderTitle = "Folder"

            imageTitle = "Tap to select"

            doneButtonText = "DONE"

            isFolderMode = false

            showDoneButtonAlways = true
        }
    }
}
