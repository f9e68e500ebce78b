/*
 * Draws the editor's on-screen preview of the image. doOperation maps the visible stage back into
 * image coordinates and requests that region as a preview-mode source texture. It draws the
 * texture onto the current viewport through a rectangle shape, then may overlay a branding image
 * in fixed screen pixels. While display updates are blocked, a copy of the previous result is
 * frozen and drawn in place of fresh content. renderToBuffer runs the same pass recorded into an
 * offscreen framebuffer, and each unblocked pass also feeds the color pipette magnifier.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.util.Base64

import graphics.RawBitmap

import kotlin.math.roundToInt

import ly.img.android.ImglySdk
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlViewport
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMin

/**
 * The [RoxScreenOperation] implement the preview of a given image.
 * The result of this operation will be show on every draw operation.
 */
class RoxScreenOperation : RoxGlOperation() {
    override var estimatedMemoryConsumptionFactor: Float = 0f
        get() = field
        private set

    private val showState by stateHandlerResolve<EditorShowState>()
    private val colorPipetteState by stateHandlerResolve<ColorPipetteState>()

    /**
     * Texture from the most recent source request; it is the source copied when the display
     * freezes.
     */
    private var lastResult: GlTexture? = null

    init {
        canCache = false
    }

    private val screenShape by SetupInit {
        GlRect()
    }
    /**
     * Starts at 1x1 with linear filtering; renderToBuffer records the whole preview pass into it.
     */
    private val offscreenTexture by SetupInit {
        GlFrameBufferTexture(1, 1).apply {
            setBehave(GLES20.GL_LINEAR)
        }
    }
    private val shapeDrawProgram by SetupInit {
        GlProgramShapeDraw()
    }
    /**
     * Non-null only while display updates are blocked and a previous result existed; released and
     * cleared as soon as updates resume.
     */
    private var lastUpdateCopy: GlFrameBufferTexture? = null

