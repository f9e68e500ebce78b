/*
 * Shows the editor's OpenGL preview surface, renders it through a RoxOperator, and turns touch
 * input into pan, zoom, tap and layer gestures. State-handler @OnEvent callbacks update the
 * background color, transformation and layer sizes, then request a frame through notifyRender. On
 * the GL side, onDrawGl clears the surface and hands off to onDrawLayer and the operator, while
 * onDraw paints layer UI overlays on the canvas. Touches pass through the inverse of
 * uiSafeTransformation before gesture handling, and each GL frame copies that transformation into
 * glSafeTransformation. Every read of the layer list happens under its read lock, released in
 * finally. renderOffscreen and onDrawLayer hand an offscreen bitmap across threads through shared
 * companion flags.
 */
package ly.img.android.pesdk.backend.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.MotionEvent

import ly.img.android.opengl.GlRenderState

import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUISurfaceView
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent

import gg.veldafen.android.R

/**
 * This view renders OpenGL Content, it uses a [RoxOperator] for that.
 */
open class GlGround @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImgLyUISurfaceView(context, attrs, defStyleAttr), RoxOperator.Callback {

    /**
     * True between startExport and the first GL frame after the editor leaves export mode; it
     * selects the export render path and is what getAllowBackgroundRender reports.
     */
    private var whileDrawExport: Boolean = false
        set(value) {
            field = value
        }

    var roxOperator: RoxOperator? = null

    /**
     * Set once a layer has been given motion events, so that a later switch to tap, pan or zoom
     * sends exactly one notifyCanceledLayerEvent for that gesture.
     */
    private var layerHasReceivedMotionEvent = false

    /**
     * State models are fetched lazily because stateHandler is only usable once the view is
     * attached to the UI.
     */
    private val editorSaveState: EditorSaveState by lazy {
        stateHandler.getStateModel(EditorSaveState::class.java)
    }
    private val layerListSettings: LayerListSettings by lazy {
        stateHandler.getStateModel(LayerListSettings::class.java)
    }
    private val transformSettings: TransformSettings by lazy {
        stateHandler.getStateModel(TransformSettings::class.java)
    }
    private val canvasSettings: CanvasSettings by lazy {
        stateHandler.getStateModel(CanvasSettings::class.java)
    }

    private var backgroundColor = floatArrayOf(0f, 0f, 0f, 1f)
    /**
     * Float.MIN_VALUE marks "not yet measured"; onSizeChanged replaces it only on the first size
     * it sees.
     */
    private var stageRatio = Float.MIN_VALUE
    /**
     * Current zoom factor relative to the fitted image, kept within 1.0 to MAX_ZOOM by the
     * pan/zoom gesture code.
     */
    private var zoomScale = 1.0f

    /**
     * Returns the topmost selectable layer whose doRespondOnClick accepts the event, or null if
     * none does; it is used to pick a layer for temporary moving without selection.
     */
    fun findMovableLayerSettings(event: TransformedMotionEvent): AbsLayerSettings? {
        layerListSettings.acquireLayerReadLock()
        try {
            val layerSettingsList = layerListSettings.layerSettingsList
            var found: AbsLayerSettings? = null
            // find layer upside down => the last layer is on top we iterate from up ⇡ to down ⇣
            for (i in layerSettingsList.size - 1 downTo 0) {
                val layerSettings = layerSettingsList[i]
                val layer = layerSettings.layer
                if (layer.isSelectable && layer.doRespondOnClick(event)) {
                    found = layerSettings
                    break
                }
            }
            return found
        } finally {
            layerListSettings.releaseLayerReadLock()
        }
    }

    override fun glSetup(): Boolean {
        // Setup is refused until the stage has a positive size and the image rect is wider than
        // one pixel, so no operator is created for an empty surface.
        if (stage.width() <= 0 || stage.height() <= 0 || showState.getImageRect().width() <= 1) {
            return false
        }
        // The preview stack comes from showState and the export stack from a resource array;
        // registering this view as callback lets onResultDirty request a new frame.
        roxOperator = RoxOperator(stateHandler, false).apply {
            setOperations(*showState.roxOperationClasses)
            setExportOperations(
                *ResourceUtils.recursiveClassArrayLoad(
                    R.array.imgly_operator_export_stack, RoxOperation::class
                )
            )
            setCallback(this@GlGround)
        }
        return true
    }

