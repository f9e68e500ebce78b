package gg.veldafen.streamer.network.data

class Video(
    private val width: Int?,
    private val height: Int?,
    private val frameRate: Int?,
    private val bitrate: Int?,
    private val gopSize: Int?

) {
    /**
     * codec and aspectRatio are constants, so they never make two instances differ. They still
     * take part in equals and hashCode.
     */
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
        val video = other
        if (codec != video.codec) {
            return false
        }
        if (width != video.width) {
            return false
        }
        if (height != video.height) {
            return false
        }
        if (frameRate != video.frameRate) {
            return false
        }
        if (bitrate != video.bitrate) {
            return false
        }
        if (aspectRatio != video.aspectRatio) {
            return false
        }
        return if (gopSize != video.gopSize) {
            false
        } else true
    }

    /**
     * Fields are folded in the same order as equals, and a null Int adds 0. For example, with
     * width 1920 the first step is (1920 + codec.hashCode() * 31) * 31.
     */
    override fun hashCode(): Int {
        var i: Int
        val hashCode = codec.hashCode()
        // This is only the fallback for a null gopSize in the last step.
        val i2 = 0
        i =
            ((if (width != null) width.hashCode() else 0) + hashCode * 31) * 31
        i = (i + if (height != null) height.hashCode() else 0) * 31
        i = (i + if (frameRate != null) frameRate.hashCode() else 0) * 31
        i = (i + if (bitrate != null) bitrate.hashCode() else 0) * 31
        i = i + aspectRatio.hashCode()
        val i3 = i * 31
        return i3 + if (gopSize != null) gopSize.hashCode() else i2
    }

    override fun toString(): String {
        return "Video(codec=" + codec + ", width=" + width + ", height=" + height + ", frameRate=" + frameRate + ", bitrate=" + bitrate + ", aspectRatio=" + aspectRatio + ", gopSize=" + gopSize + ")"
    }
}
