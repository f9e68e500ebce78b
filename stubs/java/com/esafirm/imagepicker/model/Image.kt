// Stand-in for the image picker library (com.esafirm:android-image-picker, not served here):
// only the members the app calls. A picked image is named by its content URI.
package com.esafirm.imagepicker.model

import android.net.Uri

class Image(val id: Long, val name: String, val path: String) {
    val uri: Uri get() = Uri.parse(path)
}
