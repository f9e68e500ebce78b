/*
 * Defines a touchable thumb drawn from a drawable resource and sized to that bitmap's pixel
 * dimensions. The alignment type sets the pivot, either at the centre or at the bottom centre. A
 * touch is scored by its distance from the element's local origin after the touch is mapped
 * through the element's local transformation.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.annotation.DrawableRes
import ly.img.android.ImglySdk
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.VectorUtils

class ArrowThumbUIElement(
    val type: THUMB_ALIGNMENT,
    @DrawableRes paddingThumpRes: Int
) : TouchableUIElement() {
    private val paddingThumpBitmap: Bitmap

    init {
        // The resource is decoded once at construction, and the same bitmap is used for sizing and
        // for every draw.
        paddingThumpBitmap = BitmapFactoryUtils.decodeResource(ImglySdk.getResources(), paddingThumpRes)

        when (type) {
            THUMB_ALIGNMENT.CENTER -> {
                relativePivot[0] = .5f
                relativePivot[1] = .5f
            }
            THUMB_ALIGNMENT.BOTTOM -> {
                relativePivot[0] = .5f
                relativePivot[1] = 1f
            }
        }

        // Width and height come from the bitmap, so a 48×64 image gives a 48×64 element.
        width = paddingThumpBitmap.width.toFloat()
        height = paddingThumpBitmap.height.toFloat()

        isTouchable = true
    }

    override fun getTouchDistance(vectorPos: TransformedVector): Float {
        // The vector is taken from a pool and must be recycled before returning.
        val testVector = TransformedVector.obtain()
        testVector.updateTransformation(localTransformation)
        // Passing the touch's source position as the destination, then reading back the source,
        // maps the point through the local transformation.
        testVector.setDestination(vectorPos.sourcePositionX, vectorPos.sourcePositionY)

        val dist = VectorUtils.distance(
            0f,
            0f,
            testVector.sourcePositionX,
            testVector.sourcePositionY
        )
        testVector.recycle()

        return dist
    }

    override fun onDraw(canvas: Canvas) {
        // The rectangle covers the bitmap's own size from 0,0, so the whole bitmap is drawn
        // unscaled at the local origin.
        val source: MultiRect = MultiRect.obtain(0, 0, paddingThumpBitmap.width, paddingThumpBitmap.height)

        canvas.drawBitmap(paddingThumpBitmap, null, source, paint)
        source.recycle()
    }

    override fun getMainColor(): Int = MAIN_COLOR

    enum class THUMB_ALIGNMENT {
        CENTER, BOTTOM
    }

    companion object {
        @JvmField
        var MAIN_COLOR = Color.WHITE
    }
}
