/*
 * Extension helpers that return a drawable drawn into a bitmap of a fixed pixel size, or tinted
 * with a color resource. Each leaves the drawable as it is when its size or color argument is
 * null.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import content.ContextColors
import graphics.DrawableTinting

fun Drawable.resize(context: Context, width: Int?, height: Int?): Drawable {
    return if (width != null && height != null) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // This sets the receiver's own bounds, so the original drawable keeps the new size
        // afterwards.
        setBounds(0, 0, width, height)
        draw(canvas)
        BitmapDrawable(context.resources, bitmap)
    } else {
        this
    }
}

fun Drawable.tint(context: Context, resId: Int?): Drawable {
    if (resId != null) {
        val color = ContextColors.getColor(context, resId)
        DrawableTinting.Api21Impl.setTintList(
            DrawableTinting.wrap(this),
            ColorStateList.valueOf(color),
        )
    }
    return this
}
