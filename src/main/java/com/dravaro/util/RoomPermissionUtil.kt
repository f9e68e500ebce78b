/*
 * Decides whether saving a chat file needs storage permission, and asks for it.
 * needsStoragePermission is true only below Android 10 when write access is not granted.
 * requestFileReadWritePermission shows the message and asks for read and write access under
 * STORAGE_PERMISSION_REQUEST.
 */
package com.dravaro.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Storage permission checks for saving chat files. */
object RoomPermissionUtil {
    const val STORAGE_PERMISSION_REQUEST = 1201

    /** Before Android 10 writing to shared storage needs the storage permission. */
    @JvmStatic
    fun needsStoragePermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun requestFileReadWritePermission(fragment: Fragment, message: String) {
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
        // Fragment.requestPermissions is deprecated; the answer arrives in the fragment's
        // onRequestPermissionsResult with request code 1201.
        @Suppress("DEPRECATION")
        fragment.requestPermissions(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            STORAGE_PERMISSION_REQUEST
        )
    }
}
