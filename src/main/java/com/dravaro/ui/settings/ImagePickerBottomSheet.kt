package com.dravaro.ui.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.listeners3.BottomSheetLauncher
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode

/** The room image source chooser (Library, and Camera once that permission is granted). */
object ImagePickerBottomSheet {
    fun hasCameraPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /** Lists the options; the handler gets the index of the one picked. */
    fun show(context: Context, options: Array<String>, handlerSelectedOption: (Int) -> Unit) {
        AlertDialog.Builder(context).setItems(options) { _, which -> handlerSelectedOption(which) }.show()
    }
}

/** Opens the picker for one image (single) or several; chooserMode leaves the camera out. */
fun BottomSheetLauncher.open(single: Boolean, chooserMode: Boolean = false) =
    launch(ImagePickerConfig(mode = if (single) ImagePickerMode.SINGLE else ImagePickerMode.MULTIPLE, isShowCamera = !chooserMode))
