package picker

import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import com.esafirm.imagepicker.model.Image

/** The image picker registration under the name the room settings screen gives it. */
fun createBottomSheetLauncher(fragment: Fragment, callback: (List<Image>) -> Unit): ImagePickerLauncher =
    fragment.registerImagePicker(callback = callback)
