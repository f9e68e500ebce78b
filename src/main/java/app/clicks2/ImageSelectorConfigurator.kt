/*
 * Fills an ImagePickerConfig for picking one image, with the camera shown, folder mode off and the
 * done button always visible. It serves as any (ImagePickerConfig) -> Unit setup block.
 */
package app.clicks2

import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode
import gg.veldafen.android.R

object ImageSelectorConfigurator: (ImagePickerConfig) -> Unit {
  override fun invoke(b: ImagePickerConfig) {
    b.theme=R.style.ImageSelectorTheme
    b.mode = ImagePickerMode.SINGLE
    b.returnMode=ReturnMode.NONE
    b.isShowCamera=true
    b.folderTitle="Folder"
    b.imageTitle="Tap to select"
    b.doneButtonText="DONE"
    b.isFolderMode= false
    b.showDoneButtonAlways=true
  }
}
