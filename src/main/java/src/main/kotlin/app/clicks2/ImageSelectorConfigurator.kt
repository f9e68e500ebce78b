package app.clicks2

import app.listeners3.BottomSheetBuilder
import app.listeners3.PickerSource
import app.listeners3.SelectionMode
import gg.veldafen.android.R

object ImageSelectorConfigurator: (BottomSheetBuilder) -> Unit {
  /**
   * Single-image selection with the camera option and the bottom bar shown, and search turned off.
   */
  override fun invoke(b: BottomSheetBuilder) {
    b.theme=R.style.ImageSelectorTheme
    b.selectionMode = SelectionMode.SINGLE
    b.pickerSource=PickerSource.NONE
    b.showCamera=true
    b.folderTitle="Folder"
    b.selectHint="Tap to select"
    b.doneText="DONE"
    b.enableSearch= false
    b.showBottomBar=true
  }
}
