// Stand-in for the photo editor library (not served): its thread, time and number helpers.
package ly.img.android.pesdk.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Keeps its lower bound first: when min > max, max wins. */
fun Int.clamp(min: Int, max: Int) = if (this < min) min else if (this > max) max else this
fun Long.clamp(min: Long, max: Long) = if (this > max) max else if (this < min) min else this
fun Float.clamp(min: Float, max: Float) = if (this > max) max else if (this < min) min else this
fun Double.clamp(min: Double, max: Double) = if (this > max) max else if (this < min) min else this

fun convert(value: Long, from: TimeUnit, to: TimeUnit): Long = to.convert(value, from)

object ThreadUtils {
  private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

  @JvmStatic fun thisIsUiThread() = Looper.myLooper() == Looper.getMainLooper()

  @JvmStatic fun runOnMainThread(runnable: Runnable) {
    if (thisIsUiThread()) runnable.run() else mainHandler.post(runnable)
  }

  @JvmStatic fun runOnMainThread(block: () -> Unit) = runOnMainThread(Runnable(block))

  @JvmStatic fun postToMainThread(runnable: Runnable) { mainHandler.post(runnable) }

  @JvmStatic fun postToMainThread(block: () -> Unit) = postToMainThread(Runnable(block))

  /** Runs the block on the main thread and waits for it. */
  @JvmStatic fun syncWithMainThread(runnable: Runnable) {
    if (thisIsUiThread()) { runnable.run(); return }
    val latch = java.util.concurrent.CountDownLatch(1)
    mainHandler.post { try { runnable.run() } finally { latch.countDown() } }
    latch.await()
  }

  private val glRenderUsers = java.util.concurrent.atomic.AtomicInteger()

  /** Holds the GL render thread while an export runs (the plain renderer has none to hold). */
  @JvmStatic fun acquireGlRender() { glRenderUsers.incrementAndGet() }
  @JvmStatic fun saveReleaseGlRender() { if (glRenderUsers.get() > 0) glRenderUsers.decrementAndGet() }
  @JvmStatic fun getGlRender(): Any? = null

  /** One worker thread that runs the tasks in the order they are added. */
  @JvmStatic val worker = Worker()

  class Worker {
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "imgly-worker").apply { isDaemon = true } }
    fun addTask(task: Runnable) { executor.execute(task) }
  }

  abstract class MainThreadRunnable : Runnable {
    operator fun invoke() = runOnMainThread(this)
  }

  /** A task for the worker thread; [invoke] queues it. */
  abstract class SequencedThreadRunnable(val id: String) : Runnable {
    operator fun invoke() = worker.addTask(this)
  }

  /** A worker task where a newer call with the same id replaces one still waiting. */
  abstract class ReplaceThreadRunnable(val id: String) : Runnable {
    @Volatile private var queued = false
    operator fun invoke() {
      if (queued) return
      queued = true
      worker.addTask { queued = false; run() }
    }
  }
}

object TimeUtils {
  /** For example 90 s gives "1:30". */
  @JvmStatic fun convertDurationInText(duration: Long, unit: TimeUnit): String {
    val seconds = unit.toSeconds(duration)
    return "%d:%02d".format(seconds / 60, seconds % 60)
  }
}

/** The device orientation as the editor sees it; the stand-in reads no sensor and stays upright. */
class OrientationSensor private constructor() {
  enum class ScreenOrientation(val rotation: Int) { PORTRAIT(0), LANDSCAPE(90), REVERSED_PORTRAIT(180), REVERSED_LANDSCAPE(270) }

  interface OrientationListener {
    fun onOrientationChange(orientation: ScreenOrientation)
  }

  private val listeners = WeakCallSet<OrientationListener>()
  fun addListener(listener: OrientationListener) = listeners.add(listener)
  fun removeListener(listener: OrientationListener) = listeners.remove(listener)
  fun stop() {}
  fun start() {}

  companion object {
    private val instance = OrientationSensor()
    @JvmStatic fun getInstance() = instance
    @JvmStatic fun initSensor(context: Context) {}
    @JvmStatic fun getScreenOrientation() = ScreenOrientation.PORTRAIT
  }
}

/** Turns hardware layers on for the views while an animation runs. */
class SetHardwareAnimatedViews(vararg views: android.view.View) : android.animation.AnimatorListenerAdapter() {
  private val views = views.toList()
  private val layerTypes = IntArray(views.size)
  override fun onAnimationStart(animation: android.animation.Animator) {
    views.forEachIndexed { i, v -> layerTypes[i] = v.layerType; v.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null) }
  }
  override fun onAnimationEnd(animation: android.animation.Animator) {
    views.forEachIndexed { i, v -> v.setLayerType(layerTypes[i], null) }
  }
}

/** A set of weakly held callbacks. */
open class WeakCallSet<T : Any> : Iterable<T> {
  private val items = mutableListOf<WeakReference<T>>()
  @Synchronized fun add(item: T) { if (none { it === item }) items.add(WeakReference(item)) }
  @Synchronized fun remove(item: T) { items.removeAll { it.get() === item || it.get() == null } }
  @Synchronized override fun iterator(): Iterator<T> = items.mapNotNull { it.get() }.iterator()
}

/** A value made on first use, until [forceDestroy] drops it. */
class SingletonReference<T>(private val factory: () -> T) {
  private var made = false
  private var held: T? = null

  @get:Synchronized
  val value: T
    get() {
      if (!made) { held = factory(); made = true }
      @Suppress("UNCHECKED_CAST")
      return held as T
    }

  @Synchronized fun forceDestroy() { made = false; held = null }
}

/** [value] kept between [min] and [max]. */
@JvmName("clampValue") fun clamp(value: Float, min: Float, max: Float) = value.clamp(min, max)
