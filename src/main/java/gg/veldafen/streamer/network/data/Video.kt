/*
 * Describes video encoding settings: five optional numbers from the constructor, plus a codec
 * fixed to "H264" and an aspect ratio fixed to "16:9". Because both constants are the same in
 * every instance, equals and hashCode in effect tell videos apart only by width, height, frame
 * rate, bitrate and GOP size, and a null value compares equal only to null.
 */
package gg.veldafen.streamer.network.data

class Video(
    private val width: Int?,
    private val height: Int?,
    private val frameRate: Int?,
    private val bitrate: Int?,
    private val gopSize: Int?

) {
    private val codec: String = "H264"

    private val aspectRatio: String =
        "16:9"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Video) {
            return false
        }
        if (codec != other.codec) {
            return false
        }
        if (width != other.width) {
            return false
        }
        if (height != other.height) {
            return false
        }
        if (frameRate != other.frameRate) {
            return false
        }
        if (bitrate != other.bitrate) {
            return false
        }
        if (aspectRatio != other.aspectRatio) {
            return false
        }
        return if (gopSize != other.gopSize) {
            false
        } else true
    }

    override fun hashCode(): Int {
        var hash: Int
        val codecHash = codec.hashCode()
        // The codec hash seeds the result and width is added to it. Each later field is then added
        // and multiplied by 31; a null value adds 0 and an Int adds its own value, so width 1920
        // adds 1920.
        hash =
            ((if (width != null) width.hashCode() else 0) + codecHash * 31) * 31
        hash = (hash + if (height != null) height.hashCode() else 0) * 31
        hash = (hash + if (frameRate != null) frameRate.hashCode() else 0) * 31
        hash = (hash + if (bitrate != null) bitrate.hashCode() else 0) * 31
        hash = hash + aspectRatio.hashCode()
        return hash * 31 + if (gopSize != null) gopSize.hashCode() else 0
    }

    override fun toString(): String {
        return "Video(codec=" + codec + ", width=" + width + ", height=" + height + ", frameRate=" + frameRate + ", bitrate=" + bitrate + ", aspectRatio=" + aspectRatio + ", gopSize=" + gopSize + ")"
    }
}
