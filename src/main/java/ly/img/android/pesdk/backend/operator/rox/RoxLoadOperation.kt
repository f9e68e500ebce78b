/*
 * Produces the texture for a requested region of the loaded source, either by returning a texture
 * that sourceTextureAsRequestedOrNull supplies or by passing the region and a pooled frame buffer
 * texture to sourceTileTexture. glSetup must run first, since it creates sourceTileTexture and
 * previewTexture, and uploadImageToTexture returns early until then. uploadImageToTexture loads a
 * new image source only when loadSettings.source differs from sourceUri. onRelease clears
 * sourceUri so that the next upload reloads. Preview requests also draw a square of the region
 * into previewTexture.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.net.Uri
import android.opengl.GLES20.GL_LINEAR
import canvas.GlOperation
import canvas.GlRect
import gg.veldafen.android.R
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.e_2
import ly.img.android.opengl.textures.g_2
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * ROX operation that renders the loaded source into the requested region.
 */
open class RoxLoadOperation : RoxGlOperation() {

    override val estimatedMemoryConsumptionFactor = 1f

    /**
     * Shared by all instances, and replaced each time glSetup initializes sourceTileTexture.
     */
    companion object {
        /** Static thumbnail texture */
        var previewTexture by GlOperation.InternalEglInit<GlFrameBufferTexture?> { null }
    }

    /**
     * Set while doOperation returns a supplied texture. The next call that gets none clears it and
     * recomputes pictureLoaded.
     */
    var compositionMode = false
    /**
     * While false, every final (non-preview) request is flagged incomplete.
     */
    private var pictureLoaded = false
    private var reloadNeeded: Boolean = false
    private lateinit var sourceTileTexture: e_2
    /**
     * The last source handed to sourceTileTexture. A mismatch with loadSettings.source triggers a
     * reload.
     */
    private var sourceUri: Uri? = null

    private val loadState: LoadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val saveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val loadSettings: LoadSettings by lazy { stateHandler.getStateModel(LoadSettings::class.java) }

    val previewShape by RoxOperation.SetupInit { GlRect() }

    override fun doOperation(requested: Requested): g_2? {
        sourceTextureAsRequestedOrNull(requested)?.also {
            compositionMode = true
            if (requested.isPreviewMode) {
                previewTexture?.also { prevText ->
                    MultiRect.obtain(0, 0, requested.width, requested.height).also { rect ->
                        val side = min(rect.width, rect.height)
                        // The rect becomes a square with the shorter side, so 1920x1080 gives
                        // 1080x1080.
                        rect.setSize(side, side, null)

                        prevText.d(it, rect, requested.width, requested.height, 0, true, 0)

                        rect.recycle()
                    }
                }
            }
            return it
        }

        // A texture is still returned, but the frame is flagged incomplete.
        if (!requested.isPreviewMode && !pictureLoaded) {
            flagAsIncomplete()
        }

        if (compositionMode) {
            compositionMode = false
            // The picture counts as loaded only if c is non-null and the source is an image, not a
            // video or broken file.
            pictureLoaded = sourceTileTexture.c != null
                    && loadState.sourceType == LoadState.SourceType.IMAGE
        }

        if (!requested.isPreviewMode) {
            // Only final renders upload on demand. Previews never start a load.
            if (sourceTileTexture.c == null) {
                uploadImageToTexture()
            }
        } else if (reloadNeeded) {
            reloadNeeded = false
        }

        // Reuse a pooled frame buffer texture if one is free, otherwise create a new one.
        val texturePool = GlFrameBufferTexture.a()
        val inputTexture = texturePool.b.poll()?.also { it.b(requested.width, requested.height) }
                ?: GlFrameBufferTexture(requested.width, requested.height)
        texturePool.a.put(inputTexture)
        inputTexture.setBehave(GL_LINEAR)

        // A false result flags the frame incomplete. The first true result after a source change
        // notifies preloading once, because isNewSource is then cleared.
        if (!sourceTileTexture.a(requested.region, inputTexture, !requested.isPreviewMode)) {
            flagAsIncomplete()
        } else if (isNewSource) {
            isNewSource = false
            loadState.notifySourcePreloaded()
        }

        if (requested.isPreviewMode) {
            previewTexture?.also { prevText ->
                MultiRect.obtain(requested.region).also {
                    val side = min(it.width, it.height)
                    it.setSize(side, side, null)

                    sourceTileTexture.a(it, prevText, false)
                    it.recycle()
                }
            }
        }

        // Within this class, canCache is set only for image sources, so other sources flag the
        // operation dirty on every call.
        if (!canCache) {
            flagAsDirty()
        }

        return inputTexture
    }

    override fun glSetup(): Boolean {
        if (!::sourceTileTexture.isInitialized) {
            sourceTileTexture = e_2().apply {
                // Assigns d a lambda that flags this operation dirty except while exporting.
                d = { if (!saveState.isInExportMode) flagAsDirty() }
            }

            // The size is 72 times uiDensity, rounded, so a density of 3 gives 216x216.
            previewTexture = GlFrameBufferTexture((uiDensity * 72).roundToInt(), (uiDensity * 72).roundToInt()).also {
                it.setBehave(GL_LINEAR)
            }
        }

        // Returning false defers the upload until the source info is ready.
        return if (loadState.isSourceInfoReady) {
            uploadImageToTexture()
            true
        } else {
            false
        }
    }


    override fun onRelease() {
        super.onRelease()
        reloadNeeded = true
        // Clearing the URI forces the next uploadImageToTexture to reload even if the source is
        // unchanged.
        sourceUri = null
    }

    /**
     * Starts true so that the first successful render of the initial source also notifies
     * preloading.
     */
    var isNewSource = true

    /**
     * Also runs on EditorShowState.IMAGE_RECT events, though not at registration, so it can run
     * before glSetup; hence the guard.
     */
    @OnEvent("EditorShowState.IMAGE_RECT", doInitCall = false, ignoreReverts = true)
    open fun uploadImageToTexture() {
        if (!::sourceTileTexture.isInitialized) {
            return
        }
        if (sourceUri != loadSettings.source) {
            when (loadState.sourceType) {
                LoadState.SourceType.BROKEN -> {
                    // A broken source loads a bundled placeholder drawable and leaves
                    // pictureLoaded unchanged.
                    sourceTileTexture.b(ImageSource.create(R.drawable.imgly_broken_or_missing_file))
                }
                LoadState.SourceType.VIDEO -> {
                    pictureLoaded = false
                }
                else -> {
                    pictureLoaded = true
                    val newImageSource = ImageSource.create(loadSettings.source)
                    // Only read; the export state does not change the loaded source.
                    saveState.isInExportMode
                    sourceTileTexture.b(newImageSource)
                    canCache = true
                }
            }

            // Recorded after every branch, so repeated events with the same source do nothing.
            isNewSource = true
            sourceUri = loadSettings.source

        }
    }
}
