package recorder.quality

/**
 * One screen recorder resolution: its label, the network it needs (rationale), its width and
 * its bitrate in Kbps (dpi). value identifies the option in the list.
 */
data class QualityModel(
    val quality: String,
    val rationale: String,
    val width: Int,
    val dpi: Int,
    val value: Int = width,
    var selected: Boolean = false
)
