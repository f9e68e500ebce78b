/*
 * Two independent bitmap helpers. One makes a small blurred copy of an image with RenderScript's
 * intrinsic Gaussian blur. The other writes a bitmap as a PNG into the app's cache directory and
 * returns a FileProvider content URI for it.
 */
package com.dravaro.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ImageUtil {


    private val IMAGES_FOLDER_PATH: String = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DCIM + File.separator + "Sample Media Images"
    ).toString()

    // Scales the image down before blurring; 0.1 gives 10% of the original size.
    val SCALE_FACTOR = 0.1f

    // Blur intensity.
    val BLUR_RADIUS = 25f


    /*
    * Blur the given image using RenderScript APIs
    * */
    fun blurBitmap(
        context: Context?,
        image: Bitmap
    ): Bitmap {
        // With SCALE_FACTOR 0.1, a 1080×720 image becomes 108×72 before blurring. The returned
        // bitmap stays at this reduced size, and the fixed pixel radius covers a larger share of
        // the picture.
        val width = Math.round(image.width * SCALE_FACTOR)
        val height = Math.round(image.height * SCALE_FACTOR)
        val inputBitmap = Bitmap.createScaledBitmap(image, width, height, false)
        // Creates a bitmap with the same size and config as the input, which serves as the output
        // buffer for the blur.
        val outputBitmap = Bitmap.createBitmap(inputBitmap)
        val rs = RenderScript.create(context)

        //Intrisic Gausian blur filter
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val tmpIn = Allocation.createFromBitmap(rs, inputBitmap)
        val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        theIntrinsic.setRadius(BLUR_RADIUS)
        theIntrinsic.setInput(tmpIn)
        theIntrinsic.forEach(tmpOut)
        // The result must be copied back before the allocations are destroyed below.
        tmpOut.copyTo(outputBitmap)
        tmpIn.destroy()
        tmpOut.destroy()
        theIntrinsic.destroy()
        // The RenderScript context is destroyed last, after every object created from it.
        rs.destroy()
        return outputBitmap
    }

    /**
     * Helper method to store the temp bitmap and get its uri path
     * @param bitmap image that we need to store and get its path
     */
    fun saveBitmapToUri(context: Context, bitmap: Bitmap?): Uri? {
        try {
            val time = System.currentTimeMillis()
            // Names the file by the current millisecond, so two saves in the same millisecond
            // write to the same file.
            val bmpName = "image_$time.png"
            val images = File(context.cacheDir, "images")
            images.mkdirs()
            val stream = FileOutputStream(File(images, bmpName))
            // A null bitmap leaves an empty file, and a URI is still returned for it.
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
            val imagePath = File(images, bmpName)
            // The authority string must match the FileProvider configured for the app, or
            // getUriForFile fails.
            return FileProvider.getUriForFile(context,"gg.veldafen.android.fileprovider", imagePath)

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