    /**
     * Layers whose `onAttached()` returns true get the current stage size.
     */
    @OnEvent("LayerListSettings.LAYER_LIST")
    internal fun onAttachLayer() {
        // Runs only while attached, since stage holds no meaningful size before that.
        if (isAttached) {
            layerListSettings.acquireLayerReadLock()
            try {
                layerListSettings.layerSettingsList.forEach {
                    val layer = it.layer
                    if (layer.onAttached()) {
                        layer.onSizeChanged(stage.width(), stage.height())
                    }
                }
            } finally {
                layerListSettings.releaseLayerReadLock()
            }
        }
    }

    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        // Registers this view as the preview target, then seeds uiSafeTransformation from a
        // temporary world transformation that is recycled right after copying.
        showState.currentPreviewDisplay = this
        val tmpTrafo = showState.obtainWorldTransformation()
        uiSafeTransformation.set(tmpTrafo)
        tmpTrafo.recycle()

        // Initial GL clear color; later changes arrive through onSetBackgroundColor.
        backgroundColor = stateHandler.getSettingsModel(LayerListSettings::class.java)
            .backgroundColor

        layerListSettings.acquireLayerReadLock()
        try {
            layerListSettings.layerSettingsList.forEach {
                val layer = it.layer
                if (layer.onAttached()) {
                    layer.onSizeChanged(stage.width(), stage.height())
                }
            }
        } finally {
            layerListSettings.releaseLayerReadLock()
        }
        onAttachLayer()

        // Start the render loop
        notifyRender()
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        super.onDetachedFromUI(stateHandler)

        // Every layer is told it is detached before the operator is released; a new operator is
        // only built again by a later glSetup.
        layerListSettings.acquireLayerReadLock()
        try {
            layerListSettings.layerSettingsList.forEach {
                it.layer.onDetached()
            }
        } finally {
            layerListSettings.releaseLayerReadLock()
        }

        roxOperator?.onRelease()
        roxOperator = null
        showState.currentPreviewDisplay = null

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Until the first GL preview is reported ready, the canvas is filled with the background
        // color as an int.
        if (!showState.isPreviewReady()) {
            canvas.drawColor(stateHandler.getSettingsModel(LayerListSettings::class.java).backgroundColorInt)
        }

