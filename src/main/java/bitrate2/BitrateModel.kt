package bitrate2

/**
 * Rows are matched by bitrateValue. select is changed in place while the list is bound.
 */
internal data class BitrateModel(
        val bitrateText: String,
        val bitrateValue: Float,
        var select: Boolean = false
)
