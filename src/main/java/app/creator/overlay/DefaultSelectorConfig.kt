package app.creator.overlay

import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode
import gg.veldafen.android.R

// Image picker settings for picking a single image with the app's selector theme
val DefaultSelectorConfig: (ImagePickerConfig.() -> Unit) = {

    theme = R.style.ImageSelectorTheme

    mode = ImagePickerMode.SINGLE

    returnMode = ReturnMode.NONE

    isFolderMode = true

    folderTitle = "Folder"

    imageTitle = "Tap to select"

    doneButtonText = "DONE"

    isShowCamera = false

    isIncludeVideo = false

}
