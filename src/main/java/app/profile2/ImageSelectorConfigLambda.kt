/*
 * Configures the image picker for one photo or camera shot, with no videos, the app theme and
 * fixed labels; ReturnMode.NONE keeps the picker open after a pick.
 */
package app.profile2

import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode
import gg.veldafen.android.R

object ImageSelectorConfigLambda : (ImagePickerConfig) -> Unit {
    override fun invoke(builder1: ImagePickerConfig) {
        builder1.theme = R.style.ImageSelectorTheme
        builder1.mode = ImagePickerMode.SINGLE
        builder1.returnMode = ReturnMode.NONE
        builder1.isShowCamera = true
        builder1.folderTitle = "Folder"
        builder1.imageTitle = "Tap to select"
        builder1.doneButtonText = "DONE"
        builder1.isIncludeVideo = false
    }
}
