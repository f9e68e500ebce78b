/*
 * Position and size of a logo image, defaulting to 12 by 12.
 */
package app.streamer.overlay

data class Logo(val x: Float, val y: Float, val logoUrl: String = "", val width: Float = 12.0f, val height: Float = 12.0f)
