// Stand-in for the image picker library (com.esafirm:android-image-picker, not served here):
// only the members the app calls. Launching opens the system's GET_CONTENT picker for one image; the picked
// image is named by its file on the device, as the library names the images that it lists from MediaStore.
package com.esafirm.imagepicker.features

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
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

/** A picked image as the library names the images it lists: by its file on the device (a content's MediaStore DATA), else by its URI. */
private fun image(context: Context, uri: Uri) = Image(0, uri.lastPathSegment ?: "", if (uri.scheme == "file") uri.path!! else
    context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.toString())

fun androidx.activity.ComponentActivity.registerImagePicker(
    context: () -> Context = { this },
    callback: (List<Image>) -> Unit,
): ImagePickerLauncher = ImagePickerLauncher(
    registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        callback(if (uri == null) emptyList() else listOf(image(context(), uri)))
    }
)

fun Fragment.registerImagePicker(
    context: () -> Context = { requireContext() },
    callback: (List<Image>) -> Unit,
): ImagePickerLauncher = ImagePickerLauncher(
    registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        callback(if (uri == null) emptyList() else listOf(image(context(), uri)))
    }
)
