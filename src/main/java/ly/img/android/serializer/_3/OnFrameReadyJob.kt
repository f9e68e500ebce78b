package ly.img.android.serializer._3

/**
 * Marks the pending frame render job of the reader as done.
 */
private class OnFrameReadyJob(private val reader: IMGLYFileReader) : () -> Unit {
    /**
     * Passed as a callback. Reports the frame job done to frameRenderedSync.
     */
    override fun invoke() {
        reader.frameRenderedSync.jobDone()
    }
}
