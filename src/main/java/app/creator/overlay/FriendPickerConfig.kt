package app.creator.overlay

import gg.veldafen.android.R

// Image picker settings used when the chosen friend has no uploaded photo yet
val FriendPickerConfig: (y4.e_2.() -> Unit) = {

    g = R.style.ImageSelectorTheme

    d(y4.r_2.SINGLE)

    e(y4.d0_2.NONE)

    h = true

    b = "Folder"

    c = "Tap to select"

    d = "DONE"

    s = false

    p = false

}
