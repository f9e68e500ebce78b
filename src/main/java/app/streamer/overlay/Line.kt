package app.streamer.overlay

/**
 * Only text can be changed after creation; size, position and font stay fixed.
 */
data class Line(
    var text: String?,
    val size: Float,
    val x: Float,
    val y: Float,
    val font: FontStyle,
)

/** The line's text, as the info bar rows read it. */
val Line.value: String? get() = text
