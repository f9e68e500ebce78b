// Stand-in for the photo editor library (not served): the brush model. A painting is a list of
// chunks (strokes), each drawn with one brush through the points that were touched.
package ly.img.android.pesdk.backend.brush.models

import java.util.concurrent.locks.ReentrantLock

/** Stroke size and hardness (relative to the image) and colour. */
data class Brush(val size: Float, val hardness: Float, val color: Int)

/** One stroke: its brush and its points (relative to the image). */
class PaintChunk(val brush: Brush) {
  val points = mutableListOf<FloatArray>()
  var isFinalized = false
    internal set
}

/** The chunks of a painting, read under a lock. */
class PaintChunkList {
  private val chunks = mutableListOf<PaintChunk>()
  private val lock = ReentrantLock()

  val size: Int get() = chunks.size

  fun lock(): PaintChunkList = apply { lock.lock() }
  fun unlock() = lock.unlock()
  operator fun get(index: Int): PaintChunk = chunks[index]

  internal fun add(chunk: PaintChunk) = locked { chunks.add(chunk) }
  internal fun remove(chunk: PaintChunk) = locked { chunks.remove(chunk) }
  internal fun clear() = locked { chunks.clear() }
  internal fun last(): PaintChunk? = locked { chunks.lastOrNull() }

  private inline fun <T> locked(block: () -> T): T {
    lock.lock()
    try { return block() } finally { lock.unlock() }
  }
}

class Painting {
  interface Callback {
    fun paintingChunkCreate(painting: Painting, newChunk: PaintChunk)
    fun paintingChunkDestroy(painting: Painting, removedChunk: PaintChunk)
    fun paintingChunkListChanged(painting: Painting)
    fun paintingHasChanged(painting: Painting)
  }

  val paintChunks = PaintChunkList()
  private val callbacks = mutableSetOf<Callback>()
  private var current: PaintChunk? = null

  fun addCallback(callback: Callback) { callbacks.add(callback) }
  fun removeCallback(callback: Callback) { callbacks.remove(callback) }

  /** Starts a new stroke with [brush]. */
  fun startPaintChunk(brush: Brush) {
    val chunk = PaintChunk(brush)
    current = chunk
    paintChunks.add(chunk)
    callbacks.toList().forEach { it.paintingChunkCreate(this, chunk) }
  }

  /** Adds a point (x, y relative to the image) to the open stroke. */
  fun addPoint(point: FloatArray) {
    val chunk = current ?: return
    chunk.points.add(point.copyOf(2))
    callbacks.toList().forEach { it.paintingHasChanged(this) }
  }

  /** Closes the open stroke; false when there was none. */
  fun finalizePaintChunk(): Boolean {
    val chunk = current ?: return false
    chunk.isFinalized = true
    current = null
    callbacks.toList().forEach { it.paintingChunkListChanged(this) }
    return true
  }

  /** Drops a stroke that was not closed; false when there was none. */
  fun removeUnfinishedChunk(): Boolean {
    val chunk = current ?: return false
    current = null
    paintChunks.remove(chunk)
    callbacks.toList().forEach { it.paintingChunkDestroy(this, chunk) }
    return true
  }

  fun clear() {
    current = null
    paintChunks.clear()
    callbacks.toList().forEach { it.paintingChunkListChanged(this) }
  }
}
