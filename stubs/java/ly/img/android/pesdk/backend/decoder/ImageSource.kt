// Stand-in for the photo editor library (not served): image and video sources, read with the
// platform's decoders.
package ly.img.android.pesdk.backend.decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import ly.img.android.EditorSdk
import ly.img.android.pesdk.backend.model.ImageSize

enum class ImageFileFormat { JPEG, PNG, GIF, WEBP, UNSUPPORTED }

open class ImageSource private constructor(
    val uri: Uri?,
    val resourceId: Int,
    private val givenBitmap: Bitmap?
) {
  /** The decoded image, or null when the source can't be read. */
  open val bitmap: Bitmap?
    get() = givenBitmap ?: try {
      when {
        uri != null -> EditorSdk.getContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        resourceId != 0 -> BitmapFactory.decodeResource(EditorSdk.getResources(), resourceId)
        else -> null
      }
    } catch (e: Exception) {
      null
    }

  /** The image size read from the source's header; zero when it is not an image. */
  open val size: ImageSize
    get() {
      givenBitmap?.let { return ImageSize(it.width, it.height) }
      val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
      try {
        when {
          uri != null -> EditorSdk.getContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
          resourceId != 0 -> BitmapFactory.decodeResource(EditorSdk.getResources(), resourceId, options)
        }
      } catch (e: Exception) {
        return ImageSize.ZERO
      }
      return if (options.outWidth > 0 && options.outHeight > 0) ImageSize(options.outWidth, options.outHeight) else ImageSize.ZERO
    }

  open val imageFormat: ImageFileFormat
    get() {
      val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
      try {
        if (uri != null) EditorSdk.getContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
      } catch (e: Exception) {
        return ImageFileFormat.UNSUPPORTED
      }
      return when (options.outMimeType) {
        "image/png" -> ImageFileFormat.PNG
        "image/jpeg" -> ImageFileFormat.JPEG
        "image/gif" -> ImageFileFormat.GIF
        "image/webp" -> ImageFileFormat.WEBP
        else -> ImageFileFormat.UNSUPPORTED
      }
    }

  /** The image scaled to fit [width] x [height] (exactly that size when [exact]); null when unreadable. */
  fun getBitmap(width: Int, height: Int, exact: Boolean): Bitmap? {
    val image = bitmap ?: return null
    if (width <= 0 || height <= 0) return image
    if (exact) return Bitmap.createScaledBitmap(image, width, height, true)
    val scale = minOf(width.toFloat() / image.width, height.toFloat() / image.height)
    return Bitmap.createScaledBitmap(image, (image.width * scale).toInt().coerceAtLeast(1), (image.height * scale).toInt().coerceAtLeast(1), true)
  }

  /** The part of the image, drawn over [contextRect], that lies in [region], at the region's size; null when unreadable. */
  fun getBitmap(contextRect: android.graphics.RectF, region: android.graphics.RectF): Bitmap? {
    val image = bitmap ?: return null
    if (contextRect.isEmpty || region.isEmpty) return null
    val scaleX = image.width / contextRect.width()
    val scaleY = image.height / contextRect.height()
    val part = android.graphics.RectF(region)
    if (!part.intersect(contextRect)) return null
    val src = android.graphics.Rect(((part.left - contextRect.left) * scaleX).toInt(), ((part.top - contextRect.top) * scaleY).toInt(),
        ((part.right - contextRect.left) * scaleX).toInt().coerceAtMost(image.width), ((part.bottom - contextRect.top) * scaleY).toInt().coerceAtMost(image.height))
    if (src.width() <= 0 || src.height() <= 0) return null
    val cut = Bitmap.createBitmap(image, src.left, src.top, src.width(), src.height())
    return Bitmap.createScaledBitmap(cut, region.width().toInt().coerceAtLeast(1), region.height().toInt().coerceAtLeast(1), true)
  }

  private var givenContext: android.content.Context? = null

  /** The context to read the source with (the SDK's by default). */
  fun setContext(context: android.content.Context) { givenContext = context }

  /** Whether the image is made by the named content provider (smart stickers); plain sources are not. */
  open fun hasProvider(@Suppress("UNUSED_PARAMETER") name: String): Boolean = false

  /** The drawable class a smart sticker source is drawn by (null for images). */
  var drawableClass: Class<out ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable>? = null
    private set

  companion object {
    @JvmStatic fun create(uri: Uri) = ImageSource(uri, 0, null)
    @JvmStatic fun create(file: File) = ImageSource(Uri.fromFile(file), 0, null)
    @JvmStatic fun create(resourceId: Int) = ImageSource(null, resourceId, null)
    @JvmStatic fun create(bitmap: Bitmap) = ImageSource(null, 0, bitmap)
    @JvmStatic fun create(drawableClass: Class<out ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable>) =
        ImageSource(null, 0, null).also { it.drawableClass = drawableClass }
  }
}

open class VideoSource private constructor(val uri: Uri) {
  class FormatInfo(val size: ImageSize, val durationInNanoseconds: Long, val frameRate: Int)

  /** The video's size and duration, or null when the source is not a video. */
  open fun fetchFormatInfo(): FormatInfo? {
    val retriever = MediaMetadataRetriever()
    return try {
      retriever.setDataSource(EditorSdk.getContext(), uri)
      val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: return null
      val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: return null
      val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
      val frameRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)?.toFloatOrNull()?.toInt() ?: 30
      FormatInfo(ImageSize(width, height), duration * 1_000_000L, frameRate)
    } catch (e: Exception) {
      null
    } finally {
      try { retriever.release() } catch (e: Exception) {}
    }
  }

  companion object {
    @JvmStatic fun create(uri: Uri) = VideoSource(uri)
  }
}
