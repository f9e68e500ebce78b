/*
 * Draws a donation's truncated text onto its image, sized as a share of the video frame set by the
 * platform. createDonationBitmap decodes the custom image or the bundled asset, scales it, makes a
 * mutable copy and draws the text through a Canvas. For the TURNIP platform a black stroke pass is
 * drawn before the white fill.
 */
package app.donation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import app.donation2.Platform
import app.tasks.FontLoader
import gg.veldafen.android.R
import kotlin.math.sqrt

class DonationRenderer(
    val context: Context,
    val donation: DonationEffect,
) {
    fun createDonationBitmap(
        frameWidth: Int,
        frameHeight: Int,
    ): Bitmap {
        // The platform's widthPer and heightPer multiply the frame size and toInt truncates later;
        // a factor of 0.25 on a 1280-wide frame gives 320.
        val donationBitmapWidth = (frameWidth * donation.platform.widthPer)
        val donationBitmapHeight = (frameHeight * donation.platform.heightPer)
        val resources = context.resources
        // Decode the donation image, falling back to the bundled asset
        var donationBitmap = donation.imageResource?.let { imageUri ->
            BitmapFactory.Options().run {
                // The bounds-only pass returns null and fills just the size fields; with
                // inSampleSize 1 the second pass decodes at full size, and its bitmap is what run
                // returns.
                inJustDecodeBounds = true
                BitmapFactory.decodeFile(imageUri.path, this)
                inSampleSize = 1
                inJustDecodeBounds = false
                BitmapFactory.decodeFile(imageUri.path, this)
            }
        } ?: BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeResource(resources, R.drawable.donation_asset, this)
            inSampleSize = 1
            inJustDecodeBounds = false
            BitmapFactory.decodeResource(resources, R.drawable.donation_asset, this)
        }
        donationBitmap = Bitmap.createScaledBitmap(
            donationBitmap,
            donationBitmapWidth.toInt(),
            donationBitmapHeight.toInt(),
            true,
        )
        // Canvas needs a mutable bitmap and the scaled result may be immutable, so a mutable copy
        // is made, defaulting to ARGB_8888 when the config is unknown.
        donationBitmap = donationBitmap.copy(
            donationBitmap.config ?: Bitmap.Config.ARGB_8888,
            true,
        )

        val canvas = Canvas(donationBitmap)
        // Setup Text
        val bounds = Rect()
        val text = donation.getTruncatedText()
        // The canvas size is read here, before bounds is reused by getTextBounds, which overwrites
        // it with the text's box.
        canvas.getClipBounds(bounds)
        val canvasHeight: Int = bounds.height()
        val canvasWidth: Int = bounds.width()
        val labelMaxWidth = canvas.width
        val labelMaxHeight = canvas.height
        val hypo =
            sqrt((labelMaxWidth * labelMaxHeight).toDouble()) / 250

        // The stroke uses the same coordinates as the later fill, so drawing it first leaves the
        // white text outlined in black.
        if (donation.platform == Platform.TURNIP) {
            val paint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    textSize = (donationBitmap.height.toFloat() * donation.platform.textPer).toFloat()
                    color =
                        Color.rgb(0, 0, 0) // Set the stroke color to black
                    setShadowLayer(1f, 0f, 1f, Color.BLACK)
                    typeface = FontLoader.loadTypeface(donation.font.fontId, context)
                    textAlign = Paint.Align.LEFT
                }
            paint.getTextBounds(text, 0, text.length, bounds)

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f

            // Calculate positions
            val textX =
                canvasWidth / 2f - bounds.width() / 2f -
                    bounds.left
            val textY =
                canvasHeight / 2f +
                    bounds.height() / 2f - bounds.top
            canvas.drawText(text, textX, textY, paint)
        }

        val paint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = (donationBitmap.height.toFloat() * donation.platform.textPer).toFloat()
                color =
                    Color.rgb(
                        255,
                        255,
                        255,
                    ) // Set the fill color to white
                setShadowLayer(1f, 0f, 1f, Color.WHITE)
                typeface = FontLoader.loadTypeface(donation.font.fontId, context)
                textAlign = Paint.Align.LEFT
            }
        paint.getTextBounds(text, 0, text.length, bounds)

        // Calculate positions
        val textX =
            canvasWidth / 2f - bounds.width() / 2f -
                bounds.left
        val textY =
            canvasHeight / 2f +
                bounds.height() / 2f - bounds.top
        canvas.drawText(text, textX, textY, paint)

        return donationBitmap
    }
}
