package app.club

import app.listeners3.BottomSheetBuilder
import app.listeners3.PickerSource
import app.listeners3.SelectionMode
import gg.veldafen.android.R

/**
 * Single-image picker with camera allowed; as an object, one stateless instance is shared by every
 * caller.
 */
object ImageSelectorConfigurator : (BottomSheetBuilder) -> Unit {
    override fun invoke(builder: BottomSheetBuilder) {
        builder.apply {
            theme = R.style.ImageSelectorTheme

            setSelectionMode(SelectionMode.SINGLE)

            setPickerSource(PickerSource.NONE)

            allowCamera = true

            folderLabel = "Folder"

            hint = "Tap to select"

            doneLabel = "DONE"

            showIndicator = false

            showDoneButton = true
        }
    }
}
