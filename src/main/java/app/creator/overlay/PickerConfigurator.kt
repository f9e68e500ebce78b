package app.creator.overlay

import gg.veldafen.android.R
import app.listeners3.BottomSheetBuilder
import app.listeners3.PickerSource
import app.listeners3.SelectionMode

/**
 * Sets up the picker for a single still image browsed by folder, with no camera option and no
 * videos.
 */
object  PickerConfigurator : Function1<BottomSheetBuilder, Unit> {
    override fun invoke(p1: BottomSheetBuilder) {
        p1.theme =R.style.ImageSelectorTheme
        p1.selectionMode = SelectionMode.SINGLE
        p1.pickerSource = PickerSource.NONE
        p1.folderMode = true
        p1.folderTitle = "Folder"
        p1.imageTitle = "Tap to select"
        p1.doneButtonText = "DONE"
        p1.showCamera = false
        p1.includeVideo = false
    }
}
