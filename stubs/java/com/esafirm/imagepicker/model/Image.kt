// Stand-in for the image picker library (com.esafirm:android-image-picker, not served here):
// only the members the app calls. A picked image is named by its content URI, or by its file path
// when it is a file (as the library names the images it lists).
package com.esafirm.imagepicker.model

import android.net.Uri

class Image(val id: Long, val name: String, val path: String) {
    val uri: Uri get() = if (path.startsWith("/")) Uri.fromFile(java.io.File(path)) else Uri.parse(path)
}
