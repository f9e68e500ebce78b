package com.dravaro.ui.widget.bannerView

import gg.veldafen.android.R
import app.listeners3.d0_2
import app.listeners3.e_2
import app.listeners3.r_2

/**
 * Applied with also() to each new e_2(0) in pickImage, so both picker paths share these settings.
 */
object ImagePickerConfigurator : (e_2) -> Unit {

    override fun invoke(builder: e_2) {
        with(builder) {
            g = R.style.ImageSelectorTheme
            d(r_2.SINGLE)
            e(d0_2.NONE)
            h = true
            b = "Folder"
            c = "Tap to select"
            d = "DONE"
            s = false
            r = true
        }
    }

}
