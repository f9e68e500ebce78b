/*
 * Draws a texture as a full-screen quad, into the target frame buffer when rendering to screen and
 * into whatever is currently bound otherwise. glSetup has to run first, since it creates the shape
 * and program that doOperation uses. Each call then picks the shader variant for external or
 * regular textures, rewrites the vertex positions in coords, uploads them, binds the texture and
 * draws a four-vertex triangle strip.
 */
package ly.img.android.pesdk.backend.operator.preview

import android.graphics.Matrix
import android.opengl.GLES20
import android.util.Log
import shapes.PollActionListener
import programs.GlShapeDrawProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.Trace

/**
 * GlCameraDrawOperation draws the given texture to the screen with the size of the stage
 */
open class GlCameraDrawOperation : GlScreenOperation() {
    private lateinit var shapeDrawProgram: GlShapeDrawProgram
    private var matrix: Matrix? = null

    override fun bindStateHandler(stateHandler: StateHandler) {
        // Currently does nothing.
    }

    /**
     * {@inheritDoc}
     */
    override fun doOperation(requested: GlTexture, renderToScreen: Boolean, target: GlFrameBufferTexture): GlTexture? {
        if (renderToScreen)
            target.prepareDraw()

        // Picks the program variant by whether the source is an external texture, before the shape
        // is bound to the program.
        shapeDrawProgram.setProgramConfig(requested.isExternalTexture())

        // Reset  Shape
        shape[0] = -1f
        shape[1] = +1f

        shape[2] = -1f
        shape[3] = -1f

        shape[4] = +1f
        shape[5] = +1f

        shape[6] = +1f
        shape[7] = -1f

        // Reset Coords
        coords[0] = -1f
        coords[1] = +1f

        coords[4] = -1f
        coords[5] = -1f

        coords[8] = +1f
        coords[9] = +1f

        coords[12] = +1f
        coords[13] = -1f

        // draws the image to the screen
        cameraShape.also {
            // Changing vertices of a static shape is logged as an error and the shape is marked
            // with dirty data before the new vertices are set.
            if (it.isStatic) {
                Log.e("OpenGl", Trace.calle() + "Do not change the vertices data of an static GlShape! ")
                it.hasDirtyData = true
            }
            it.attach()
            it.setVertices(coords)
            it.uploadVertices()
            it.bindToProgram(shapeDrawProgram)
        }

        shapeDrawProgram.setUniformImage(requested)

        // The four vertices in strip order (top-left, bottom-left, top-right, bottom-right) cover
        // the quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        cameraShape.detach()

        // The target is returned only when it was drawn into; null means the draw went to the
        // current binding.
        if (renderToScreen) {
            target.unbind()


            return target
        }

        return null
    }

    private lateinit var cameraShape: PollActionListener
    private val shape = FloatArray(8)
    /**
     * Interleaved as x, y, u, v per vertex, so positions sit at indices 0, 1, 4, 5, 8, 9, 12, 13;
     * v is 0 at y = +1 and 1 at y = -1, which flips the image vertically.
     */
    private val coords = floatArrayOf(
            -1f, 1f, 0f, 0f,
            -1f, -1f, 0f, 1f,
            1f, 1f, 1f, 0f,
            1f, -1f, 1f, 1f)

    override fun glSetup() {
        cameraShape = PollActionListener(coords, false)
        shapeDrawProgram = GlShapeDrawProgram()
    }


}
