package ly.img.android.pesdk.backend.layer.base

import android.opengl.GLES20

import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.canvas.GlStageShape

import ly.img.android.opengl.programs.GlProgramShapeDraw

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * A base class for a [LayerBase]
 */
abstract class GlBackdropLayer
    (stateHandler: StateHandler
) : GlLayerBase(stateHandler) {
    private var shapeDraw: GlProgramShapeDraw? = null
    private var fullStage: GlStageShape? = null

    // Both flags are set back to true by the context callbacks below, so the next draw reruns the
    // setup blocks and glSetup.
    private var needBlocksInit = true
    private var needSetup = true
    private var glContextDestroyDetectionDummy: GlObject? = null
    var isIncomplete = false
        private set

    fun glDrawLayer(requested: Requested, backgroundTexture: GlTexture?): Boolean {
        // Reset every frame, so only a flagAsIncomplete call from this frame's onDrawLayer makes
        // the result false.
        isIncomplete = false
        if (needBlocksInit) {
            needBlocksInit = false
            needSetup = true

            glContextDestroyDetectionDummy = object : GlObject() {
                override fun onRebound() {
                    super.onRebound()
                    needBlocksInit = true
                    needSetup = true
                }

                override fun onRelease() {
                    needBlocksInit = true
                    needSetup = true
                }
            }

            // Setup blocks run before glSetup, so glSetup and onDrawLayer can read their values.
            for (init in setupBlocks) {
                init.init()
            }
        }

        if (needSetup) {
            // A false result keeps needSetup true. This frame then draws nothing, returns false
            // and tries setup again on the next call.
            needSetup = !glSetup()
        }

        if (!needSetup) {
            // In canvas mode 16 the incoming texture is drawn over the full stage first
            if (showState.hasCanvasMode(16) && backgroundTexture != null) {
                // Relies on fullStage and shapeDraw having been assigned by this class's glSetup.
                // An overriding glSetup has to call super for this branch to work.
                fullStage!!.enable(shapeDraw!!)
                shapeDraw!!.setUniformImage(backgroundTexture)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                fullStage!!.disable()
            }
            onDrawLayer(requested, backgroundTexture)
            // This is false if onDrawLayer called flagAsIncomplete during this frame.
            return !isIncomplete
        }

        return false
    }

    /**
     * Implement this method to set up the OPEN GL content of your [GlBackdropLayer]. Create your shader module within
     * this class as fields.
     * If you want render something on this UI. Implement the [LayerI.onDrawUI] Method.
     *
     * @return false, a redraw of this layer is queued, so this method is called again.
     */
    override fun glSetup(): Boolean {
        fullStage = GlStageShape(GlStageShape.FULL_STAGE, true)
        shapeDraw = GlProgramShapeDraw()
        return true
    }

    /**
     * Implement this method to draw OPEN GL content to a texture or to the default framebuffer.
     * Use this method only to draw the OPEN GL content of your layer. If you need to draw some none GL
     * related content. Please consider implement the [LayerI.onDrawUI] Method or don't implement the [GlBackdropLayer].
     *
     * @param requested a transformation helper for rendering
     * @param backgroundTexture the incoming rendered chunk as texture, may be null
     * @see EditorShowState
     */
    abstract fun onDrawLayer(requested: Requested, backgroundTexture: GlTexture?)

    /**
     * Implement this method to tell whether this layer needs the backdrop texture of the layers
     * drawn before.
     */
    abstract fun needBackdrop(): Boolean

    /**
     * Call this method inside [onDrawLayer] method if you draw something incomplete.
     * [glDrawLayer] then reports the frame as not complete.
     */
    fun flagAsIncomplete() {
        isIncomplete = true
    }
}
