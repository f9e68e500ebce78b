package app.streamer.overlay

data class OverlayText(val line1: Line, val line2: Line?) {
    /**
     * Prints as "Text(...)", and line2 appears as null when absent.
     */
    override fun toString(): String = "Text(line1=$line1, line2=$line2)"

    /** The first line, whose text is the entry's value. */
    val value: Line get() = line1
}
