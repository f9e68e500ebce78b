/*
 * Holds one bitrate option: its label, its numeric value and its selected state.
 */
package bitrate2

data class BitrateModel(
        val readableFormat: String,
        val bitrateValue: Float,
        var select: Boolean = false
)
