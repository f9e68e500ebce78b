/*
 * Shows a camera preview on a GL surface driven by a RenderController. The view builds the
 * controller from the StateHandler found in its context. Once GL is set up, it clears with the
 * controller's color and posts a setup task to the main thread. Each draw takes the newest camera
 * frame under the controller's lock, rebuilds the MVP matrix and lets the operator render the
 * texture. Controller callbacks come back through requestRender and queueEvent onto the GL thread.
 */
package ly.img.android.camera

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.view.SurfaceHolder
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUISurfaceView
import ly.img.android.pesdk.utils.ThreadUtils
import render.RenderController
import render.RenderSetupTask

class CameraPreviewView(context: Context) : ImgLyUISurfaceView(context, null), CameraView.CameraListener,
    RenderController.RenderListener {
    @JvmField
    val stateHolder: CameraStateHolder = CameraStateHolder.getInstance()

    @JvmField
    var width: Int = 0
    @JvmField
    var height: Int = 0

    @JvmField
    val renderer: RenderController

    private val viewModelMatrix = FloatArray(16)

    /**
     * A missing StateHandler is rethrown unchecked, so the view cannot be built in a context that
     * holds none.
     */
    init {
        val handler: StateHandler
        try {
            handler = StateHandler.findInViewContext(getContext())
        } catch (e: StateHandler.StateHandlerNotFoundException) {
            throw RuntimeException(e)
        }
        renderer = RenderController(this, handler)
    }

    override fun glSetup(): Boolean {
        // Touches the EGL config so the GL context is known to be set up.
        ThreadUtils.getGlRender().eglContextHelper.eglConfig
        val clearColor = renderer.clearColor
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
        // frameAvailable is shared across threads, so it is reset under the controller's lock, and
        // frames flagged before setup are dropped.
        synchronized(renderer) {
            renderer.frameAvailable = false
        }
        ThreadUtils.runOnMainThread(RenderSetupTask(renderer))
        return true
    }

    @Synchronized
    fun requestRender() {
        // width stays 0 until onSizeChanged runs, so no GL render is queued before layout;
        // invalidate is posted either way.
        if (width != 0) {
            queueEvent { render(true) }
        }
        post { invalidate() }
    }

    override fun onDrawGl() {
        synchronized(renderer) {
            val texture = renderer.previewTexture
            // Latch the newest camera frame and its transform before drawing.
            if (renderer.frameAvailable && texture != null) {
                val surfaceTexture = texture.surfaceTexture
                if (surfaceTexture != null) {
                    // This needs the GL thread with its context current; textureChanged then marks
                    // the texture content as new.
                    surfaceTexture.updateTexImage()
                    texture.textureChanged()
                }
                texture.surfaceTexture?.getTransformMatrix(renderer.textureTransform)
                // Cleared so the next draw does not call updateTexImage again until a new frame is
                // flagged.
                renderer.frameAvailable = false
            }
            val clearColor = renderer.clearColor
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
            // mvp = projection * view * model
            Matrix.multiplyMM(viewModelMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0)
            // Written in place into the controller's own array, so the operator reads the updated
            // matrix.
            val mvpMatrix = renderer.mvpMatrix
            Matrix.multiplyMM(mvpMatrix, 0, renderer.projectionMatrix, 0, viewModelMatrix, 0)
            val operator = renderer.operator
            if (operator != null && texture != null) {
                operator.render(texture, true)
            }
            val listener = renderer.listener
            if (listener != null) {
                (listener as CameraPreviewView).render(true)
            }
        }
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        // Recorded so requestRender can tell whether layout has happened yet.
        width = newWidth
        height = newHeight
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
    }

    override fun onRendererReady() {
        // Readiness is set on the GL thread rather than on the caller's thread.
        queueEvent { renderer.setRendererReady() }
    }

    override fun onRenderRequested() {
        requestRender()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
