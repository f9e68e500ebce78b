package ly.img.android.pesdk.backend.layer.base

import ly.img.android.opengl.canvas.GlObject

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * A base class for a [LayerBase]
 */
abstract class GlLayer
    (stateHandler: StateHandler
) : GlLayerBase(stateHandler) {

    private var needBlocksInit = true
    // This is public, so setting it to true from outside makes the next glDrawLayer run glSetup
    // again.
    var needSetup = true
    private var glContextDestroyDetectionDummy: GlObject? = null
    var isIncomplete = false
        private set

    fun glDrawLayer(requested: Requested): Boolean {
        // Reset every frame, so only a flagAsIncomplete call from this frame's onDrawLayer counts.
        isIncomplete = false
        if (needBlocksInit) {
            needBlocksInit = false
            needSetup = true

            // Besides resetting both flags, rebound is forwarded to onRebound so subclasses can
            // rebuild their own GL state.
            glContextDestroyDetectionDummy = object : GlObject() {
                override fun onRebound() {
                    super.onRebound()
                    needBlocksInit = true
                    needSetup = true
                    this@GlLayer.onRebound()
                }

                override fun onRelease() {
                    needBlocksInit = true
                    needSetup = true
                }
            }

            for (init in setupBlocks) {
                init.init()
            }
        }

        if (needSetup) {
            needSetup = !glSetup()
            // afterGlSetupDone runs once for each successful setup, so it runs again after every
            // context rebound or release.
            if (!needSetup) {
                afterGlSetupDone()
            }
        }

        if (!needSetup) {
            // If shouldDrawLayer returns false nothing is drawn, but the frame is still reported
            // as complete.
            if (shouldDrawLayer()) {
                onDrawLayer(requested)
            }
            return !isIncomplete
        }

        return false
    }

    /**
     * This method is invoked when the GL setup call was successful and the [onDrawLayer] method is
     * coming soon. But it can't ensured that the [onDrawLayer] is called straight away.
     */
    open fun afterGlSetupDone() {}

    open fun shouldDrawLayer(): Boolean {
        return true
    }

    /**
     * Implement this method to draw OPEN GL content to a texture or to the default framebuffer.
     * Use this method only to draw the OPEN GL content of your layer. If you need to draw some none GL
     * related content. Please consider implement the [LayerI.onDrawUI] Method or don't implement the [GlLayer].
     *
     * @param requested a transformation helper for rendering
     * @see EditorShowState
     * @see Requested
     */
    abstract fun onDrawLayer(requested: Requested)

    /**
     * Call this method inside [onDrawLayer] method if you draw something incomplete.
     * [glDrawLayer] then reports the frame as not complete.
     */
    fun flagAsIncomplete() {
        isIncomplete = true
    }

    /**
     * Invoked when the GlLayer is activated.
     */
    override fun onActivated() {
        super.onActivated()
        // this is a singular render
        render()
    }

    /**
     * Invoked when the GlLayer is deactivated.
     */
    override fun onDeactivated() {
        super.onDeactivated()
        // this is a singular render
        render()
    }

    /**
     * [onRebound] method will be called when the OPEN GL context was
     * destroy and a new one was created. [GlLayer] only.
     */
    open fun onRebound() {
    }

    fun finalize() {
        glContextDestroyDetectionDummy = null
    }

    val isSetupDone: Boolean
        get() = !needSetup
}
