package com.dravaro.ui.widget.bannerView

import gg.veldafen.android.R
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode

/**
 * Applied with also() to each new ImagePickerConfig in pickImage, so both picker paths share these settings.
 */
object ImagePickerConfigurator : (ImagePickerConfig) -> Unit {

    override fun invoke(builder: ImagePickerConfig) {
        with(builder) {
            theme = R.style.ImageSelectorTheme
            mode = ImagePickerMode.SINGLE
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