    /**
     * Built lazily from the Base64 constant, so the image is decoded only when branding is first
     * drawn.
     */
    private val brandingTexture: GlImageTexture by lazy {
        GlImageTexture().apply {
            setBehave(GLES20.GL_LINEAR)
            val imageData = Base64.decode(BRANDING_LOGO_DATA, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
            setBitmap(bitmap)
        }
    }
    /**
     * The texture shape comes from the texture's own pixel size; the temporary rect is returned to
     * its pool once the shape is set.
     */
    private val brandingShape by lazy {
        GlRect().apply {
            val size = MultiRect.obtain(0f, 0f, brandingTexture.width.toFloat(), brandingTexture.height.toFloat())
            size.flipVertical()
            setTextureShape(size, brandingTexture.width, brandingTexture.height, 0f, 50)
            size.recycle()
        }
    }

    /**
     * Runs on the preview-dirty event so the next frame renders this operation again.
     */
    @OnEvent("EditorShowState.PREVIEW_DIRTY")
    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    /**
     * Renders the current scene in preview mode into the offscreen [GlFrameBufferTexture] and returns it.
     *
     * @return the offscreen [GlFrameBufferTexture] that holds the rendered scene.
     * @see GlTexture
     * @see GlFrameBufferTexture
     */
    fun renderToBuffer(): GlFrameBufferTexture {
        val result = offscreenTexture
        try {
            // stopRecord sits in finally, so recording always ends even when rendering fails; the
            // exception is only printed and the buffer is still returned.
            result.startRecord(0, true)
            val request = Request.obtain()
            request.setIsPreviewMode(true)
            doOperation(request).also {
                request.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            result.stopRecord()
        }
        return result
    }

    /**
     * Draws straight to the bound target and always returns null.
     */
    override fun doOperation(requested: Requested): GlFrameBufferTexture? {
        // Each obtained object is attached to mark.last and then becomes last, forming a chain
        // that mark.recycle() frees in one call at the end.
        val mark = RecyclerMark.obtain()
        val canvasTransformation = showState.obtainCanvasTransformation()
        mark.last.setAlsoRecyclable(canvasTransformation)
        mark.last = canvasTransformation
        // Region is the stage rectangle in screen pixels; the inverted canvas transformation maps
        // it into image space, and roundOut keeps partly visible pixels.
        val region = MultiRect.obtainIn(
            mark, 0, 0, showState.stageWidth,
            showState.stageHeight
        )
        region.mapRectWith(canvasTransformation.obtainInvertedIn(mark))
        region.roundOut()
        val previousResult = lastResult
        // Freezing copies lastResult once, so later frames keep showing that image until updates
        // unblock.
        if (showState.displayUpdatesBlocked) {
            if (previousResult != null && lastUpdateCopy == null) {
                lastUpdateCopy = GlFrameBufferTexture(1, 1).apply {
                    setBehave(GLES20.GL_LINEAR)
                    copyFrom(previousResult)
                }
            }
        } else {
            lastUpdateCopy?.releaseGlContext()
            lastUpdateCopy = null
        }

        val iRequest = Request.generateSourceRequest(requested)
        iRequest.setIsPreviewMode(true)
        iRequest.setRegion(region)
        // Sampling is the inverse of the canvas scale passed through butMin(1f); at scale 0.25,
        // where the image is shown at a quarter size, 1/0.25 gives 4.
        iRequest.setSourceSampling((1f / canvasTransformation.scale).butMin(1f))

        var result: GlTexture = requestSourceAsTexture(iRequest)

        iRequest.recycle()

        // Stored before the frozen copy is substituted, so lastResult always holds the real latest
        // source.
        lastResult = result

        val updateCopy = lastUpdateCopy
        if (updateCopy != null) {
            result = updateCopy
        }

        // While blocked, the magnifier and screen geometry stay as they were, so the frozen image
        // keeps its old placement.
        if (!showState.displayUpdatesBlocked) {
            updateMagnifierIfNeeded(result)
            // A current viewport is required; without one this throws instead of drawing.
            screenShape.setShape(
                region, canvasTransformation,
                (GlViewport.current ?: throw IllegalStateException("No current Viewport")).rect.width(),
                (GlViewport.current ?: throw IllegalStateException("No current Viewport")).rect.height()
            )
        }

        shapeDrawProgram.let {
            screenShape.enable(it)
            it.setUniformImage(lastUpdateCopy ?: result)
            screenShape.draw()
            screenShape.disable()
        }

        if (showState.product.hasBranding()) {
            // The logo is drawn at a third of its pixel size times uiDensity, so a 300 px-wide
            // texture at density 2 becomes 200 px wide.
            val width = brandingTexture.width / 3f * uiDensity
            val height = brandingTexture.height / 3f * uiDensity
            val size = MultiRect.obtain(0f, 0f, width, height)

            // Moved 12 density units in from the stage origin.
            size.offset(12f * uiDensity, 12f * uiDensity)

            // Added to the mark chain so the final recycle frees it.
            mark.last.setAlsoRecyclable(size)
            mark.last = size

            // A null transformation places the logo in stage pixels, unaffected by zoom or pan.
            brandingShape
                .setShape(
                    size,
                    null, showState.stageWidth, showState.stageHeight
                )
            shapeDrawProgram.let {
                brandingShape.enable(it)
                it.setUniformImage(brandingTexture)
                brandingShape.draw()
                brandingShape.disable()
            }
        }
        mark.recycle()
        return null
    }

    /**
     * Reused on every frame; both hold a PREVIEW_SIZE by PREVIEW_SIZE square.
     */
    private val argbBuffer = IntArray(COLOR_PICKER_PREVIEW_SIZE * COLOR_PICKER_PREVIEW_SIZE)
    private val rawBitmap = RawBitmap(COLOR_PICKER_PREVIEW_SIZE, COLOR_PICKER_PREVIEW_SIZE)

    /**
     * Works only in pipette edit mode: reads a square of pixels around the pipette position and
     * pushes it to the state as a preview.
     */
    private fun updateMagnifierIfNeeded(texture: GlTexture) {
        if (colorPipetteState.isInEditMode) {
            // The dirty flag is read and cleared here, so each flag leads to exactly one
            // takeColorFromPreview.
            val colorDirty = colorPipetteState.getAndRemoveColorDirtyFlag()
            // readPixels needs a framebuffer; other textures are copied into a temporary one,
            // which is released right after reading.
            val fbTexture = texture as? GlFrameBufferTexture ?: GlFrameBufferTexture(1, 1).apply {
                setBehave(GLES20.GL_LINEAR)
                copyFrom(texture)
            }

            // GL rows count from the bottom, so the y coordinate is flipped; with height 1000 and
            // positionY 100 the centre row is 899, and subtracting the padding centres the square
            // on the pipette.
            fbTexture.readPixels(
                rawBitmap,
                colorPipetteState.positionX.roundToInt() - COLOR_PICKER_COLOR_PADDING,
                (fbTexture.textureHeight - 1f - colorPipetteState.positionY).roundToInt() - COLOR_PICKER_COLOR_PADDING,
                COLOR_PICKER_PREVIEW_SIZE,
                COLOR_PICKER_PREVIEW_SIZE
            )
            if (fbTexture !== texture) {
                fbTexture.releaseGlContext()
            }
            rawBitmap.copyPixelsTo(argbBuffer, true, true)
            colorPipetteState.setPreview(argbBuffer, COLOR_PICKER_PREVIEW_SIZE, COLOR_PICKER_PREVIEW_SIZE)
            // A dirty color is taken directly from the fresh preview; otherwise the state only
            // updates its smoothed color.
            if (colorDirty) {
                colorPipetteState.takeColorFromPreview()
            } else {
                colorPipetteState.updateSmoothColor()
            }
        }
    }

    companion object {
        /**
         * Base64 image data decoded into brandingTexture.
         */
        private const val BRANDING_LOGO_DATA = "iVBORw0KGgoAAAANSUhEUgAAARQAAABcCAMAAACY0rr+AAAAdVBMVEV9e3t+fHxvbW1LSko5NzcpKSkdHBwYFxcSEREjIyMxMTFCQEBWVFRLSUlhYGBWVFQJBwcAAAAEBAQeHBwrKSkNDAw5OTkHBwccHBwXFxcJCQk4Nzc4ODhCQkIqKSkyMDAkIyNBQEApKSkSEhIwMDANDQ1+fHxtWEw1AAAAJ3RSTlOAgIifr7/Q19/Ht6eXoJCY7//3z7/nr+/P1++wsKfAuMeowN+4539V4UI8AAAEaUlEQVR4Ae3bh5LzKBAE4DkcFtk/SMjhtNoc3/8NL23AqMVgFzWX/ulKGy341ONsgmh+IY2iKIqiKIqiKIqiKIqiKIqiKIqi/JxRFEVRFEVRFEVRFLNYrtbrK7teN5vtj/8EijuNp494N0lLmHP+hhZNF9LYzQUwP3IHMHjw7G/9xSjhNCv6yCpM0hNkGSbZYUf2fZjL4Uhn5tfcAUzHLXCAXUmgBEfTXCMKkuQyHitR6Cak2VKMD38PSgMtCAWURRe4jL4OhSYXbylmE5LcSqGMNMldAeU+lLKpQoGquJzXSFIoMD8Dj7IL5eyrUOiQq8oSiyKDAoPZIwqY1KrwKC6k8fQZi0URQhlxehCFnx3MtgaF7Pxpa7EoMigwPwOH8hDOTG9qUBxeGC5tJCkUnJ+OQfHh7DxWoGSq4qEogigHPEkZlAMUYr1svW+fhg6rUoECVSG8PR5JFCV4nJ5ZlOV0489x5zdTlk0FClRlix2+lUOB+ekYlI67l+bxPlcFisMLW0JRRFEsLmYOxaEJV/kKFKyKm/7kVg4F5mfIoeDvfGEfvgYFq9JCUaRQYH46BqX40NknqWoKEg9QFGEUi+cH1+ywCHzqUPxkDVAUIZR4h97QR5r4K1hzE07zQnIoMK2QWzmUuM3NdHquYM1wRSeN4kM2I8mhrOxkfuKV2SuuOdlGaMVRqGGKIojynM5PXMbLEtcckhh5FNMzRZFDcZP5efv+FlE8cy+ky8RWodAzUxQ5lLg0m+675VDwZDGzX4OSqcpIsihNMg6v8bD/OApTlVthlHR+3uIii+MjjMJUZSRhFOrj/Jxs+6mIEowsClOVW3GUIe7yBIIABV75aEVRmKqMJI4SN3+M985eAAWf0N6IojBVuZVHMXF+fDwuoOA9WiuJwlRlJHmUuNU+PtvnEQXvYBpBFKYqq78D5XV+K4hCd/lnpt1H0i49O9fWoDDPbEmjmADZzaOY0ivzvoMq1aNYLIo8CllAcfMoZAsnbcg/t2A2V9auPINSURQBlGd8xwqi4AJxhff5W4n918iZS1EGLIo8Cm41XOdQqGPei2Ie8XlffP35YGZRDquYNplIPA3yKHF5MbdZlBu8Tv54R5ffNv15rz/vJiiY4xlFkUdp4BTnUMiGs+MzZ9uVUcpFkUdx8CJqFsX3gQ8cD270mzJKuSjyKNTjqhEFN8hlpBgL5jxKqSjyKHg+HIdCz+eZ+CzKWEbhiyKPggA9sShxoUz6Ft9seXlTuKLIoxi4QWZQoCu8CfzDrozCF0UeBQt+y6OUVQovvLsyCl8UeRS8+vQsCjzGwTSGe/3mhcooWBRchDyKgZFHlCQ3WZYXRxDT4ekuo/iQxv9tKDA/DY/Cs/QfJBA/fJF5KqMwRalH8acx9BEz90Myxb/DtK8vfTLz66WhXNzwNo5rl1nd7Erxx/Uof0tat1z9meVTa/RDUKUoiqIoiqIoiqIoikZRFEVRFEVRFEVRFEVRFEVRFEVRFIUU4zPvvwMhNKPiPKnqaAAAAABJRU5ErkJggg=="
        /**
         * Defines the number of colors seen in the color picker. The result
         * is `2 * PADDING + 1`.
         */
        private val COLOR_PICKER_COLOR_PADDING = (7f * ImglySdk.getResources().displayMetrics.density).roundToInt()
        /**
         * Padding is 7 density units, so at density 3 it is 21 and the square is 43 pixels wide.
         */
        private val COLOR_PICKER_PREVIEW_SIZE = COLOR_PICKER_COLOR_PADDING * 2 + 1

    }

}
