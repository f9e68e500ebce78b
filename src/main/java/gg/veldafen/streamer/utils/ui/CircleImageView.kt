/*
 * Clips the image to the oval that fills the view's bounds, by giving the view an outline and
 * clipping to it.
 */
package gg.veldafen.streamer.utils.ui

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An image view clipped to a circle. */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            // The outline follows the current width and height, so a view that is not square gets
            // an ellipse.
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        // Without this, the outline would shape only the shadow, not the drawn image.
        clipToOutline = true
    }
}
