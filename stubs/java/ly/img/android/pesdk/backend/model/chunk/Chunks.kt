// Stand-in for the photo editor library (not served): its rectangle and transformation types,
// over the platform's RectF and Matrix. "obtain" gives a fresh instance and "recycle" drops it (the
// stand-in pools nothing).
package ly.img.android.pesdk.backend.model.chunk

import android.animation.TypeEvaluator
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.roundToInt

open class MultiRect : RectF {
  constructor() : super()
  constructor(l: Float, t: Float, r: Float, b: Float) : super(l, t, r, b)

  val width: Float get() = width()
  val height: Float get() = height()

  /** Mirrors the rectangle vertically (top and bottom swap). */
  fun flipVertical() { val t = top; top = bottom; bottom = t }

  fun setBottom(value: Float) { bottom = value }
  fun setTop(value: Float) { top = value }
  fun setLeft(value: Float) { left = value }
  fun setRight(value: Float) { right = value }

  /** The rectangle rounded to whole pixels. */
  fun obtainRounded(): Rect = Rect(left.roundToInt(), top.roundToInt(), right.roundToInt(), bottom.roundToInt())

  /** Width divided by height. */
  val aspect: Float get() = width() / height()

  /** Scales the size by [factor], keeping the top-left corner. */
  fun scaleSize(factor: Float) {
    right = left + width() * factor
    bottom = top + height() * factor
  }

  /** The smallest whole-pixel rectangle that holds this one. */
  fun obtainRoundOut(): Rect = Rect().also { roundOut(it) }

  fun recycle() {}

  /** Also recycles [other] when this is recycled; the stand-in keeps nothing to recycle. */
  fun setAlsoRecyclable(@Suppress("UNUSED_PARAMETER") other: Any?) {}

  companion object {
    @JvmStatic fun obtain() = MultiRect()
    @JvmStatic fun obtainEmpty() = MultiRect()
    @JvmStatic fun obtain(l: Float, t: Float, r: Float, b: Float) = MultiRect(l, t, r, b)
    @JvmStatic fun obtain(l: Int, t: Int, r: Int, b: Int) = MultiRect(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat())
    @JvmStatic fun obtain(rect: RectF) = MultiRect(rect.left, rect.top, rect.right, rect.bottom)
    @JvmStatic fun obtain(rect: Rect) = MultiRect(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat())
    @JvmStatic fun permanent() = MultiRect()

    /** The largest rectangle of the ratio width:height that fits the area, centred in it. */
    @JvmStatic fun generateCenteredRect(width: Double, height: Double, areaWidth: Double, areaHeight: Double): MultiRect {
      val scale = minOf(areaWidth / width, areaHeight / height)
      val w = width * scale
      val h = height * scale
      val l = (areaWidth - w) / 2
      val t = (areaHeight - h) / 2
      return MultiRect(l.toFloat(), t.toFloat(), (l + w).toFloat(), (t + h).toFloat())
    }

    @JvmStatic fun generateCenteredRect(width: Float, height: Float, areaWidth: Int, areaHeight: Int) =
        generateCenteredRect(width.toDouble(), height.toDouble(), areaWidth.toDouble(), areaHeight.toDouble())
    @JvmStatic fun permanent(l: Float, t: Float, r: Float, b: Float) = MultiRect(l, t, r, b)
  }
}

/** Collects objects to recycle together. */
class RecyclerMark private constructor() {
  var last: MultiRect = MultiRect()
  fun recycle() {}
  companion object {
    @JvmStatic fun obtain() = RecyclerMark()
  }
}

object RectRecycler {
  @JvmStatic fun obtain(left: Int, top: Int, right: Int, bottom: Int) = Rect(left, top, right, bottom)
  @JvmStatic fun recycle(@Suppress("UNUSED_PARAMETER") rect: Any?) {}
}

open class Transformation : Matrix {
  constructor() : super()
  constructor(other: Matrix?) : super(other)

  /** Scales by [scale] and rotates by [rotation] degrees (mirrored when [flip]) around [source], which lands on [destination]. */
  fun setTo(scale: Float, rotation: Float, flip: Boolean, source: FloatArray?, destination: FloatArray?) {
    reset()
    val sx = source?.getOrNull(0) ?: 0f
    val sy = source?.getOrNull(1) ?: 0f
    postTranslate(-sx, -sy)
    postScale(if (flip) -scale else scale, scale)
    postRotate(rotation)
    postTranslate(destination?.getOrNull(0) ?: 0f, destination?.getOrNull(1) ?: 0f)
  }

  /** Maps the points of [source] onto those of [destination] (x, y pairs; up to four points). */
  fun setToCordsMapping(source: FloatArray, destination: FloatArray) {
    setPolyToPoly(source, 0, destination, 0, minOf(source.size, destination.size, 8) / 2)
  }

  fun obtainInverted(): Transformation = Transformation().also { invert(it) }

  fun recycle() {}

  companion object {
    @JvmStatic fun obtain() = Transformation()
    @JvmStatic fun obtain(other: Matrix?) = Transformation(other)
    @JvmStatic fun permanent() = Transformation()

    /** Blends two transformations value by value. */
    @JvmField val EVALUATOR = TypeEvaluator<Transformation> { fraction, start, end ->
      val a = FloatArray(9).also { start.getValues(it) }
      val b = FloatArray(9).also { end.getValues(it) }
      Transformation().apply { setValues(FloatArray(9) { i -> a[i] + (b[i] - a[i]) * fraction }) }
    }
  }
}
