package app.profile2

import app.listeners3.BottomSheetBuilder
import app.listeners3.PickerSource
import app.listeners3.SelectionMode
import gg.veldafen.android.R

/**
 * Configures a single-image picker with a camera tile and no videos. It holds no state, so one
 * instance is shared.
 */
object ImageSelectorConfigLambda : (BottomSheetBuilder) -> Unit {
    override fun invoke(builder1: BottomSheetBuilder) {
        builder1.theme = R.style.ImageSelectorTheme
        builder1.selectionMode = SelectionMode.SINGLE
        builder1.pickerSource = PickerSource.NONE
        builder1.showCameraTile = true
        builder1.folderLabel = "Folder"
        builder1.tapHint = "Tap to select"
        builder1.doneLabel = "DONE"
        builder1.showVideos = false
        builder1.showImages = true
    }
}
