/*
 * Renders a brush painting as an OpenGL layer over the image and turns touch input into paint
 * chunks. Touches are converted to image-relative points and added to the painting, whose
 * callbacks request renders or mark the accumulated buffer for a full redraw. Each frame draws
 * chunk strokes into a chunk buffer texture within a per-frame point budget, merges finished
 * chunks into a frame buffer texture, then draws that texture and any unfinished chunk onto the
 * image shape. glSetup must succeed, which needs a non-empty rect from setImageRect, before
 * onDrawLayer can use the lateinit GL objects.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import android.opengl.GLES20
import android.view.MotionEvent
import android.widget.Toast

import ly.img.android.opengl.GlRenderState
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlScissor
import ly.img.android.opengl.canvas.GlStageShape
import ly.img.android.opengl.programs.GlProgramShapeDraw

import kotlin.math.roundToInt

import ly.img.android.ImglySdk
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import gg.veldafen.android.R
import ly.img.android.pesdk.backend.brush.drawer.PaintChunkDrawer
import ly.img.android.pesdk.backend.brush.models.PaintChunk
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.RelativeContext
import ly.img.android.pesdk.utils.TransformedMotionEvent

open class PaintGlLayer(stateHandler: StateHandler, private val brushSettings: BrushSettings) : GlLayer(stateHandler), Painting.Callback {

    /**
     * The TransformSettings state model is fetched from the state handler on first access only.
     */
    private val transformSettingsLazy = lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }
    private val transformSettings: TransformSettings by transformSettingsLazy
    val painting: Painting get() = brushSettings.painting

    private lateinit var shapeDrawProgram: GlProgramShapeDraw
    private lateinit var paintChunkDrawer: PaintChunkDrawer
    private lateinit var frameBufferTexture: GlFrameBufferTexture
    private lateinit var chunkBufferTexture: GlFrameBufferTexture


    private lateinit var glDrawScissor: GlScissor
    private lateinit var glDisplayScissor: GlScissor
    private lateinit var imageShape: GlRect
    private lateinit var stageShape: GlStageShape

    private lateinit var relativeImageContext: RelativeContext
    private lateinit var relativeBufferContext: RelativeContext

    /**
     * Stays empty until setImageRect runs, and glSetup returns false while it is empty.
     */
    private val imageRect = RectRecycler.obtain(0, 0, 0, 0)
    private var imageRectWidthOverhang: Int = 0
    /**
     * Starts at -1 so the first size check always differs from the image size and creates the
     * buffer textures.
     */
    private var drawBufferWidth = -1
    private var drawBufferHeight = -1

    var isAvailable = false
    var isValidEventChain = false
    var ignoreEvents = false

    /**
     * Index of the chunk being drawn into the chunk buffer; chunks before it are already merged
     * into the frame buffer.
     */
    private var lastDrawnChunkIndex = 0
    /**
     * How far the current chunk has been drawn; zero means the chunk starts fresh.
     */
    private var lastDrawnChunkLength = 0f
    private var clearFrameBuffer = true
    private val pointAllocation = FloatArray(2)
    /**
     * One-element array handed to the chunk drawer as the per-frame point budget; a negative value
     * afterwards means the budget was used up.
     */
    private val limitDrawPoints = intArrayOf(MAX_POINTS_DRAWN_PER_FRAME)
    private var pointDrawCountSinceLastCache = 0

    override fun glSetup(): Boolean {
        if (imageRect.isEmpty) return false

        clearFrameBuffer = true
        lastDrawnChunkIndex = 0

        glDrawScissor = GlScissor()
        glDisplayScissor = GlScissor()

        shapeDrawProgram = GlProgramShapeDraw()

        val widthDifference = imageRect.width() - imageRect.width()
        // Padding that brings the width up to the next multiple of 8, e.g. a width of 1003 gives
        // (8 - 3) % 8 = 5.
        imageRectWidthOverhang = (8 - (imageRect.width() % 8)) % 8 + widthDifference

        setupDrawBufferIfNeeded()

        // Width rounded up to a multiple of 8, relative to the real image width
        val imageRectWidth = imageRect.width()
        // For width 1003 this is 1008 / 1003 ≈ 1.005; for width 1000 it is exactly 1.0.
        val texturePositionProportion = ((8 - (imageRectWidth % 8)) % 8 + imageRectWidth) / imageRect.width().toFloat()

        val textureCords = floatArrayOf(
                0f, 1f,
                0f, 0f,
                1f, 1f,
                1f, 0f)
        // Convert absolute positions (0..1) into OpenGL coordinates (-1..1, y flipped)
        for (i in textureCords.indices) {
            // Even indices are x: 0 → -1 and 1 → 1; odd indices are y and flip: 0 → 1 and 1 → -1,
            // so (0, 1) becomes (-1, -1).
            textureCords[i] = if (i % 2 == 0) -1 + textureCords[i] / .5f else 1 - textureCords[i] / .5f
        }
        // Maps the four source corners, whose right edge is stretched to the padded width
        // proportion, onto the OpenGL corners in the shared companion matrix.
        mapCordsToOpenGlMatrix.setToCordsMapping(floatArrayOf(0f, 0f, 0f, 1f, texturePositionProportion, 0f, texturePositionProportion, 1f), textureCords)

        paintChunkDrawer = PaintChunkDrawer()
        paintChunkDrawer.setupForGl()

        imageShape = GlRect(0)
        stageShape = GlStageShape(true)

        isAvailable = true
        return true
    }

    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        // Registers for chunk callbacks only while attached, paired with removal in
        // onDetachedFromUI.
        painting.addCallback(this)
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        painting.removeCallback(this)
        super.onDetachedFromUI(stateHandler)
    }

    override fun onDrawLayer(requested: Requested) {
        // A resize makes the accumulated frame buffer stale, so it forces a full redraw. The size
        // check runs on every frame, even when a clear is already pending.
        clearFrameBuffer = setupDrawBufferIfNeeded() || clearFrameBuffer
        glDrawScissor.start()

        var useExclusiveLimitDrawPoints = false
        // The chunk list stays locked for the whole frame and is released in the finally block
        // even if drawing throws.
        val chunkList = painting.paintChunks.lock()
        try {
            if (clearFrameBuffer) {
                lastDrawnChunkLength = 0f
                try {
                    frameBufferTexture.bind(0, true)
                    // The index is clamped to the last chunk, stepped down to 0, and kept from
                    // going negative, so an empty list also ends at 0 and the redraw restarts from
                    // the first chunk.
                    lastDrawnChunkIndex = lastDrawnChunkIndex.butMax(chunkList.size - 1)
                    while (lastDrawnChunkIndex > 0) {
                        lastDrawnChunkIndex--
                    }
                    lastDrawnChunkIndex = lastDrawnChunkIndex.butMin(0)
                    clearFrameBuffer = false
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    frameBufferTexture.unbind()
                }
            }



            // The budget is reset every frame before chunks are drawn.
            limitDrawPoints[0] = MAX_POINTS_DRAWN_PER_FRAME
            while (lastDrawnChunkIndex < chunkList.size) {
                val chunk = chunkList.get(lastDrawnChunkIndex)
                paintChunkDrawer.setChunk(chunk, relativeBufferContext)
                // The chunk buffer is bound with true only when the current chunk starts from
                // length zero.
                chunkBufferTexture.bindGlTargetTexture(lastDrawnChunkLength == 0f)
                lastDrawnChunkLength = paintChunkDrawer.drawGl(mapCordsToOpenGlMatrix, lastDrawnChunkLength, limitDrawPoints)
                // A chunk is merged only when budget remains and it is not the last chunk; the
                // last chunk stays in the chunk buffer and is drawn on top below.
                if (limitDrawPoints[0] >= 0 && lastDrawnChunkIndex < chunkList.size - 1) {
                    lastDrawnChunkLength = 0f
                    lastDrawnChunkIndex++
                    pointDrawCountSinceLastCache += MAX_POINTS_DRAWN_PER_FRAME - limitDrawPoints[0]
                    chunkBufferTexture.unbind()

                    // Merge the finished chunk into the frame buffer
                    try {
                        frameBufferTexture.bind(0, false)
                        // The finished chunk buffer is drawn as a full-stage quad onto the frame
                        // buffer, which is bound with false so earlier chunks are kept.
                        stageShape.attachProgram(paintChunkDrawer.getChunkDrawGlProgram(chunkBufferTexture))
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                        stageShape.unbind()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        frameBufferTexture.unbind()
                    }
                } else {
                    // A negative budget means the chunk was cut short, so another frame is
                    // requested after the lock is released.
                    useExclusiveLimitDrawPoints = limitDrawPoints[0] < 0
                    pointDrawCountSinceLastCache += MAX_POINTS_DRAWN_PER_FRAME - limitDrawPoints[0]

                    chunkBufferTexture.unbind()
                    break
                }
            }

            val rect = MultiRect.obtain(imageRect)
            // Widens the shape by the padding so it covers the full padded texture width used by
            // the coordinate mapping.
            rect.right += imageRectWidthOverhang
            imageShape.updateVertices(rect, requested.transformation, requested.region)
            rect.recycle()

            // The display scissor clips output to the fit rect of the current transformation.
            val fitRect = transformSettings.obtainFitRect(requested.transformation)
            glDisplayScissor.update(fitRect, requested.region)
            fitRect.recycle()

            glDisplayScissor.start()
            GlRenderState.reset()
            imageShape.attachProgram(shapeDrawProgram)
            shapeDrawProgram.setUniformImage(frameBufferTexture)
            imageShape.draw()
            imageShape.unbind()

            // Draw the chunk that is still in progress on top
            if (lastDrawnChunkLength != 0f) {
                imageShape.attachProgram(paintChunkDrawer.getChunkDrawGlProgram(chunkBufferTexture))
                imageShape.draw()
                imageShape.unbind()
            }
            glDisplayScissor.end()
        } finally {
            chunkList.unlock()
        }

        if (useExclusiveLimitDrawPoints) {
            // Marks this frame incomplete and renders again so the remaining points are drawn on
            // the next pass.
            flagAsIncomplete()
            render()
        }

        glDrawScissor.end()
    }

    override fun onMotionEvent(event: TransformedMotionEvent) {
        if (!brushSettings.isInEditMode) return

        // A checkpoint starts a new stroke: any unfinished chunk is discarded before a new chunk
        // with the current brush is started.
        if (event.isCheckpoint) {
            if (hasMemoryToDraw()) {
                ignoreEvents = false
                painting.removeUnfinishedChunk()
                painting.startPaintChunk(brushSettings.brush)
                isValidEventChain = true
            } else {
                if (!ignoreEvents) {
                    // ignoreEvents makes the warning appear once per run of refused checkpoints,
                    // and later points are dropped until a checkpoint succeeds again.
                    Toast.makeText(ImglySdk.getContext(), R.string.pesdk_brush_text_bufferOverflowWarning, Toast.LENGTH_SHORT).show()
                    ignoreEvents = true
                }
                return
            }
        }

        if (!ignoreEvents && isValidEventChain) {
            // Points are stored relative to the image rect, so they stay valid when the buffer
            // size changes.
            painting.addPoint(relativeImageContext.toRelative(event.getInterpolatedPosition(pointAllocation)))
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                if (painting.finalizePaintChunk()) {
                    paintingChunkFinished()
                }

                // After the finger lifts, no more points are added until the next checkpoint
                // starts a chunk.
                isValidEventChain = false
            }

            render()
        }
    }

    @OnEvent("EditorShowState.CANCELED_LAYER_EVENT")
    open fun onTouchEnd() {
        // A chunk dropped on cancel is handled like a list change, so the frame buffer is cleared
        // if drawing had passed it.
        if (painting.removeUnfinishedChunk()) {
            paintingChunkListChanged(painting)
        }
    }

    @OnEvent("EditorShowState.TRANSFORMATION")
    override fun onWorldTransformationChanged(showState: EditorShowState) {
        super.onWorldTransformationChanged(showState)
    }

    open fun paintingChunkFinished() {
        render()
    }

    override fun paintingChunkCreate(painting: Painting, newChunk: PaintChunk) {
        render()
    }

    override fun paintingChunkDestroy(painting: Painting, removedChunk: PaintChunk) {
        // A removed chunk may already be merged into the frame buffer, so the whole painting is
        // redrawn.
        clearFrameBuffer = true
        render()
    }

    override fun paintingChunkListChanged(painting: Painting) {

        val paintChunks = painting.paintChunks
        paintChunks.lock()
        val size: Int
        try {
            size = paintChunks.size
        } finally {
            paintChunks.unlock()
        }
        // If chunks were removed at or below the drawing position, e.g. lastDrawnChunkIndex 3 and
        // size 3, merged content is stale and a full redraw is forced.
        if (size <= lastDrawnChunkIndex) {
            clearFrameBuffer = true
        }
        render()
    }

    override fun paintingHasChanged(painting: Painting) {
        render()
    }

    override fun isRelativeToCrop(): Boolean {
        return false
    }


    private val firstSaveStateChunkId: Int

    init {
        painting.paintChunks.lock()
        // Index of the last chunk present at construction, -1 when the painting is empty.
        firstSaveStateChunkId = painting.paintChunks.size - 1
        painting.paintChunks.unlock()
    }

    /**
     * Replaces the relative context for touch points; the buffer size is checked against this rect
     * on the next setup or frame.
     */
    override fun setImageRect(rect: Rect) {
        relativeImageContext = RelativeContext(rect)
        imageRect.set(rect)

        render()
    }

    private fun hasMemoryToDraw(): Boolean {
        return true
    }

    private fun setupDrawBufferIfNeeded(): Boolean {
        // Returns false when the size is unchanged, and true after textures were created or
        // resized, which callers use to force a full redraw.
        if (drawBufferWidth == imageRect.width() && drawBufferHeight == imageRect.height()) return false
        drawBufferWidth = imageRect.width()
        drawBufferHeight = imageRect.height()

        var localDrawBufferWidth = drawBufferWidth
        var localDrawBufferHeight = drawBufferHeight
        val ratio = localDrawBufferWidth / localDrawBufferHeight.toFloat()

        // Sides above the GPU limit are capped at min(maxTextureSize, 4096) keeping the aspect
        // ratio; with a 4096 limit, 6000 × 3000 becomes 4096 × 2048.
        if (localDrawBufferWidth > GlTexture.capabilities.maxTextureSize) {
            localDrawBufferWidth = GlTexture.capabilities.maxTextureSize.butMax(4096)
            localDrawBufferHeight = (localDrawBufferWidth / ratio).roundToInt()
        }

        if (localDrawBufferHeight > GlTexture.capabilities.maxTextureSize) {
            localDrawBufferHeight = GlTexture.capabilities.maxTextureSize.butMax(4096)
            localDrawBufferWidth = (localDrawBufferHeight * ratio).roundToInt()
        }

        val rect = MultiRect.obtain(this@PaintGlLayer.imageRect)
        // The image rect is scaled by the same factor and rounded out, so chunk points map into
        // the smaller buffer.
        rect.scaleSize(localDrawBufferWidth / drawBufferWidth.toFloat())
        val roundRect = rect.obtainRoundOut()
        rect.recycle()

        relativeBufferContext = RelativeContext(roundRect)

        // The first call creates both textures with linear filtering and edge clamping; later
        // calls only resize them.
        if (!::frameBufferTexture.isInitialized) {
            frameBufferTexture = GlFrameBufferTexture(localDrawBufferWidth, localDrawBufferHeight)
            frameBufferTexture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)

            chunkBufferTexture = GlFrameBufferTexture(localDrawBufferWidth, localDrawBufferHeight)
            chunkBufferTexture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
        } else {
            frameBufferTexture.resize(localDrawBufferWidth, localDrawBufferHeight)
            chunkBufferTexture.resize(localDrawBufferWidth, localDrawBufferHeight)
        }

        return true
    }

    override fun equals(other: Any?): Boolean {
        // Any two instances of the same class compare equal regardless of their state.
        return other != null && javaClass == other.javaClass
    }

    companion object {
        /**
         * Shared by every instance of this layer and rewritten in each glSetup call.
         */
        private val mapCordsToOpenGlMatrix = Transformation.permanent()

        /**
         * Mutable, so changing it alters the per-frame point budget for every instance.
         */
        var MAX_POINTS_DRAWN_PER_FRAME = 5000
    }

}
