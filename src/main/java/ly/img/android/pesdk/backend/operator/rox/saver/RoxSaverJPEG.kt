/*
 * Exports the edited image as a JPEG by rendering it on the GPU in tiles and streaming each tile
 * to a native encoder. startExport must run first: it computes the crop area, output size and tile
 * grid, then either writes a native JPEG header plus the source's Exif into the destination
 * stream, or, when either output side is under 64 pixels, opens a temp file instead. processChunk
 * is then called once per step in row-major order; it renders the tile, updates a preview and
 * progress, and reads pixels back into the stream. finishingExport ends the stream with a native
 * end marker, or in the single-tile case copies the temp JPEG into the destination with Exif.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import android.opengl.GLES20
import ly.img.android.opengl.GlError
import ly.img.android.pesdk.utils.TempFiles
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.programs.GlProgramShiftOrderAndConvertToYUV
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.Decoder
import ly.img.android.pesdk.backend.encoder.Encoder
import ly.img.android.pesdk.backend.exif.Exify
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.utils.MemoryUtility
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sqrt

internal class RoxSaverJPEG(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {

    /**
     * The exported crop area of the image
     */
    private lateinit var cropRect: MultiRect

    /**
     * Each state model is fetched from stateHandler on first access and reused for the rest of the
     * export.
     */
    private val transformSettings: TransformSettings by lazy {
        stateHandler.getStateModel(TransformSettings::class.java)
    }
    private val saveSettings: PhotoEditorSaveSettings by lazy {
        stateHandler.getStateModel(PhotoEditorSaveSettings::class.java)
    }

    private val saveState: EditorSaveState by lazy {
        stateHandler.getStateModel(EditorSaveState::class.java)
    }

    private val progressState: ProgressState by lazy {
        stateHandler.getStateModel(ProgressState::class.java)
    }

    private val showState: EditorShowState by lazy {
        stateHandler.getStateModel(EditorShowState::class.java)
    }

    private val loadSettings: LoadSettings by lazy {
        stateHandler.getStateModel(LoadSettings::class.java)
    }

    companion object {
        /**
         * Being a companion lazy, the native library is loaded at most once per process, however
         * many savers are created.
         */
        private val lazyLoadNativeLib by lazy { System.loadLibrary("native-jpeg") }
    }

    /**
     * No chunk benchmarking is done by this saver, so both bench hooks are empty.
     */
    override fun startChunkBench() {
    }

    override fun interruptChunkBench() {
    }

    /**
     * Starts at 1x1 and is resized for each chunk; nearest filtering keeps sampled pixels from
     * being blended before readback.
     */
    private val prepareTexture by SetupInit(true) {
        GlFrameBufferTexture(1, 1).apply {
            setBehave(GLES20.GL_NEAREST)
        }
    }


    private val previewChunkRect by SetupInit(true) { GlRect() }
    /**
     * Stage-sized target the finished chunk is drawn into for the on-screen preview; linear
     * filtering smooths the scaled display.
     */
    private val previewTexture by SetupInit(true) {
        GlFrameBufferTexture(1, 1).apply {
            setBehave(GLES20.GL_LINEAR)
        }
    }


    private val colorShiftGlProgram by SetupInit(true) { GlProgramShiftOrderAndConvertToYUV() }

    private val shapeDraw by SetupInit(true) { GlProgramShapeDraw() }

    /**
     * Only used in the single-chunk path, where Bitmap.compress writes here before Exif is merged
     * into the final output.
     */
    private var nativeEncodeTempFile: File? = null


    /**
     * Number of Rox that should be created
     */
    private var stepCount = 0

    /**
     * Columns of the tile grid; a step maps to column step % chunksPerLine and row step /
     * chunksPerLine.
     */
    private var chunksPerLine = 0

    /**
     * Rows of the tile grid, taken from memory pressure and possibly recomputed after the chunk
     * height is aligned.
     */
    private var chunksLineCount = 0

    /**
     * Scratch buffer for the native encoder calls
     */
    private val buffer = ByteArray(8192)

    /**
     * Final pixel size of the JPEG, either the fixed aspect size or the rounded crop size.
     */
    private var exportWidth = 0
    private var exportHeight = 0

    /**
     * Size of one tile in output pixels; multiplied by sampling to get the source area.
     */
    private var chunkWidth = 0
    private var chunkHeight = 0

    private var exportQuality = 0

    /**
     * True when either side is below 64, which skips the native tiled encoder and uses
     * Bitmap.compress instead.
     */
    private var exportInOneChunk = false

    /**
     * Source pixels per output pixel; a 4000-wide crop with a fixed width of 2000 gives 2.
     */
    private var sampling = 1f

    /**
     * Destination for native chunk data, or the temp file in the single-chunk path; closed in
     * finishingExport.
     */
    private lateinit var outputStream: OutputStream

    override fun startExport() {
        // Touching the lazy property forces the native library to load before any external
        // function below is called.
        lazyLoadNativeLib

        val imageTransformationMatrix = transformSettings.obtainImageTransformation()
        cropRect = transformSettings.obtainFitRect(imageTransformationMatrix)

        /**
         * A fifth of the free memory, used to size the chunks
         */
        val maxMemory: Long = MemoryUtility.getMaxFreeMemory() / 5

        /**
         * The Max texture size of the current GPU
         */
        val maxTexturSize = GlTexture.maxTextureSize()
        // Largest square whose diagonal fits the max texture size, halved; a 4096 limit gives
        // floor(2896.3) / 2 = 1448.
        val glSize = floor(sqrt(maxTexturSize * maxTexturSize / 2.0)) / 2.0

        exportQuality = saveSettings.jpegQuality


        /**
         * Configure the output size
         */

        if (transformSettings.aspectConfig.isHasFixedSize) {
            exportWidth = transformSettings.aspectConfig.cropWidth
            exportHeight = transformSettings.aspectConfig.cropHeight
            // Derived from the rounded crop width only, and applied to both axes.
            sampling = cropRect.width.roundToInt() / exportWidth.toFloat()
        } else {
            exportWidth = cropRect.width.roundToInt()
            exportHeight = cropRect.height.roundToInt()
            sampling = 1f
        }
        exportInOneChunk = !(exportWidth >= 64 && exportHeight >= 64)
        if (exportInOneChunk) {
            chunksPerLine = 1
            chunksLineCount = 1
            chunkWidth = exportWidth
            chunkHeight = exportHeight
        } else {
            // With glSize 1448, a 5000-wide export gives ceil(3.45) = 4 columns, which butMin(3)
            // then bounds.
            chunksPerLine = ceil(exportWidth / glSize)
                .toInt()
                .butMin(3)

            // Four bytes per pixel, so 4000x3000 needs 48,000,000 bytes; with maxMemory at
            // 10,000,000 that gives ceil(4.8) = 5 rows.
            val memorySize = /** work in byte for the Image **/(exportWidth * exportHeight * 4L)
            val neededChunksInMemory = ceil(memorySize / maxMemory.toDouble()).toInt()

            chunksLineCount = neededChunksInMemory.butMin(3)

            chunkHeight = ceil(exportHeight.toFloat() / chunksLineCount.toFloat()).toInt()
            if (exportWidth % 8 == 0) {
                chunkWidth = ceil(exportWidth.toFloat() / chunksPerLine.toFloat()).toInt()
                // Rounds the height up to a multiple of 8, e.g. 601 becomes 608; the row count is
                // not recomputed here.
                chunkHeight += (8 - (chunkHeight % 8)) % 8
            } else {
                chunkWidth = ceil(exportWidth.toFloat() / chunksPerLine.toFloat()).toInt()
                // Rounds up to a multiple of 64: a 600 height leaves 24, so 40 is added to reach
                // 640.
                chunkHeight += (64 - (chunkHeight % 64)) % 64

                // If the aligned height exceeds glSize, one 64-row block is dropped, which keeps
                // it a multiple of 64.
                if (chunkHeight > glSize) {
                    chunkHeight -= 64
                }
                // After alignment the rows may not tile the height exactly; 3000 high with
                // 640-high chunks gives ceil(4.6875) = 5 rows.
                if (chunkHeight * chunksLineCount != exportHeight) {
                    chunksLineCount = ceil(exportHeight.toFloat() / chunkHeight).toInt()
                }
            }
        }

        stepCount = chunksLineCount * chunksPerLine

        if (!exportInOneChunk) {
            // The header is written to a temp file first so that writeExif can read it back and
            // merge the source's Exif ahead of the chunk data.
            val headerTempFile = TempFiles.createTempFile()
            FileOutputStream(headerTempFile).use {
                writeHeader(
                    it,
                    buffer,

                    exportWidth,
                    exportHeight,

                    chunkWidth,
                    chunkHeight,

                    exportQuality
                )
            }

            FileInputStream(headerTempFile).use { fileInputStream ->
                saveSettings.exifMode
                    .also {
                        // Orientation is reset to 1 in the Exif that is written out.
                        it.setExifTagValue(Exify.TAG.ORIENTATION, 1.toShort())
                        // Returns without writing anything when no destination stream can be
                        // created.
                        outputStream = Encoder.createOutputStream(saveState.outputUri!!) ?: return
                        Decoder.getInputStream(loadSettings.source).use { stream ->
                            it.writeExif(stream, fileInputStream, outputStream, false)
                        }
                        loadSettings.source?.let { source -> ly.img.android.pesdk.utils.ExifUtils.printRedactionWarning(source) }
                    }
            }
            headerTempFile.delete()
        } else {
            nativeEncodeTempFile = TempFiles.createTempFile()
            outputStream = FileOutputStream(nativeEncodeTempFile)
        }
    }

    override fun finishingExport() {

        if (exportInOneChunk) {
            // The temp stream must be closed so the compressed JPEG is complete before it is read
            // back below.
            outputStream.close()

            saveSettings.exifMode
                .also {
                    it.setExifTagValue(Exify.TAG.ORIENTATION, 1.toShort())
                    Encoder.createOutputStream(saveState.outputUri!!).use { outputStream ->
                        FileInputStream(nativeEncodeTempFile).use { inputStream ->
                            Decoder.getInputStream(loadSettings.source).use { exifStream ->
                                it.writeExif(
                                    exifStream,
                                    inputStream,
                                    outputStream,
                                    true
                                )
                            }
                        }
                    }
                    loadSettings.source?.let { source -> ly.img.android.pesdk.utils.ExifUtils.printRedactionWarning(source) }
                }

            nativeEncodeTempFile?.delete()
            return
        }
        // The native end marker finishes the stream after every chunk has been written; flush and
        // close follow.
        writeEOF(outputStream, buffer)
        outputStream.flush()
        outputStream.close()
    }

    /**
     * Example: with 4 columns, step 6 is column 2, row 1; its offsets are scaled by sampling and
     * shifted by the crop origin.
     */
    private fun obtainChunkSource(iterationStep: Int): MultiRect {
        val x = iterationStep % chunksPerLine
        val y = iterationStep / chunksPerLine

        val chunkWidth = chunkWidth * sampling
        val chunkHeight = chunkHeight * sampling

        val left = x * chunkWidth + cropRect.left
        val top = y * chunkHeight + cropRect.top
        val right = left + chunkWidth
        val bottom = top + chunkHeight

        return MultiRect.obtain(left, top, right, bottom)
    }

    override fun processChunk(iterationStep: Int): ProcessResult {
        val transformationMatrix = obtainChunkSource(iterationStep)
        val texture = requestTile(
            transformationMatrix,
            sampling
        )
        // The rect was already used to request the tile, so it is flipped only for the preview
        // shape and then recycled; it must not be used after recycle.
        transformationMatrix.flipVertical()
        previewChunkRect.setShape(transformationMatrix, null, cropRect)
        transformationMatrix.recycle()
        // With no tile available yet, the step ends here without writing output.
        if (texture == null) return ProcessResult.INIT_PHASE

        if (exportInOneChunk) {
            // Single-chunk path renders the whole tile at export size and compresses it straight
            // into the temp stream.
            prepareTexture.drawTexture(texture, exportWidth, exportHeight)
            val newBitmap = GlFrameBufferTexture.createBitmap(prepareTexture)
            newBitmap.compress(Bitmap.CompressFormat.JPEG, exportQuality, outputStream)
            return ProcessResult.DONE
        }
        // Width and height are passed in swapped order, matching the order the native reader
        // consumes the rows in.
        prepareTexture.setSize(chunkHeight, chunkWidth)

        try {
            prepareTexture.beginRendering(0, true)
            colorShiftGlProgram.use()
            colorShiftGlProgram.apply {
                // The uniform location is looked up once and cached; -1 means it has not been
                // queried yet.
                if (uniformLocation == -1) uniformLocation = getUniform("u_image")
                val uImage = uniformLocation
                texture.bindTexture(uImage, GLES20.GL_TEXTURE0)
                blitToViewPort()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Failures while rendering the export chunk are rethrown, while preview failures below
            // are only printed, so a broken preview does not stop the export.
            throw ex
        } finally {
            prepareTexture.unbind()
        }

        previewTexture.setSize(showState.stageWidth, showState.stageHeight)
        try {
            previewTexture.beginRendering(0, false)
            previewChunkRect.withProgram(shapeDraw).also {
                shapeDraw.setUniformImage(texture)
            }
            previewChunkRect.draw()
            previewChunkRect.disable()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            previewTexture.unbind()
        }

        // Reports steps completed so far, e.g. 1 of stepCount after step 0.
        progressState.setExportProgress(0, stepCount, iterationStep + 1)
        updatePreviewTexture(previewTexture)
        val prepareFrameBuffer = prepareTexture
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, prepareFrameBuffer.frameBufferHandle)
        val width = prepareFrameBuffer.textureWidth
        val height = prepareFrameBuffer.textureHeight
        val frameBuffer = prepareFrameBuffer.pixelBuffer
        frameBuffer.prepare(width, height)
        frameBuffer.bind(true)
        // Waits for the GPU to finish rendering so the native reader sees complete pixel data.
        GLES20.glFinish()
        // Reads the bound pixel buffer and writes the encoded chunk to the output, using the
        // shared scratch buffer.
        readChunkInSwappedOrder(outputStream, buffer)
        GlError.check()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        frameBuffer.release()

        // The last step is stepCount - 1; every earlier step reports PROCESSING.
        return if (iterationStep >= stepCount - 1) ProcessResult.DONE else ProcessResult.PROCESSING
    }

    private fun isLastBufferInLine(iterationStep: Int): Boolean {
        // With 4 columns, steps 3, 7 and 11 end a line.
        return iterationStep % chunksPerLine == chunksPerLine - 1
    }

    /**
     * Implemented in the native-jpeg library; all three functions share the 8192-byte scratch
     * buffer.
     */
    private external fun readChunkInSwappedOrder(outputStream: OutputStream, buffer: ByteArray)
    /**
     * Receives both the full and the chunk dimensions so the header can describe the image and how
     * it is split.
     */
    private external fun writeHeader(
        outputStream: OutputStream,
        buffer: ByteArray,
        width: Int,
        height: Int,
        chunkWidth: Int,
        chunkHeight: Int,
        quality: Int
    )

    private external fun writeEOF(outputStream: OutputStream, buffer: ByteArray)


}
