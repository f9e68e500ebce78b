package ly.img.android.pesdk.backend.layer.base

import android.content.res.Resources

import kotlin.reflect.KProperty

import ly.img.android.ImglySdk
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * A base class for a [LayerBase]
 */
abstract class GlLayerBase
    (stateHandler: StateHandler
) : LayerBase(stateHandler) {
    // SetupInit instances add themselves here on construction. They are initialized in declaration
    // order whenever a GL layer needs its blocks initialized.
    val setupBlocks = mutableListOf<SetupInit<*>>()
    // This is evaluated once on first access. Later changes of the preview display are not
    // reflected.
    val isHeadlessRenderer: Boolean by lazy {
        showState.currentPreviewDisplay == null
    }

    @Suppress("ClassName")
    object UNINITIALIZED_VALUE

    inner class SetupInit<T : Any>(internal var initializer: () -> T) {
        /**
         * This holds UNINITIALIZED_VALUE until init() runs. value must only be read after the
         * owning layer's first glDrawLayer.
         */
        private var _value: Any? = UNINITIALIZED_VALUE

        init {
            // Declaring a SetupInit property is enough for it to be initialized, so no manual
            // registration is needed.
            setupBlocks += this
        }

        @Suppress("UNCHECKED_CAST")
        val value: T
            get() =
                _value as T

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return value
        }

        fun init() {
            // Each call runs the initializer again and replaces the old value, so fresh objects
            // are created after the context is lost.
            _value = initializer()
        }

        override fun toString(): String {
            return value.toString()
        }
    }

    /**
     * Implement this method to set up the OPEN GL content of your [GlLayerBase]. Create as many shader modules within
     * this class as fields. Perform all init steps here.
     * If this method returns false, this method is also invoked in the subsequent frames.
     * If you want render something on this UI. Implement the [LayerI.onDrawUI] Method.
     *
     * @return false, a redraw of this layer is queued, so this method is called again.
     */
    abstract fun glSetup(): Boolean

    // renderIdle and hasBusyRedrawRequest merge redraw requests. While a cycle is pending,
    // render() only sets a flag, and postIdle issues at most one follow-up render. For example,
    // three render() calls before postIdle runs cause two callPreviewDirty calls.
    @Volatile
    private var renderIdle = true
    @Volatile
    private var hasBusyRedrawRequest = false

    private val postIdle = object : ThreadUtils.MainThreadRunnable() {
        override fun run() {
            renderIdle = true
            // The flag is cleared before render() so that the follow-up request starts a new cycle
            // instead of setting the flag again.
            if (hasBusyRedrawRequest) {
                hasBusyRedrawRequest = false
                render()
            }
        }
    }

    /**
     * Invoke this method to request a redraw of this layer only
     */
    open fun render() {
        if (renderIdle) {
            renderIdle = false
            if (willDrawUi) {
                postInvalidateUi()
            }
            showState.callPreviewDirty()
            ThreadUtils.postToMainThread(postIdle)
        } else {
            hasBusyRedrawRequest = true
        }
    }

    // This instance is updated in place by onWorldTransformationChanged, so existing references to
    // it stay current.
    var imageToScreenUITransformation: Transformation = showState.obtainWorldTransformation()

    val resources: Resources
        get() = ImglySdk.getAppResource()

    /**
     * This method is invoked if the world transformation of the [EditorShowState] has changed
     * and updates the [imageToScreenUITransformation].
     *
     *  @param showState shows the current [EditorShowState]
     */
    @OnEvent("EditorShowState.TRANSFORMATION")
    open fun onWorldTransformationChanged(showState: EditorShowState) {
        val imageToScreenUITransformation = showState.obtainWorldTransformation()
        // The values are copied into the existing instance before the obtained one is recycled.
        // The obtained one must not be used after recycle.
        this.imageToScreenUITransformation.set(imageToScreenUITransformation)
        imageToScreenUITransformation.recycle()
    }

    override fun isSelectable(): Boolean {
        return true
    }

    /**
     * This method is invoked for about every Motion Event Sequence
     * if the layer is activated.
     *
     * @param event represents the original motionEvent transformed in [imageToScreenUITransformation] ui coordinate context.
     * @see MotionEvent
     */
    override fun onMotionEvent(event: TransformedMotionEvent) {}

    /**
     * This method is invoked for about every Click / TAB Event Sequence
     * if the layer is activated.
     *
     * @param event represents the original motionEvent transformed in [imageToScreenUITransformation] ui coordinate context.
     * @see MotionEvent
     */
    override fun doRespondOnClick(event: TransformedMotionEvent) = false
}
