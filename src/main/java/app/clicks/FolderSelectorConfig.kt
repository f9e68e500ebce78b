/*
 * Sets up the image picker for picking a single image by browsing folders, without a camera entry
 * or videos, by writing fixed values onto the config it is invoked with.
 */
package app.clicks

import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode
import gg.veldafen.android.R

/**
 * Image selector settings applied to the builder.
 */
object FolderSelectorConfig : (ImagePickerConfig) -> Unit {
    /**
     * As a function-type object, it can be passed wherever an (ImagePickerConfig) -> Unit is
     * expected; it changes the given builder in place.
     */
    override fun invoke(builder: ImagePickerConfig) {
        builder.theme = R.style.ImageSelectorTheme
        builder.mode = ImagePickerMode.SINGLE
        builder.returnMode = ReturnMode.NONE
        builder.isFolderMode = true
        builder.folderTitle = "Folder"
        builder.imageTitle = "Tap to select"
        builder.doneButtonText = "DONE"
        builder.isShowCamera = false
        builder.isIncludeVideo = false
    }
}
