/*
 * Sizes for an info bar row; bindInfoBar applies textSize in pixels.
 */
package app.streamer.overlay

data class InfoBarElementDimens(
    val textSize: Float,
    val logoSize: Float,
    val maxWidth: Float
)