        layerListSettings.acquireLayerReadLock()
        try {
            val layerSettingsList = layerListSettings.layerSettingsList
            val size = layerSettingsList.size
            if (size <= 0) {
                return
            }
            // Walks the list from first to last, so overlays of later layers are painted over
            // earlier ones; only layers from layerIfExist that are UIOverlayDrawer with willDrawUi
            // set get onDrawUI.
            var i = 0
            while (i < size) {
                layerSettingsList[i++].layerIfExist?.takeIf {
                        it is UIOverlayDrawer && it.willDrawUi
                    }.let {
                        (it as? UIOverlayDrawer)?.onDrawUI(canvas)
                }
            }
        } finally {
            layerListSettings.releaseLayerReadLock()
        }
    }

    /**
     * This disables default GL settings and clears with the background color.
     * Then it calls `onDrawLayer()` to perform the actual draw operation
     */
    override fun onDrawGl() {
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glDisable(GLES20.GL_DITHER)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_SAMPLE_COVERAGE)
        GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL)
        // GL state is reset on every frame, not once, so settings left behind by operations in the
        // previous frame do not carry over.
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST)

        // backgroundColor holds RGBA components as floats; the default {0,0,0,1} clears to opaque
        // black.
        GlRenderState.clearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3])
        onDrawLayer()
    }

    /**
     * Updates the editor preview.
     * While exporting it renders without updating the preview.
     * It uses the [RoxOperator] to manage the rendering.
     */
    open fun onDrawLayer() {
        // The GL frame works on its own copy of the UI transformation, and visible-region math in
        // renderOffscreenFromGlMainThread reads this copy.
        glSafeTransformation.set(uiSafeTransformation)

        // Leaves the export path automatically once the save state reports export mode is over.
        if (whileDrawExport && !editorSaveState.isInExportMode) {
            whileDrawExport = false
        }

        if (whileDrawExport) {
            // During export the operator renders with false and the preview is not marked
            // rendered; only the normal path calls glPreviewRendered and may serve a pending
            // offscreen request.
            roxOperator?.render(false)
        } else {
            roxOperator?.render(true)
            showState.glPreviewRendered()
            if (needTestDraw) {
                // Served on the GL thread; renderOffscreen polls for this value to become
                // non-null.
                offscreenTestDrawResult = renderOffscreenFromGlMainThread()
            }
        }
    }

    /**
     * Updates the background of this views when the `backgroundColor` changes
     *
     * @param layerListSettings
     */
    @OnEvent("LayerListSettings.BACKGROUND_COLOR")
    internal fun onSetBackgroundColor(layerListSettings: LayerListSettings) {
        // Replaces the whole array read from the settings, then asks for a frame so the next
        // onDrawGl clears with it.
        backgroundColor = layerListSettings.backgroundColor
        notifyRender()
    }

    /**
     * Call `onSizeChanged` for all [LayerSettings]
     *
     * @param width     the view widht
     * @param height    the view height
     * @param widthOld  the view widht before layout change
     * @param heightOld the view height before layout change
     */
    override fun onSizeChanged(width: Int, height: Int, widthOld: Int, heightOld: Int) {
        super.onSizeChanged(width, height, widthOld, heightOld)
        // Only the first measured size sets the ratio: 1080×1920 gives 0.5625, and later resizes
        // keep that value.
        stageRatio = if (stageRatio == Float.MIN_VALUE) {
            width.toFloat() / height
        } else {
            stageRatio
        }
        // The stage always spans the whole view from (0,0); every layer then gets the new width
        // and height.
        stage.set(0, 0, width, height)
        layerListSettings.acquireLayerReadLock()
        try {
            layerListSettings.layerSettingsList.forEach {
                it.layer.onSizeChanged(stage.width(), stage.height())
            }
        } finally {
            layerListSettings.releaseLayerReadLock()
        }
    }

    @OnEvent("LoadState.SOURCE_INFO")
    fun onSourceLoaded(loadState: LoadState) {
        // Only sources with a video have format info; for them the render frame rate follows the
        // video's frame rate.
        loadState.videoSource?.fetchFormatInfo()?.let {
            setFrameRate(it.frameRate.toFloat())
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(nonTransformedMotionEvent: MotionEvent): Boolean {
        // The inverse of the world transformation maps screen coordinates back into image space;
        // the inverse is recycled once the transformed event has been built, and the event itself
        // is recycled after handling.
        val transformation = uiSafeTransformation.obtainInverted()
        val event = TransformedMotionEvent.obtain(nonTransformedMotionEvent, transformation)
        transformation.recycle()


        return try {
            onTouchEvent(event)
        } finally {
            event.recycle()
        }
    }

    /**
     * Will be called when the transformation has changed
     */
    @OnEvent("EditorShowState.TRANSFORMATION")
    open fun onTransformationChanges(showState: EditorShowState) {
        // Keeps uiSafeTransformation in step with the show state; the GL thread picks it up at the
        // start of the next frame.
        val worldTransformation = showState.obtainWorldTransformation()
        uiSafeTransformation.set(worldTransformation)
        worldTransformation.recycle()
        notifyRender()
    }

    override fun render(force: Boolean) {
        // Render requests are dropped while detached, except during export, when frames still have
        // to be produced.
        if (isAttached || editorSaveState.isInExportMode) {
            super.render(force)
        }
    }

    /**
     * Render the current editor content into an offscreen buffer.
     * This method may block and take some time to complete.
     *
     * @return the offscreen rendered bitmap
     */
    @Synchronized
    open fun renderOffscreen(crop: Boolean): Bitmap {
        // Waits for any earlier request to be cleared, then posts a new request and polls every
        // millisecond until the GL thread stores a bitmap. Interrupts are printed and the loop
        // continues.
        while (needTestDraw) {
            try {
                Thread.sleep(1L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        offscreenTestDrawResult = null
        needTestDraw = true
        cropTestDraw = crop
        notifyRender()

        while (offscreenTestDrawResult == null) {
            try {
                Thread.sleep(1L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        // The result is copied into a mutable ARGB_8888 bitmap before the shared slot is cleared,
        // so the caller owns its own bitmap.
        val result = offscreenTestDrawResult!!.copy(Bitmap.Config.ARGB_8888, true)
        offscreenTestDrawResult = null
        needTestDraw = false

        return result
    }

    open fun renderOffscreenFromGlMainThread(): Bitmap {
        // Created at 1×1 and then resized to the view's width and height, with linear filtering.
        val offscreenFbo = GlFrameBufferTexture(1, 1).apply {
            setBehave(GLES20.GL_LINEAR)
            setSize(width, height)
        }
        // Render errors are printed, not rethrown, and unbind() runs in finally either way, so a
        // capture is still produced after a failed render.
        try {
            offscreenFbo.beginRendering(0, true)
            roxOperator?.render(true)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            offscreenFbo.unbind()
        }

        val worldViewRect = MultiRect.obtain()
        val worldManipulatedViewRect = showState.getVisibleImageRegion(
            glSafeTransformation, worldViewRect
        ).obtainRounded()
        val captureLeft = worldManipulatedViewRect.left
        // The top is measured from the bottom of the stage because GL pixel rows start at the
        // lower-left; the last two values passed to readPixels are the region's width and height.
        val captureTop = stage.height() - worldManipulatedViewRect.bottom
        val captureRight = worldManipulatedViewRect.width()
        val captureBottom = worldManipulatedViewRect.height()
        RectRecycler.recycle(worldViewRect)
        RectRecycler.recycle(worldManipulatedViewRect)
        // With crop set, only the visible image region is read back and turned into a bitmap;
        // otherwise the whole framebuffer is converted.
        return if (cropTestDraw) {
            val pixelData = offscreenFbo.readPixels(
                null, captureLeft, captureTop, captureRight, captureBottom
            )

            val intColor: IntArray = IntArray(pixelData.data.size)
            pixelData.copyTo(intColor, true, true)
            Bitmap.createBitmap(intColor, pixelData.width, pixelData.height, Bitmap.Config.ARGB_8888)
        } else {
            GlFrameBufferTexture.createBitmap(offscreenFbo)
        }
    }

    @Suppress("unused")
    @OnEvent("EditorShowState.STAGE_OVERLAP")
    fun updateStageOverlap() {
        // Only a view at about unit scale (below 1.01) is refitted when the stage overlap changes,
        // so a user's zoom is kept.
        if (showState.scale < 1.01f) {
            showState.fitImageToStage(true)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun onTouchEvent(event: TransformedMotionEvent): Boolean {
        // canvas modes: 1 = pan, 2 = zoom, 4 = tap, 8 = double tap
        val tempPan = !canvasSettings.moveSpritesWithoutSelection &&
                showState.hasCanvasMode(1) && event.pointerCount == 1

        // Zoom needs exactly two pointers and is blocked while a layer is being moved without
        // selection.
        val tempZoom = currentTempMovableLayer == null && showState.hasCanvasMode(2) && event.pointerCount == 2

        val hasTapped = showState.hasCanvasMode(4) && event.hasClicked()
        val hasDoubleTapped = showState.hasCanvasMode(8) && event.hasDoubleTapped()

        // Disable all action when the ZOOM was started and zoom is still happening
        // Two finger are needed for the zoom
        // The second finger can release and touch again a short time later without
        // that it triggers any gesture action
        if ((isInZoomAction || isInPanAction) && !tempZoom && !tempPan) {
            // Once such a gesture has started, events are swallowed until release; the release
            // cancels any layer event, ends the layer touch and clears both gesture flags.
            if (event.isRelease()) {
                if (layerHasReceivedMotionEvent) {
                    layerHasReceivedMotionEvent = false
                    showState.notifyCanceledLayerEvent()
                }

                showState.notifyLayerTouchEnd()
                isInPanAction = false
                isInZoomAction = false
            }
            return true
        }

        isInPanAction = tempPan
        isInZoomAction = tempZoom

        // Double tap wins over single tap when both are reported for the same event.
        if (hasDoubleTapped) {
            showState.notifyLayerDoubleTapped()
        } else if (hasTapped) {
            // A tap first cancels any layer interaction started by this gesture, then selects the
            // topmost selectable layer that responds, or passes null when none does.
            if (layerHasReceivedMotionEvent) {
                layerHasReceivedMotionEvent = false
                showState.notifyCanceledLayerEvent()
            }

            var foundLayer: AbsLayerSettings? = null

            layerListSettings.acquireLayerReadLock()
            try {
                val layerSettingsList = layerListSettings.layerSettingsList

                // find layer upside down => the last layer is on top we iterate from up ⇡ to down ⇣
                for (i in layerSettingsList.size - 1 downTo 0) {
                    val layerSettings = layerSettingsList[i]
                    val layer = layerSettings.layer
                    if (layer.isSelectable && layer.doRespondOnClick(event)) {
                        foundLayer = layerSettings
                        break
                    }
                }
            } finally {
                layerListSettings.releaseLayerReadLock()
            }

            layerListSettings.setSelected(foundLayer)

        } else if (tempPan || tempZoom) {
            if (layerHasReceivedMotionEvent) {
                layerHasReceivedMotionEvent = false
                showState.notifyCanceledLayerEvent()
            }

            // Checkpoint events store the current offsets and scale as the gesture's start values;
            // later events apply the gesture's accumulated difference to those start values.
            if (!event.isCheckpoint) {

                val relativeEvent = event.obtainTransformDifference()
                val screenRelativeEvent = event.screenEvent.obtainTransformDifference()
                val tempCrop = showState.getVisibleStage(MultiRect.obtain())
                val cropRect = transformSettings.obtainCropRect()

                // Example: start scale 2 and pinch scale 1.5 give 3, clamped to the range 1.0 to
                // MAX_ZOOM.
                zoomScale = MathUtils.clamp(startZoomScale * screenRelativeEvent.scale, 1.0f, MAX_ZOOM)
                // Fit scale times zoom: a 1000×800 visible stage and a 2000×1000 crop give
                // min(0.5, 0.8) = 0.5, and 0.5 × 3 = 1.5. The 0.001 lower bound keeps the scale
                // positive.
                val imageScale = Math.max(
                    0.001f,
                    Math.min(
                        tempCrop.width() / cropRect.width(),
                        tempCrop.height() / cropRect.height()
                    )
                ) * zoomScale

                // Half of how far the scaled crop exceeds the visible stage: (2000×1.5−1000)/2 =
                // 1000 and (1000×1.5−800)/2 = 350, each passed through butMin(0f).
                val maxOffsetX = ((cropRect.width() * imageScale - tempCrop.width()) / 2f).butMin(0f)
                val maxOffsetY = ((cropRect.height() * imageScale - tempCrop.height()) / 2f).butMin(0f)

                // Panning subtracts the finger movement from the start offset and clamps it to
                // ±max, so the image edge cannot be dragged past the stage.
                zoomOffsetX = MathUtils.clamp(startZoomOffsetX - screenRelativeEvent.xDiff, -maxOffsetX, maxOffsetX)
                zoomOffsetY = MathUtils.clamp(startZoomOffsetY - screenRelativeEvent.yDiff, -maxOffsetY, maxOffsetY)

                // The crop center is placed at the stage center shifted by the offsets.
                onImageCenterPos[0] = cropRect.centerX()
                onImageCenterPos[1] = cropRect.centerY()
                onScreenCenterPos[0] = tempCrop.centerX() - zoomOffsetX
                onScreenCenterPos[1] = tempCrop.centerY() - zoomOffsetY

                showState.setTransformation(
                    imageScale, onImageCenterPos, onScreenCenterPos
                )

                relativeEvent.recycle()
                screenRelativeEvent.recycle()
                cropRect.recycle()
                tempCrop.recycle()
            } else {
                startZoomOffsetX = zoomOffsetX
                startZoomOffsetY = zoomOffsetY
                startZoomScale = zoomScale
            }
        } else {
            // Any other input goes to layers: the active layer gets every event, otherwise a
            // movable layer is picked at the checkpoint and kept in currentTempMovableLayer for
            // the rest of the gesture.
            if (event.isCheckpoint) {
                showState.notifyLayerTouchStart()
            }

            val currentActiveSettings = layerListSettings.active
            val activeLayer = currentActiveSettings?.layer

            if (activeLayer != null) {
                layerHasReceivedMotionEvent = true
                activeLayer.onMotionEvent(event)
            } else if (canvasSettings.moveSpritesWithoutSelection && (event.isCheckpoint || currentTempMovableLayer != null)) {
                val settings: AbsLayerSettings? = currentTempMovableLayer ?: findMovableLayerSettings(event)

                settings?.let {
                    currentTempMovableLayer = settings
                    // Temp move mode is on only for the duration of this one onMotionEvent call.
                    settings.isInTempMoveMode = true
                    layerHasReceivedMotionEvent = true
                    settings.layer.onMotionEvent(event)
                    settings.isInTempMoveMode = false
                }
            }

            if (event.isRelease()) {
                // A history entry for the layer list is saved only when a layer was moved without
                // selection during this gesture.
                currentTempMovableLayer?.let {
                    this.stateHandler.getStateModel(HistoryState::class.java)
                        .save(0, LayerListSettings::class.java)
                }
                currentTempMovableLayer = null
                showState.notifyLayerTouchEnd()
            }
        }
        // Every release ends the gesture state, whichever branch handled it.
        if (event.isRelease()) {
            layerHasReceivedMotionEvent = false
            isInPanAction = false
            isInZoomAction = false
        }
        return true
    }

    /**
     * Layer being moved without selection in the current gesture; while it is set, two-finger zoom
     * is not started.
     */
    var currentTempMovableLayer: AbsLayerSettings? = null

    /**
     * Two views are equal when they are of the same class
     *
     * @param other
     */
    override fun equals(other: Any?): Boolean {
        return other != null &&
                javaClass == other.javaClass
    }

    /**
     * Background rendering is allowed only while the export path is active.
     */
    override fun getAllowBackgroundRender(): Boolean {
        return whileDrawExport
    }

    /**
     * The hash depends only on the class, like [equals]
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Also bound to the UI overlay event, so overlay changes rerun onDraw.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @OnEvent("EditorShowState.UI_OVERLAY_INVALID")
    override fun invalidate() {
        super.invalidate()
    }

    open fun notifyRender() {
        render(false)
    }

    @Suppress("unused")
    @OnEvent(value = ["EditorShowState.PAUSE"], doInitCall = false, ignoreReverts = true)
    // This prevent this function to be called when we reverting/loading a state
    fun onPauseEvent2() {
        onPauseEvent()
    }

    @OnEvent("EditorShowState.PREVIEW_IS_READY")
    fun onPreviewRendered() {
        invalidate()
    }

    /**
     * Called by the RoxOperator callback when its result changes, and requests a new frame.
     */
    override fun onResultDirty() {
        notifyRender()
    }

    @Suppress("unused")
    @OnEvent(value = ["EditorShowState.RESUME"], doInitCall = false, ignoreReverts = true)
    // This prevent this function to be called when we reverting/loading a state
    fun onResumeEvent2() {
        onResumeEvent()
    }

    override fun postInvalidate() {
        super.postInvalidate()
    }

    @Suppress("unused")
    @OnEvent(
        "EditorShowState.TRANSFORMATION",
        "EditorShowState.PREVIEW_DIRTY",
        "LayerListSettings.LAYER_LIST",
        "LayerListSettings.PREVIEW_DIRTY",
        "TransformSettings.CROP_RECT_TRANSLATE"
    )
    /**
     * Several state changes that alter the preview image all request a fresh frame here.
     */
    open fun previewForceRendering() {
        notifyRender()
    }

    open fun startExport() {
        whileDrawExport = true
    }

    companion object {
        @Volatile
        private var needTestDraw: Boolean = false

        @Volatile
        private var cropTestDraw: Boolean = false

        @Volatile
        private var offscreenTestDrawResult: Bitmap? = null

        /**
         * Upper bound for zoomScale; changing it affects all instances.
         */
        var MAX_ZOOM = 30.0f
    }

    private var isInPanAction = false
    private var isInZoomAction = false
    /**
     * Offsets and scale captured at the last checkpoint; the moving values below are derived from
     * them.
     */
    private var startZoomOffsetX = 0.0f
    private var startZoomOffsetY = 0.0f
    private var startZoomScale = 0.0f
    private var zoomOffsetX = 0.0f
    private var zoomOffsetY = 0.0f
    /**
     * Reused buffers for the image point and the screen point passed to setTransformation.
     */
    private val onImageCenterPos = FloatArray(2)
    private val onScreenCenterPos = FloatArray(2)
    /**
     * Written on the UI side and copied into glSafeTransformation at the start of each GL frame.
     */
    var uiSafeTransformation: Transformation = Transformation.permanent()
    var glSafeTransformation: Transformation = Transformation.permanent()
    /**
     * View bounds in pixels, updated by onSizeChanged and used for layer sizes and the capture's
     * vertical flip.
     */
    var stage: Rect = Rect()

    init {
        // Assigns a fixed view id.
        id = R.id.glGroundView
    }
}
