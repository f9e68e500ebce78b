/*
 * Runs in one of two modes, chosen by the export-mode flag on EditorSaveState. Outside export it
 * returns the whole stage rendered as a non-preview source texture. In export mode the first call
 * acquires the GL render (unless headless) and picks a saver, and each later call runs one chunk
 * of that saver and shows any texture it returns. Unfinished work flags the operation dirty so it
 * is called again, and a finished export saves the product edit, notifies completion, releases the
 * render and clears the saver. Counters in the companion object are shared by all instances and
 * decide whether the saver runs at low priority.
 */
package ly.img.android.pesdk.backend.operator.rox

import androidx.annotation.Keep
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlViewport
import ly.img.android.Product
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.saver.AbstractRoxSaver
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverJPEG
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverPNG
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverVideo
import ly.img.android.pesdk.utils.ThreadUtils
import java.util.concurrent.atomic.AtomicInteger

@Keep
open class RoxSaveOperation : RoxGlOperation() {

    private val loadState: LoadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
    /**
     * saveState and editorSaveState both look up the EditorSaveState model class; the saver is
     * stored through one and the export flag read through the other.
     */
    private val saveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val saveSettings: SaveSettings by lazy { stateHandler.getStateModel(SaveSettings::class.java) }
    private val editorSaveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }

    // Operation -------------------------------------------------------------------------------------------------------

    private var contextLost = false
    private var estimatedMemoryConsumptionFactor: Float = 0f
    override fun getEstimatedMemoryConsumptionFactor() = estimatedMemoryConsumptionFactor

    // Render ---------------------------------------------------------------------------------------------------------

    private val screenShape: GlRect by SetupInit { GlRect() }
    private val drawToScreenProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }

    // Logic ----------------------------------------------------------------------------------------------------------

    private var isStarted = false

    /**
     * Does nothing if a saver is already stored, so calling it again during an export keeps the
     * running saver.
     */
    private fun initSaver() {
        if (saveState.currentSaver == null) {

            val newSaver: AbstractRoxSaver = if (loadState.sourceType == LoadState.SourceType.VIDEO) {
                try {
                    // The video saver is built by reflection through its RoxSaveOperation
                    // constructor, and any Exception from that lookup or call falls back to a PNG
                    // saver.
                    RoxSaverVideo::class.java.getConstructor(
                        RoxSaveOperation::class.java
                    ).newInstance(this) as AbstractRoxSaver
                } catch (t: Exception) {
                    RoxSaverPNG(this)
                }
            } else {
                // For non-video sources only JPEG and PNG are handled; any other format throws
                // before a saver is stored.
                when (editorSaveState.determineExportFormat()) {
                    ExportFormat.IMAGE_JPEG -> RoxSaverJPEG(this)
                    ExportFormat.IMAGE_PNG -> RoxSaverPNG(this)
                    else -> throw RuntimeException("Can not save unknown format")
                }
            }
            saveState.currentSaver = newSaver
        }
    }

    override fun doOperation(requested: Requested): GlTexture? {
        // Set by onRelease, so after the GL context is lost the existing saver is told about the
        // new context once, before any further work.
        if (contextLost) {
            contextLost = false
            saveState.currentSaver?.onGlContextCreated()
        }
        if (!editorSaveState.isInExportMode) {

            val request = Request.generateSourceRequest(requested)
            request.setIsPreviewMode(false)
            // The region spans the full stage from (0,0), for example 0..1920 by 0..1080 for a
            // 1920x1080 stage, so the whole image is requested rather than the visible part.
            request.region = MultiRect.obtain(0, 0, showState.stageWidth, showState.stageHeight)

            val requestSourceAsTexture = requestSourceAsTexture(request)
            // The request is recycled once the texture has been obtained; the returned texture
            // does not depend on it.
            request.recycle()
            return requestSourceAsTexture
        } else {
            // In other case start Export
            if (!isStarted) {
                // isStarted makes the render acquire and saver setup happen once per export; it is
                // reset in the finish branch, which also does the matching release.
                isStarted = true
                if (!isHeadlessRendered) {
                    ThreadUtils.acquireGlRender()
                }
                initSaver()
            }

            val saver: AbstractRoxSaver = saveState.currentSaver
                    ?: throw RuntimeException("Export Saver lost")

            // Low priority applies when it is forced, or when the editor is not in the foreground
            // while background encoding is running.
            saver.lowPriority = (
                instancedForceLowPriority.get() > 0 || (!showState.isForeground && backgroundTaskCount.get() > 0)
            )
            // A non-null result is an intermediate texture to show as progress in the preview.
            val showIMG = saver.doAChunkOfWork()
            if (showIMG != null) {
                showTextureInPreview(showIMG)
            }

            if (saver.isFinished) {
                val product: Product? = saveSettings.getProduct()
                product?.saveEdit()
                editorSaveState.notifyExportDone()

                if (isStarted) {
                    isStarted = false
                    if (!isHeadlessRendered) {
                        ThreadUtils.saveReleaseGlRender()
                    }
                }
                saveState.currentSaver = null
            } else {
                // Marking the operation dirty schedules another pass, which is how the export
                // moves forward one chunk per call.
                flagAsDirty()
            }
        }

        // Export mode always yields null, and so does the finish branch.
        return null
    }

    override fun onRebound() {
        super.onRebound()
    }

    /**
     * Draw a texture responsive on screen with a biggest size possible
     *
     */
    fun showTextureInPreview(texture: GlTexture, showArea: MultiRect? = null) {
        // Without a preview display nothing is drawn. If showArea is given, the screen shape set
        // by an earlier call is drawn again unchanged.
        if (showState.currentPreviewDisplay != null) {
            if (showArea == null) {
                val recycler = RecyclerMark.obtain()
                // Chain each rect into the recycler so that recycler.recycle() frees it
                val region = showState.obtainVisibleImageRegion().also {
                    recycler.last.setAlsoRecyclable(it)
                    recycler.last = it
                }

                // Fits the visible region's width and height into the stage as a centered
                // rectangle, which is flipped vertically before it becomes the screen shape.
                val viewArea =
                    MultiRect.generateCenteredRect(
                            region.width,
                            region.height,
                            showState.stageWidth,
                            showState.stageHeight
                    ).also {
                        recycler.last.setAlsoRecyclable(it)
                        recycler.last = it
                        it.flipVertical()
                    }

                // The current viewport's width and height are the reference size for the shape;
                // with no current viewport this throws.
                screenShape.setShape(
                        viewArea,
                        null,
                        (GlViewport.current ?: throw IllegalStateException("No current Viewport")).rect.width(),
                        (GlViewport.current ?: throw IllegalStateException("No current Viewport")).rect.height()
                )
                // Frees both rects chained onto the recycler above.
                recycler.recycle()
            }

            // The program must be bound to the shape before its image uniform is set and the shape
            // is drawn.
            screenShape withProgram drawToScreenProgram

            drawToScreenProgram.setUniformImage(texture)

            screenShape.draw()
            screenShape.disable()
        }
    }

    override fun onRelease() {
        super.onRelease()
        // Only records the loss; the saver is notified at the next doOperation.
        contextLost = true
    }

    override fun glSetup(): Boolean {
        return true
    }

    companion object {

        /**
         * Both counters are static, so every instance and thread sees the same values; each
         * acquire must be matched by one release, or the count stays above zero.
         */
        private val instancedForceLowPriority = AtomicInteger(0)
        private val backgroundTaskCount = AtomicInteger(0)

        @JvmStatic
        fun acquireBackgroundEncoding() {
            backgroundTaskCount.incrementAndGet()
        }

        @JvmStatic
        fun backgroundEncodingIsRunning(): Boolean {
            return backgroundTaskCount.get() > 0
        }

        @JvmStatic
        fun releaseBackgroundEncoding() {
            backgroundTaskCount.decrementAndGet()
        }

        @JvmStatic
        fun acquireLowPriorityBackgroundEncoding() {
            instancedForceLowPriority.incrementAndGet()
        }

        @JvmStatic
        fun releaseLowPriorityBackgroundEncoding() {
            instancedForceLowPriority.decrementAndGet()
        }
    }
}
