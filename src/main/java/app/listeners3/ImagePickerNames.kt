package app.listeners3

import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerLauncher

/** The image picker's launcher and config under the names the room settings screen gives them. */
typealias BottomSheetLauncher = ImagePickerLauncher

@Suppress("UNUSED_PARAMETER")
fun BottomSheetBuilder(flags: Int) = ImagePickerConfig()
