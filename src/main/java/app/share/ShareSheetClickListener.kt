/*
 * A click handler bound to a ShareLinkSheet by an action code. Code 0 closes the sheet. Any other
 * code logs "save_image", captures the share view as a bitmap, and keeps it on the sheet. It then
 * writes the bitmap as a PNG into MediaStore under Pictures/turnip-zaps. The entry is marked
 * pending while it is written, then released with an update, and a toast follows.
 */
package app.share

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import gg.veldafen.android.R
import java.io.File

class ShareSheetClickListener(private val sheet: ShareLinkSheet, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            // Only code 0 dismisses; every other value falls through to saving.
            0 -> sheet.dismiss()

            else -> {
                sheet.trackShareClick("save_image")
                val savedImages = sheet.captureShareImage()
                // Keeping the capture on the sheet makes it readable later through shareBitmap.
                sheet.savedBitmap = savedImages
                if (savedImages != null) {
                    val data = savedImages
                    // The name comes from the current milliseconds, for example
                    // "savedZap_<millis>.jpg", so quick repeated saves get different names.
                    val nameSegment = "savedZap_" +
                            System.currentTimeMillis() + ".jpg"

                    val context = sheet.requireContext()

                    val resolver = sheet.requireContext().contentResolver
                    // The entry stays pending until the image has been written
                    val values = ContentValues().apply {
                        put(
                            MediaStore.MediaColumns.DISPLAY_NAME,
                            nameSegment
                        )
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                        // RELATIVE_PATH and IS_PENDING are MediaStore columns that exist from API
                        // 29 on.
                        put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            "${Environment.DIRECTORY_PICTURES}${File.separator}turnip-zaps",
                        )

                        put(MediaStore.MediaColumns.IS_PENDING, 1)
                    }
                    // insert may return null. In that case no stream is opened, nothing is written
                    // and no update is made.
                    val uri = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values,
                    )

                    val stream = uri?.let { resolver.openOutputStream(it) }

                    // use closes the stream after compress. For PNG, which is lossless, the
                    // quality value of 100 is ignored.
                    stream?.use { data.compress(Bitmap.CompressFormat.PNG, 100, it) }

                    stream?.flush()
                    stream?.close()

                    // Clearing the values first means the update changes only IS_PENDING, which
                    // makes the finished image visible to other apps.
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)

                    if (uri != null) {
                        resolver.update(
                            uri,
                            values,
                            null,
                            null,
                        )
                    }

                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.link_copied),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }
    }
}
