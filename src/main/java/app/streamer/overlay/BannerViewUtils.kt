/*
 * Helpers for the overlay's views: dp-to-pixel conversion, sizing an image inside a LinearLayout,
 * binding an info bar text row by its InfoBarType, and drawing a view off screen into a bitmap as
 * wide as the display.
 */
package app.streamer.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import gg.veldafen.streamer.ui.elveRel.streamView.InfoBarType

/**
 * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.625 gives 26.25
 * + 0.5 = 26.75, so 26.
 */
fun Int.dpToPx(context: Context): Int {
    return (this * context.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * Replaces any existing layout params and truncates the floats, so 12.9 becomes 12 pixels.
 */
fun ImageView.setViewSize(width: Float, height: Float) {
    layoutParams = LinearLayout.LayoutParams(width.toInt(), height.toInt())
}

fun LinearLayout.bindInfoBar(
    tvAttr: TextView,
    text: String?,
    style: InfoBarType,
    dimens: InfoBarElementDimens
) {
    // The row is reset first so that a reused row ends up hidden and empty when text is null; the
    // text size is applied in raw pixels.
    visibility = View.GONE
    tvAttr.text = ""
    tvAttr.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.textSize)

    if (text != null) {
        this.visibility = View.VISIBLE
        tvAttr.text = text
    }

    // TYPE3 and TYPE4 get black text and the other listed types get white; any type not listed
    // keeps whatever color the view already had.
    when (style) {
        InfoBarType.TYPE1, InfoBarType.TYPE2 -> {
            tvAttr.setTextColor(Color.WHITE)
        }

        InfoBarType.TYPE3, InfoBarType.TYPE4 -> {
            tvAttr.setTextColor(Color.BLACK)
        }

        InfoBarType.TYPE5, InfoBarType.TYPE6, InfoBarType.TYPE7 -> {
            tvAttr.setTextColor(Color.WHITE)
        }

        InfoBarType.TYPE8, InfoBarType.TYPE9, InfoBarType.TYPE10 -> {
            tvAttr.setTextColor(Color.WHITE)
        }

        else -> {
        }
    }
}

fun captureViewBitmap(context: Context, view: View): Bitmap {

    val displayMetrics = context.resources.displayMetrics


    // The width is forced to the screen width; the height spec 0 is UNSPECIFIED, so the view takes
    // whatever height its content needs.
    val widthSpec = View.MeasureSpec.makeMeasureSpec(
        displayMetrics.widthPixels,
        View.MeasureSpec.EXACTLY
    )

    view.measure(widthSpec, 0)
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)


    val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    Log.d(
        "CustomBanner",
        "Generated Bitmap to be stiched onto Canvas : width : ${bitmap.width}, height: ${bitmap.height}"
    )

    return bitmap
}

/** The same binding called with the row as first argument, as InfoBarObserver calls it. */
@JvmName("bindInfoBarRow") // LinearLayout.bindInfoBar above has this JVM signature
fun bindInfoBar(row: LinearLayout, tvAttr: TextView, text: String?, style: InfoBarType, dimens: InfoBarElementDimens) = row.bindInfoBar(tvAttr, text, style, dimens)
