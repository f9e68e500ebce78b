/*
 * Stateless image helpers. saveZapImage writes a bitmap as a JPEG into a DCIM subfolder.
 * correctOrientation rotates a decoded image according to the EXIF orientation of its source Uri.
 * createBlurredBackground builds a fixed 768x1024 picture: a heavily blurred, darkened copy of the
 * input fills the frame, and the unblurred input is scaled to fit and centered on top.
 */
package app.util3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import gg.veldafen.android.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.math.floor

object BitmapUtils {
    @JvmStatic
    fun saveZapImage(context: Context, bitmap: Bitmap): File {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "turnip_zaps").toString()

        val timeStamp: Long = System.currentTimeMillis()
        // The millisecond timestamp is written in hex, so a value of 255 would give
        // "Turnip-zap-ff.jpeg".
        val file = File(path, "Turnip-zap-${timeStamp.toString(16)}.jpeg")

        if (!file.parentFile.exists())
            file.parentFile.mkdirs()

        // Any failure is only printed, and the File is still returned whether or not it was
        // written.
        try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Quality 100 asks for the least lossy JPEG encoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            FileOutputStream(file).use { fos ->
                fos.write(byteArray)
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return file
    }

    @JvmStatic
    @Throws(IOException::class)
    fun correctOrientation(context: Context, img: Bitmap, selectedImage: Uri): Bitmap {
        var img = img
        val ei: ExifInterface

        // Above API 23 the EXIF data is read from a content-resolver stream, which works for
        // content Uris. Older versions read it from the Uri's path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val input: InputStream? = context.contentResolver.openInputStream(selectedImage)
            ei = input!!.use { ExifInterface(it) }
        } else {
            ei = ExifInterface(selectedImage.getPath())
        }

        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        // Other orientation values, including mirrored ones and the default NORMAL, leave the
        // image unchanged.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> img = TransformationUtils.rotateImage(img, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> img = TransformationUtils.rotateImage(img, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> img = TransformationUtils.rotateImage(img, 270)
        }

        return img
    }

    @JvmStatic
    fun createBlurredBackground(bitmap: Bitmap?, context: Context): Bitmap? {
        // A null input yields null.
        if (bitmap == null) return bitmap
        val height = 1024
        val width = 768
        val resized: Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

        //OPEN RENDER SCRIPT
        val rs = RenderScript.create(context)
        val radius = 100f

        // The blur is applied to a thumbnail about 100 pixels on its longer side. Here ratio =
        // min(100/768, 100/1024) ≈ 0.0977, giving 75x100. Blurring at that size and scaling back
        // up spreads the blur over far more of the final image than radius 25 alone would.
        val ratioX: Float = radius / resized.width
        val ratioY: Float = radius / resized.height
        val ratio = Math.min(ratioX, ratioY)

        val scaledWidth = Math.round(resized.width * ratio)
        val scaledHeight = Math.round(resized.height * ratio)
        val resizedScript = Bitmap.createScaledBitmap(
            resized, scaledWidth,
            scaledHeight, true
        )
        val outBitmap = Bitmap.createBitmap(
            resizedScript.width,
            resizedScript.height, Bitmap.Config.ARGB_8888
        )

        val blurInput = Allocation.createFromBitmap(rs, resizedScript, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_GRAPHICS_TEXTURE)
        val blurOutput = Allocation.createFromBitmap(rs, outBitmap)

        val blur = ScriptIntrinsicBlur.create(rs, blurInput.element)
        blur.setRadius(25f)
        blur.setInput(blurInput)

        blur.forEach(blurOutput)

        blurOutput.copyTo(outBitmap)
        // Releases the RenderScript context once the blurred pixels are copied out.
        rs.destroy()

        // Stretches the small blurred image back to the full 768x1024 frame.
        val blurred = Bitmap.createScaledBitmap(outBitmap, width, height, true)

        // Begin reset bitmap
        val originalWidth = bitmap.width.toFloat()
        val originalHeight = bitmap.height.toFloat()
        val canvas = Canvas()
        val scaleH: Float = width / originalWidth
        val scaleV: Float = height / originalHeight

        val paint = Paint()
        // Fits to the width first. A 2000x1000 input gives scaleH 0.384 and 768x384, which fits.
        var widthF = floor((originalWidth * scaleH).toDouble()).toInt()
        var heightF = floor((originalHeight * scaleH).toDouble()).toInt()
        // Fit to the height instead when fitting to the width overflows the target
        if (widthF > width || heightF > height) {
            // A 1000x2000 input gives 768x1536 by width, which overflows. Scaling by 0.512 gives
            // 512x1024 instead.
            widthF = floor((originalWidth * scaleV).toDouble()).toInt()
            heightF = floor((originalHeight * scaleV).toDouble()).toInt()
        }
        val scaleBitmap: Bitmap = Bitmap.createScaledBitmap(bitmap, widthF, heightF, true)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(result)

        paint.style = Paint.Style.FILL
        canvas.drawBitmap(blurred, 0f, 0f, paint)
        paint.color = context.resources.getColor(R.color.turnipBlackOpacity30)

        // Covers the blurred layer with the translucent color to darken it.
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)

        val bw = widthF.toFloat() / heightF
        val tw = width.toFloat() / height

        // A foreground wider than 3:4 is pinned left and centered vertically. For 768x384 that
        // puts y at 320. A narrower one is pinned to the top and centered horizontally. For
        // 512x1024 that puts x at 128.
        canvas.drawBitmap(scaleBitmap,
            if (bw >= tw) 0f else (width - widthF).toFloat() / 2,
            if (bw < tw) 0f else (height - heightF).toFloat() / 2, null)
        // End reset bitmap

        return result
    }
}
