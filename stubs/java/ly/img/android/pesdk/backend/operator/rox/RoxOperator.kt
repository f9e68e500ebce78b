// Stand-in for the photo editor library's OpenGL renderer (not served): the render operations and
// their chain. The stand-in chain runs no operation (the export is written by EditorSaveState).
package ly.img.android.pesdk.backend.operator.rox

import kotlin.reflect.KProperty
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.rox.models.RequestI
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

abstract class RoxOperation : StateHandlerBindable {
  override lateinit var stateHandler: StateHandler

  /** True when rendered by the headless export service instead of the editor. */
  var isHeadlessRendered = false

  private var dirty = true
  private val setupBlocks = mutableListOf<SetupInit<*>>()

  /** A value made when the operation sets up (again, for GL-bound values, after the GL context is lost). */
  inner class SetupInit<T : Any>(val glContextBound: Boolean = false, private val initializer: () -> T) {
    private var value: T? = null
    init { setupBlocks.add(this) }
    fun init() { value = initializer() }
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value ?: initializer().also { value = it }
  }

  open fun setup() {}

  abstract fun doOperation(requested: Requested, result: ResultI)

  open fun getEstimatedMemoryConsumptionFactor(): Float = 1f

  /** Asks the operation before this one for its result; at the start of the chain there is none. */
  protected open fun requestSourceAnswer(requestI: RequestI): SourceResultI = object : SourceResultI {
    override val isComplete = true
    override val texture: GlTexture? = null
  }

  protected open fun requestSourceAsTextureOrNull(requestI: RequestI): GlTexture? = requestSourceAnswer(requestI).texture

  fun requestSourceAsTexture(requestI: RequestI): GlTexture? = requestSourceAsTextureOrNull(requestI)

  fun requestSourceAsTextureIfDone(requestI: RequestI): GlTexture? =
      requestSourceAnswer(requestI).takeIf { it.isComplete }?.texture

  fun flagAsDirty() { dirty = true }

  open fun onRebound() {}

  open fun onRelease() {}
}

open class RoxOperator(val stateHandler: StateHandler, val isExport: Boolean) {
  interface Callback {
    fun onResultDirty()
  }

  var operations: List<Class<out RoxOperation>> = emptyList()
    private set
  var exportOperations: List<Class<out RoxOperation>> = emptyList()
    private set
  private var callback: Callback? = null

  fun setOperations(vararg classes: Class<out RoxOperation>) { operations = classes.toList() }
  fun setExportOperations(vararg classes: Class<out RoxOperation>) { exportOperations = classes.toList() }
  fun setCallback(callback: Callback?) { this.callback = callback }

  /** Nothing to draw in the plain renderer. */
  fun render(@Suppress("UNUSED_PARAMETER") preview: Boolean) {}

  fun onRelease() { callback = null }
}
