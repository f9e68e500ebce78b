/*
 * Shows a user-chosen image row. Bind decodes the image at the CustomBanner's URL, scales it to
 * the screen width and puts it in the widget_image view. If that throws, it retries by reading the
 * stream as a plain Drawable. A click passes the Uri and the row view to the
 * CustomOverlayClickedCallback.
 */
package app.streamer.overlay2

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.data.CustomBanner
import gg.veldafen.android.R

class CustomBannerHolder(itemView: View, val customOverlaySelectedListener: CustomOverlayClickedCallback) :
    OverlayViewHolder(itemView) {

    companion object {
        const val viewType = 0
    }

    override fun bind(data: Any?) {
        val context = itemView.context
        // The cast sits outside the try, so a row whose data is not a CustomBanner throws here
        // instead of reaching the fallback.
        val customBanner = data as CustomBanner
        val uri = Uri.parse(customBanner.url)
        try {
            // ImageDecoder needs API 28; if it throws there, the MediaStore decoder is tried
            // before falling through to the outer catch.
            val bitmap = if (Build.VERSION.SDK_INT >= 28) {
                try {
                    ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri))
                } catch (e: Exception) {
                    MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                }
            } else {
                MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            }
            val displayWidth = context.resources.displayMetrics.widthPixels
            val iv: ImageView = itemView.findViewById(R.id.widget_image)
            // Scale the image to the display width, keeping its aspect ratio
            val factor = displayWidth / bitmap.width.toFloat()
            // For a 1080-pixel-wide display and a 540x200 bitmap, factor is 2.0, giving a 1080x400
            // result.
            val h = (bitmap.height * factor)
            val w = (bitmap.width * factor)
            // Passing false turns off bilinear filtering when resizing.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w), Math.round(h), false)
            iv.setImageDrawable(BitmapDrawable(itemView.resources, Bitmap.createBitmap(scaledBitmap)))
        } catch (e: java.lang.Exception) {
            // Reached when decoding or scaling throws; a failure here is only logged.
            try {
                val drawable = context.contentResolver.openInputStream(uri).use { inputStream ->
                    Drawable.createFromStream(inputStream, null)
                }
                val iv = itemView.findViewById<ImageView>(R.id.widget_image)
                iv.setImageDrawable(drawable)
            } catch (e: Exception) {
                Log.e("ImageView", e.localizedMessage.toString(), e)
            }
        }

        // Set after both load attempts, so the row stays clickable even when no image could be
        // shown.
        itemView.setOnClickListener {
            customOverlaySelectedListener.invoke(uri, itemView)
        }
    }
}
