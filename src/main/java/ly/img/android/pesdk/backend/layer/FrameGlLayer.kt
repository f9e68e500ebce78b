/*
 * Draws a decorative frame over the edited image as a GL layer and, while enabled, lets the user
 * pan, pinch and rotate the crop. Settings events lead to reloadFrame. For a non-frame asset it
 * loads an empty bitmap into frameTexture. Otherwise it starts a background runnable that draws
 * the frame into a bitmap through FrameDrawer and uploads it to frameTexture. onDrawLayer draws
 * that texture over the requested region with an opacity color matrix, and for non-preview output
 * it first redraws the frame at the requested region. onDrawUI covers everything outside the
 * visible image region.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF

import glcanvas.GlRect

import kotlin.math.roundToInt

import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.frame.FrameDrawer
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.layer.base.GlLayerBase
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.programs.GlProgramFrameOpacity
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.ColorMatrixUtils
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * Layer that draws the selected frame and dims the area outside the visible image region.
 */
class FrameGlLayer(stateHandler: StateHandler, private var settings: FrameSettings) : GlLayer(stateHandler) {

    /**
     * Resolved lazily, so the state model is looked up only on first use rather than at
     * construction.
     */
    private val transformSettings: TransformSettings by lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }

    /**
     * Target region on screen where to place the image
     */
    private val imageRectF = RectF()

    /**
     * Records which config frameTexture was last built for; onDrawLayer reads this instead of
     * settings.frameConfig so the frame it draws matches the uploaded texture.
     */
    private var currentFrameConfig: FrameAsset = settings.frameConfig

    override fun isRelativeToCrop(): Boolean = true

    /**
     * The frame load task, runs the frame creation in a background thread.
     */
    private val frameReloadTask = object : ThreadUtils.ReplaceThreadRunnable(frameLoadTaskId) {
        // Reads settings.frameConfig when it runs rather than when it is queued, so it uses the
        // latest config, then records it before drawing the texture and requesting a render.
        @Synchronized
        override fun run() {
            val frameConfig = settings.frameConfig
            currentFrameConfig = frameConfig
            createFrame(frameConfig)
            render()
        }
    }

    companion object {
        /**
         * ARGB fill colors for the area outside the image; the drag color has a lower alpha than
         * the idle one, so the image stays partly visible during a gesture.
         */
        var OUTER_RANGE_DRAG_COLOR = 0xCC000000.toInt()
        var OUTER_RANGE_IDLE_COLOR = 0xFF000000.toInt()

        private const val frameLoadTaskId = "FrameLoad"
    }

    private var startX = 0f
    private var startY = 0f
    private var startRotation = 0f
    private val startCropRect = MultiRect.permanent()

    private var isMoving = false
    private val outerRangePaint = Paint()

    /**
     * A checkpoint stores the crop center, rotation and rect; each later move applies the whole
     * gesture difference to those stored values, so per-event errors do not add up.
     */
    override fun onMotionEvent(event: TransformedMotionEvent) {
        super.onMotionEvent(event)
        if (isEnabled) {
            val cropRect = transformSettings.obtainCropRect()
            if (event.isRelease()) {
                isMoving = false
                showState.fitImageToStage(cropRect, false)
            } else if (event.isCheckpoint()) {
                startX = cropRect.centerX()
                startY = cropRect.centerY()
                startRotation = transformSettings.getRotation()
                startCropRect.set(cropRect)
                isMoving = true
            } else if (isMoving) {

                val diff = event.obtainTransformDifference()
                cropRect.set(startCropRect)
                // The scale is inverted: a pinch with diff.scale 2 halves the crop size, so the
                // image appears twice as large.
                cropRect.scaleCentered(1 / diff.scale)
                // The offset is subtracted, so dragging right moves the crop left and the image
                // follows the finger.
                cropRect.setCenter(startX - diff.xDiff, startY - diff.yDiff)
                transformSettings.setCropRect(cropRect)
                transformSettings.setRotation(startRotation + diff.angleDiff)
                diff.recycle()

                showState.fitImageToStage(false)
            }
            // Every branch obtains cropRect, so it is recycled once here.
            cropRect.recycle()
        }
    }

    @OnEvent(
        "FrameSettings.FRAME_SCALE",
        "FrameSettings.FRAME_CONFIG",
        "TransformSettings.CROP_RECT",
        "EditorSaveState.EXPORT_DONE"
    )
    /**
     * Only reloads after setup, because frameTexture, frameDrawProgram and frameRect are created
     * during GL setup.
     */
    fun onSettingsChangeEvent() {
        if (isSetupDone()) {
            reloadFrame()
        }
    }

    @OnEvent("TransformSettings.ASPECT", "TransformSettings.CROP_RECT", "TransformSettings.CROP_RECT_TRANSLATE", "FrameSettings.FRAME_OPACITY")
    internal fun onLayerDirty() {
        if (isSetupDone()) {
            render()
        }
    }

    /**
     * This is the frame texture
     */
    private val frameTexture: GlImageTexture by GlLayerBase.SetupInit { GlImageTexture.LINEAR() }
    private val frameDrawProgram: GlProgramFrameOpacity by GlLayerBase.SetupInit { GlProgramFrameOpacity() }
    private val frameRect: GlRect by GlLayerBase.SetupInit { GlRect() }

    @Synchronized
    private fun createFrame(
            frameConfig: FrameAsset,
            requested: Requested? = null
    ) {
        // Collects every pooled rect obtained below so that one recycle call at the end releases
        // them all, including the empty mark when no frame is selected.
        val mark = RecyclerMark.obtain()
        if (!frameConfig.isNonFrame()) {
            // The obtained rects are chained into the mark and recycled together with it.
            val cropRect = if (requested == null) {
                showState.obtainVisibleImageRegion().also {
                    mark.last.setAlsoRecyclable(it)
                    mark.last = it
                }
            } else {
                transformSettings.obtainCropRect().also {
                    mark.last.setAlsoRecyclable(it)
                    mark.last = it
                }
            }

            // For the screen the visible region is both the frame destination and the drawn area;
            // for a requested render the crop positions the frame and the requested region limits
            // what is drawn.
            val region = requested?.region ?: cropRect

            val regionTargetWidth = region.width().roundToInt()
            val regionTargetHeight = region.height().roundToInt()

            // Bitmap size follows the region, capped by butMax relative to half the maximum
            // texture size.
            val bitmap = Bitmap
                    .createBitmap(
                            regionTargetWidth butMax (GlTexture.maxTextureSize / 2),
                            regionTargetHeight butMax (GlTexture.maxTextureSize / 2),
                            Bitmap.Config.ARGB_8888)

            Canvas(bitmap).apply {
                // Scales by bitmap size over region size, so the frame can be drawn in region
                // coordinates even if the bitmap is smaller than the region.
                scale(bitmap.width.toFloat() / region.width() butMax 1f, bitmap.height.toFloat() / region.height() butMax 1f)
                drawColor(0, PorterDuff.Mode.CLEAR)

                // The rounded destination rect gets its own mark in the chain, so mark.recycle()
                // also releases it.
                val frameDestination = cropRect.obtainRoundOut()
                val destinationMark = RecyclerMark.obtain()
                destinationMark.wrappedObj = frameDestination
                mark.last.setAlsoRecyclable(destinationMark)
                mark.last = destinationMark

                FrameDrawer.draw(frameConfig,
                        this,
                        frameDestination,
                        region,
                        settings.frameScale)
                frameTexture.load(bitmap)
            }
        }
        // Releases the mark and all pooled objects chained to it.
        mark.recycle()
    }

    override fun onActivated() {
        super.onActivated()
        // Refits the image to the stage whenever the layer becomes active or inactive.
        showState.fitImageToStage(true)
    }

    override fun onDeactivated() {
        super.onDeactivated()
        showState.fitImageToStage(true)
    }

    override fun onDrawUI(canvas: Canvas) {
        super.onDrawUI(canvas)
        if (isEnabled) {
            outerRangePaint.color = if (isMoving) OUTER_RANGE_DRAG_COLOR else OUTER_RANGE_IDLE_COLOR
            outerRangePaint.style = Paint.Style.FILL

            val w = canvas.width.toFloat()
            val h = canvas.height.toFloat()

            val region = showState.obtainVisibleImageRegion()
            val top = region.top
            val bottom = region.bottom
            val left = region.left
            val right = region.right

            // The four strips do not overlap: top and bottom span the full width, and left and
            // right only fill the space between them, so a translucent color is never drawn twice.
            canvas.drawRect(0f, 0f, w, top, outerRangePaint)
            canvas.drawRect(0f, top, left, bottom, outerRangePaint)
            canvas.drawRect(right, top, w, bottom, outerRangePaint)
            canvas.drawRect(0f, bottom, w, h, outerRangePaint)

            region.recycle()
        }
    }

    override fun onDrawLayer(requested: Requested) {
        val frameConfig = currentFrameConfig

        if (!frameConfig.isNonFrame()) {
            // Preview reuses the texture from the last background load, placed with the fit rect.
            // Other renders redraw the frame at once for the requested region, so the texture
            // matches that output.
            val cropRect = if (requested.isPreviewMode()) {
                transformSettings.obtainFitRect(requested.transformation)
            } else {
                createFrame(frameConfig, requested)
                MultiRect.obtain(requested.region)
            }

            val targetRect = requested.region
            frameDrawProgram.setProgramConfig(false)
            frameRect.setShape(cropRect, null, targetRect)
            frameRect.enable(frameDrawProgram)
            frameDrawProgram.setUniformImage(frameTexture)
            // Applies the frame opacity setting through a color matrix when the texture is
            // sampled.
            val matrix = ColorMatrixUtils.generateOpacityMatrix(settings.frameOpacity)
            frameDrawProgram.setAndroidColorMatrix(matrix)
            frameRect.draw()
            frameRect.disable()

            // Rects from both branches come from the pool and are returned here.
            cropRect.recycle()
        }
    }

    /**
     * Equality and hash depend only on the class, so any two FrameGlLayer instances count as the
     * same layer.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other != null && this.javaClass == other.javaClass
    }

    /**
     * Runs the first frame load once the GL objects exist.
     */
    override fun glSetup(): Boolean {
        reloadFrame()
        return true
    }

    @Synchronized
    @SuppressLint("WrongThread")
    fun reloadFrame() {
        val frameConfig = settings.frameConfig
        // The non-frame case is handled on the calling thread: it records the config, loads an
        // empty placeholder bitmap and renders, without using the background task.
        if (!frameConfig.isNonFrame()) {
            frameReloadTask.invoke()
        } else {
            currentFrameConfig = frameConfig
            frameTexture.load(BitmapFactoryUtils.NOTHING_BITMAP)
            render()
        }
    }

    /**
     * Stores the target rect, reloads the frame only after setup so GL objects exist, and always
     * requests a render.
     */
    override fun setImageRect(rect: Rect) {
        imageRectF.set(rect)

        if (isSetupDone()) {
            reloadFrame()
        }
        render()
    }
}
