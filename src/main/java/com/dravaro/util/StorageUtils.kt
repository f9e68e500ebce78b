package com.dravaro.util

import android.content.Context
import android.net.Uri
import java.io.File

/** App-storage helpers for picked chat media. */
object StorageUtils {
    /** Copies the content behind uri into the app's files folder; null when it cannot be read. */
    @JvmStatic
    fun copyUriToFilesDir(context: Context, uri: Uri): File? {
        val copy = RoomMediaUtil.fileFromUri(uri, context)
        if (!copy.exists()) return null
        val target = File(context.filesDir, copy.name)
        if (copy.absolutePath != target.absolutePath) copy.copyTo(target, overwrite = true)
        return target
    }
}
