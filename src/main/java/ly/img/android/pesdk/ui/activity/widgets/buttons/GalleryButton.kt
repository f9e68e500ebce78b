/*
 * Shows the newest gallery photo as this button's image. Once the button is laid out, it checks
 * the read-images permission and, if granted, posts the background loader. The loader queries the
 * media store for images sorted by date taken, newest first. It decodes the first row whose path
 * contains "DCIM" and still exists on disk, then sets the bitmap and its EXIF rotation back on the
 * main thread.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import android.util.AttributeSet
import java.io.File
import ly.img.android.ImglySdk
import ly.img.android.pesdk.ui.utils.PermissionRequest
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.ExifUtils
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Image button that shows a preview of the latest image found in the device gallery.
 */
class GalleryButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    androidx.appcompat.widget.AppCompatImageView(
        context,
        attrs,
        defStyle
    ), PermissionRequest.Response {
    init {
        // This is a companion-level flag, so one assignment affects every button created
        // afterwards; when set, no query or permission check runs.
        if (!showDummyImageOnly) {
            // Posting waits for the view to be attached and measured, so the loader reads a real
            // measured width.
            post { setLatestImagePreview() }
        }
    }

    /**
     * The task name includes this button's identity hash, so each button gets its own name instead
     * of sharing one.
     */
    val loadLastImage: ThreadUtils.ReplaceThreadRunnable = object : ThreadUtils.ReplaceThreadRunnable("${System.identityHashCode(this@GalleryButton)}LoadLastImage") {
        override fun run() {
            // The measured width must be read on the main thread; it caps the decode size, so a
            // 200 px wide button decodes a bitmap bounded by 200.
            val maxWidth = ThreadUtils.syncWithMainThread { measuredWidth }.toInt()

            var bitmap: Bitmap? = null
            var rotation = 0f

            ImglySdk.context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    DATE_TAKEN
                ),
                null,
                null,
                DATE_TAKEN + " DESC"
            ).use { cursor ->
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    // Rows arrive newest first, so the first match found is the latest photo.
                    do {
                        val imageLocation = cursor.getString(1)
                        rotation = ExifUtils.getAngle(imageLocation)
                        if (imageLocation.contains("DCIM") && File(imageLocation).exists()) {
                            // If no row matches, bitmap stays null and setImageBitmap(null) below
                            // clears the preview.
                            bitmap = BitmapFactoryUtils.decodeFile(imageLocation, maxWidth, true)
                            break
                        }
                    } while (cursor.moveToNext())
                }
            }

            // View properties are only touched on the main thread, which also makes the bitmap and
            // rotation change together.
            ThreadUtils.syncWithMainThread {
                setImageBitmap(bitmap)
                this@GalleryButton.rotation = rotation
            }
        }
    }

    /**
     * A denied permission leaves the button without a preview image.
     */
    override fun permissionDenied() {}

    override fun permissionGranted() {
        // Posting queues the load on the view's message queue instead of running it inside the
        // permission callback.
        post { loadLastImage() }
    }

    private fun setLatestImagePreview() {
        // API level 33 and above uses READ_MEDIA_IMAGES; older levels use READ_EXTERNAL_STORAGE.
        if (PermissionRequest.hasAllPermission(
                context,
                arrayOf(if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
            )
        ) {
            permissionGranted()
        }
    }

    companion object {
        @JvmField
        var showDummyImageOnly = false
        internal const val DATE_TAKEN = "datetaken"
    }
}
