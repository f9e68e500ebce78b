/*
 * Drives an export in time-sliced chunks. Each doAChunkOfWork call runs the subclass's
 * processChunk until it reports DONE, the thread is low priority, or a 100 ms budget runs out. The
 * first call runs every registered SetupInit, then onGlContextCreated, then startExport.
 * Subclasses declare GL resources as SetupInit delegates, which register themselves in setupBlocks
 * and are built only when work starts.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.os.SystemClock
import ly.img.android.pesdk.utils.PriorityThread
import kotlin.reflect.KProperty
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.backend.operator.rox.models.Request

/**
 * Abstract class for roxsavers
 */
abstract class AbstractRoxSaver(private var saveOperation: RoxSaveOperation) : StateHandlerBindable {
  override var stateHandler: StateHandler = saveOperation.stateHandler

  companion object {
    const private val TARGET_PREVIEW_FPS = 10
  }

  /**
   * Holder whose initializer runs only when the saver calls init(); until then _value holds
   * UNINITIALIZED_VALUE. Instances must be created after this class's own fields, such as in
   * subclass properties, because the init block adds to setupBlocks.
   */
  inner class SetupInit<T : Any>(var glContextBound: Boolean = false, internal var initializer: () -> T) {

    private var _value: Any? = UNINITIALIZED_VALUE

    val value: T
      get() = _value as T

    init {
      setupBlocks.add(this)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
      return value
    }

    fun init() {
      _value = initializer()
    }

    override fun toString(): String {
      return value.toString()
    }
  }


  @Volatile
  var isFinished = false
    private set
  var isStarted = false
    private set

  private val setupBlocks = mutableListOf<AbstractRoxSaver.SetupInit<*>>()
  private var glContextInitialized: Boolean = false
  /**
   * Index passed to processChunk; it is reset on start and advanced only on PROCESSING results, so
   * INIT_PHASE repeats the same step.
   */
  private var iterationStep: Int = 0

  private var previewTexture: GlTexture? = null

  var lowPriority = false

  fun updatePreviewTexture(glTexture: GlTexture) {
    previewTexture = glTexture
  }

  open fun onGlContextCreated() {}
  /**
   * Returns the latest texture set through updatePreviewTexture during this call, or null if none
   * was set.
   */
  fun doAChunkOfWork(): GlTexture? {
    if (!isStarted) {
      // A PriorityThread flagged low priority limits each call to a single processChunk.
      val workerThread = Thread.currentThread() as? PriorityThread
      lowPriority = workerThread?.lowPriority ?: false
      iterationStep = 0
      isStarted = true
      glContextInitialized = true
      setupBlocks.forEach { it.init() }

      onGlContextCreated()

      startExport()
    } else if (!glContextInitialized) {
      glContextInitialized = true

      // The init method is called for all SetupInits that are bound to the gl context, in the
      // order they got created.
      setupBlocks.forEach { if (it.glContextBound) it.init() }

      onGlContextCreated()
    }
    startChunkBench()

    // Deadline of 1000 / 10 = 100 ms from now, one preview frame at the target rate.
    val timeOverMillis = SystemClock.uptimeMillis() + 1000 / TARGET_PREVIEW_FPS
    // The do-while runs at least one processChunk per call even if the budget is already spent.
    do {
      when (processChunk(iterationStep)) {
        ProcessResult.INIT_PHASE -> isFinished = false
        ProcessResult.DONE -> isFinished = true
        ProcessResult.PROCESSING -> iterationStep++
      }

    } while (!isFinished && !lowPriority && timeOverMillis >= SystemClock.uptimeMillis())
    interruptChunkBench()

    if (isFinished) {
      finishingExport()
    }

    val textureToReturn = previewTexture
    // Cleared so each texture is handed out only once.
    previewTexture = null
    return textureToReturn
  }

  /**
   * Returns the state of the export. Can be
   * * INIT_PHASE if the saver is preparing for exporting, like render the rox queue
   * * PROCESSING if it is writing
   * * DONE if it is finished
   */
  abstract fun processChunk(iterationStep: Int): ProcessResult
  abstract fun startExport()
  abstract fun finishingExport()


  /**
   * Builds a non-preview request for the area at the given sampling. The Request is obtained in a
   * RecyclerMark that is recycled right after the call, so it must not be kept.
   */
  fun requestTile(area: MultiRect, sampling: Float = 1f): GlTexture? {
    val mark = RecyclerMark.obtain()
    val texture = saveOperation.requestSourceAsTextureIfDone(Request.obtainIn(mark).also {
      it.region = area
      it.setIsPreviewMode(false)
      it.sourceSampling = sampling
    })
    mark.recycle()
    return texture
  }

  abstract fun startChunkBench()
  abstract fun interruptChunkBench()

  enum class ProcessResult {
    INIT_PHASE, PROCESSING, DONE
  }

  // Marker for a SetupInit value that has not been initialized yet.
  object UNINITIALIZED_VALUE

}
