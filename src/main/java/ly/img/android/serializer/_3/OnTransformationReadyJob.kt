package ly.img.android.serializer._3

/**
 * Marks the pending transformation job of the reader as done.
 */
private class OnTransformationReadyJob(private val reader: IMGLYFileReader) : () -> Unit {
    /**
     * Passed as a callback. Reports the transformation job done to transformSync.
     */
    override fun invoke() {
        reader.transformSync.jobDone()
    }
}
