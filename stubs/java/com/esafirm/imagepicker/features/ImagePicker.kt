// Stand-in for the image picker library (com.esafirm:android-image-picker, not served here):
// only the members the app calls. Launching opens the system's GET_CONTENT picker for one image.
package com.esafirm.imagepicker.features

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.model.Image

enum class ImagePickerMode { SINGLE, MULTIPLE }

enum class ReturnMode { NONE, ALL, CAMERA_ONLY, GALLERY_ONLY }

class ImagePickerConfig(
    var mode: ImagePickerMode = ImagePickerMode.MULTIPLE,
    var returnMode: ReturnMode = ReturnMode.NONE,
    var folderTitle: String? = null,
    var imageTitle: String? = null,
    var doneButtonText: String? = null,
    var theme: Int = 0,
    var isFolderMode: Boolean = false,
    var isShowCamera: Boolean = true,
    var showDoneButtonAlways: Boolean = false,
    var isIncludeVideo: Boolean = false,
)

fun ImagePickerConfig(builder: ImagePickerConfig.() -> Unit): ImagePickerConfig = ImagePickerConfig().apply(builder)

class ImagePickerLauncher(private val launcher: ActivityResultLauncher<String>) {
    fun launch(config: ImagePickerConfig = ImagePickerConfig()) {
        launcher.launch("image/*")
    }
}

fun androidx.activity.ComponentActivity.registerImagePicker(
    context: () -> Context = { this },
    callback: (List<Image>) -> Unit,
): ImagePickerLauncher = ImagePickerLauncher(
    registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        callback(if (uri == null) emptyList() else listOf(Image(0, uri.lastPathSegment ?: "", if (uri.scheme == "file") uri.path!! else uri.toString())))
    }
)

fun Fragment.registerImagePicker(
    context: () -> Context = { requireContext() },
    callback: (List<Image>) -> Unit,
): ImagePickerLauncher = ImagePickerLauncher(
    registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        callback(if (uri == null) emptyList() else listOf(Image(0, uri.lastPathSegment ?: "", if (uri.scheme == "file") uri.path!! else uri.toString())))
    }
)
