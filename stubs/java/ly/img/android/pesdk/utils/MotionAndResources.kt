// Stand-in for the photo editor library (not served): touch events in image coordinates, and the
// math and resource helpers of its views.
package ly.img.android.pesdk.utils

import android.content.res.Resources
import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.hypot
import ly.img.android.EditorSdk
import ly.img.android.pesdk.backend.model.chunk.Transformation

/** A touch event mapped through a transformation. Gesture differences are measured from the event's first contact. */
open class TransformedMotionEvent private constructor(
    private val points: Array<FloatArray>,
    val actionMasked: Int,
    private val raw: Array<FloatArray>,
    private val start: Array<FloatArray>
) {
  class TransformDiff(@JvmField val xDiff: Float, @JvmField val yDiff: Float, @JvmField val scale: Float, @JvmField val angleDiff: Float) {
    fun recycle() {}
  }

  val pointerCount: Int get() = points.size

  /** The same event in screen coordinates. */
  val screenEvent: TransformedMotionEvent by lazy { TransformedMotionEvent(raw, actionMasked, raw, start) }

  /** True where a gesture begins or its pointer count changes. */
  val isCheckpoint: Boolean
    get() = actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN ||
        actionMasked == MotionEvent.ACTION_POINTER_UP

  fun isRelease() = actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL

  fun hasClicked() = actionMasked == MotionEvent.ACTION_UP && start.isNotEmpty() && points.isNotEmpty() &&
      hypot(points[0][0] - start[0][0], points[0][1] - start[0][1]) < CLICK_SLOP

  fun hasDoubleTapped() = false

  fun getInterpolatedPosition(): FloatArray =
      floatArrayOf(points.map { it[0] }.average().toFloat(), points.map { it[1] }.average().toFloat())

  /** The same position written into [dest] (which is returned). */
  fun getInterpolatedPosition(dest: FloatArray): FloatArray = getInterpolatedPosition().copyInto(dest)

  fun obtainTransformDifference(): TransformDiff {
    if (points.isEmpty() || start.isEmpty()) return TransformDiff(0f, 0f, 1f, 0f)
    val dx = points[0][0] - start[0][0]
    val dy = points[0][1] - start[0][1]
    if (points.size < 2 || start.size < 2) return TransformDiff(dx, dy, 1f, 0f)
    val d0 = hypot(start[1][0] - start[0][0], start[1][1] - start[0][1])
    val d1 = hypot(points[1][0] - points[0][0], points[1][1] - points[0][1])
    val a0 = atan2(start[1][1] - start[0][1], start[1][0] - start[0][0])
    val a1 = atan2(points[1][1] - points[0][1], points[1][0] - points[0][0])
    return TransformDiff(dx, dy, if (d0 > 0f) d1 / d0 else 1f, Math.toDegrees((a1 - a0).toDouble()).toFloat())
  }

  fun recycle() {}

  companion object {
    private const val CLICK_SLOP = 20f
    private var gestureStart: Array<FloatArray> = arrayOf()

    @JvmStatic
    fun obtain(event: MotionEvent, transformation: Transformation): TransformedMotionEvent {
      val raw = Array(event.pointerCount) { floatArrayOf(event.getX(it), event.getY(it)) }
      val mapped = Array(raw.size) { raw[it].copyOf().also { p -> transformation.mapPoints(p) } }
      val action = event.actionMasked
      if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
        gestureStart = mapped.map { it.copyOf() }.toTypedArray()
      }
      return TransformedMotionEvent(mapped, action, raw, gestureStart)
    }
  }
}

object MathUtils {
  @JvmStatic fun clamp(value: Float, min: Float, max: Float) = if (value > max) max else if (value < min) min else value
  @JvmStatic fun clamp(value: Int, min: Int, max: Int) = if (value > max) max else if (value < min) min else value
  @JvmStatic fun clamp(value: Double, min: Double, max: Double) = if (value > max) max else if (value < min) min else value
}

object ResourceUtils {
  /** The classes named in a string-array resource (an entry may name another array with "@array/..."). */
  @JvmStatic
  fun <T> recursiveClassArrayLoad(arrayRes: Int, type: Class<T>, resources: Resources = EditorSdk.getResources()): Array<Class<out T>> {
    val result = mutableListOf<Class<out T>>()
    for (name in resources.getStringArray(arrayRes)) {
      if (name.startsWith("@array/")) {
        val id = resources.getIdentifier(name.removePrefix("@array/"), "array", EditorSdk.getContext().packageName)
        result += recursiveClassArrayLoad(id, type, resources)
      } else {
        try {
          result += Class.forName(name).asSubclass(type)
        } catch (e: ClassNotFoundException) {
          // an operation that is not part of this build
        } catch (e: ClassCastException) {
          // not of the asked type
        }
      }
    }
    @Suppress("UNCHECKED_CAST")
    return result.toTypedArray() as Array<Class<out T>>
  }

  @JvmStatic
  fun <T : Any> recursiveClassArrayLoad(arrayRes: Int, type: kotlin.reflect.KClass<T>): Array<Class<out T>> =
      recursiveClassArrayLoad(arrayRes, type.java)
}
