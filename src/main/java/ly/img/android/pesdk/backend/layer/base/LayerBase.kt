/*
 * Holds the state shared by editor layers: the state handler, screen density, a lazily fetched
 * EditorShowState, and attached and enabled flags. Attaching and detaching are guarded so each
 * transition runs only once, calling the subclass hooks and registering or unregistering the layer
 * for settings events. Activation only flips the enabled flag.
 */
package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas

import androidx.annotation.Keep

import ly.img.android.ImglySdk
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.views.UIOverlayDrawer

/**
 * A base class for a [LayerBase]
 */
@Suppress("PropertyName")
abstract class LayerBase
@Keep
constructor(
    override var stateHandler: StateHandler
) : UIOverlayDrawer, LayerI, StateHandlerBindable {
    @JvmField
    protected var uiDensity = ImglySdk.getAppResource().displayMetrics.density

    override var willDrawUi = false

    // Lazy so the model is fetched on first use; GlLayerBase reads it while its own properties are
    // initialized.
    val showState: EditorShowState by lazy {
        stateHandler.getStateModel(EditorShowState::class.java)
    }

    @JvmField
    protected var isAttached: Boolean = false

    @JvmField
    protected var isEnabled: Boolean = false

    override fun onSizeChanged(w: Int, h: Int) {}

    // Redraws only the UI overlay; GlLayerBase.render marks the GL preview dirty with a separate
    // call.
    fun postInvalidateUi() {
        showState.triggerUiOverlayRedraw()
    }

    // A repeated attach does nothing and returns false, so the hook and the listener registration
    // happen once per attach.
    override fun onAttached(): Boolean {
        if (!isAttached) {
            isAttached = true
            onAttachedToUI(stateHandler)
            stateHandler.registerSettingsEventListener(this)
            return true
        } else {
            return false
        }
    }

    /**
     * This method is invoked by [onAttached] when the layer gets attached.
     *
     * @param stateHandler shows the current [ly.img.android.pesdk.backend.model.state.manager.StateHandler]
     */
    @Keep
    open fun onAttachedToUI(stateHandler: StateHandler) {
    }

    override fun onDetached(): Boolean {
        if (isAttached) {
            isAttached = false
            // Stops events before the detach hook runs, the reverse of the attach order.
            stateHandler.unregisterSettingsEventListener(this)
            onDetachedFromUI(stateHandler)
            return true
        }

        return false
    }

    /**
     * This method is invoked by [onDetached] when the layer gets detached.
     *
     * @param stateHandler shows the current [StateHandler]
     */
    @Keep
    open fun onDetachedFromUI(stateHandler: StateHandler) {
    }

    override fun onActivated() {
        isEnabled = true
    }

    override fun onDeactivated() {
        isEnabled = false
    }

    override fun onDrawUI(canvas: Canvas) {}
}
