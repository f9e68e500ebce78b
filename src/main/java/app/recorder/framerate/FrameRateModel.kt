/*
 * Holds one frame rate choice; equality compares the label, the value and the mutable select flag.
 */
package app.recorder.framerate

data class FrameRateModel(
    val readableFormat: String,
    val frameRateValue: Int,
    var select: Boolean = false
)
