package app.clicks

import app.listeners3.BottomSheetBuilder
import app.listeners3.PickerSource
import app.listeners3.SelectionMode
import gg.veldafen.android.R

/**
 * Image selector settings applied to the builder.
 */
object FolderSelectorConfig : (BottomSheetBuilder) -> Unit {
    /**
     * Sets single selection from the folder list with camera and search off. The object holds no
     * state, so one instance serves every builder.
     */
    override fun invoke(builder: BottomSheetBuilder) {
        builder.style = R.style.ImageSelectorTheme
        builder.setSelectionMode(SelectionMode.SINGLE)
        builder.setSource(PickerSource.NONE)
        builder.showFolderList = true
        builder.title = "Folder"
        builder.subtitle = "Tap to select"
        builder.doneLabel = "DONE"
        builder.showCamera = false
        builder.showSearch = false
    }
}
