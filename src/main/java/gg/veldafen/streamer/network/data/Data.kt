package gg.veldafen.streamer.network.data

/**
 * The class never assigns its lateinit properties, since every setter is private. They can only be
 * filled reflectively, for example by a deserializer.
 */
class Data {
    lateinit var rtmp: Rtmp
        private set

    lateinit var _id: String
        private set

    lateinit var channelId: String
        private set

    var clientStream: Boolean? = null
        private set

    var clientOverlay: Boolean? = null
        private set

    var watchPartyRoomId: String? = null
        private set

    /**
     * This throws if rtmp, _id or channelId is still unset. A null Boolean or a null room id adds
     * 0, so a missing value and a false value hash differently.
     */
    override fun hashCode(): Int {
        var i: Int
        val hash =
            ((rtmp.hashCode() * 31 + _id.hashCode()) * 31 + channelId.hashCode()) * 31
        var i2 = 0
        i = if (clientStream != null) clientStream.hashCode() else 0
        val i3 = (hash + i) * 31
        i = if (clientOverlay != null) clientOverlay.hashCode() else 0
        val i4 = (i3 + i) * 31
        val str: String? = watchPartyRoomId
        if (str != null) i2 = str.hashCode()
        return i4 + i2
    }

    override fun toString(): String {
        return "Data(rtmp=" + rtmp + ", _id=" + _id + ", channelId=" + channelId + ", clientStream=" + clientStream + ", clientOverlay=" + clientOverlay + ", watchPartyRoomId=" + watchPartyRoomId + ")"
    }

    /**
     * Equality uses the same six fields in the same order as hashCode, which keeps the two
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Data) {
            return false
        }
        val data = other
        if (rtmp != data.rtmp) {
            return false
        }
        if (_id != data._id) {
            return false
        }
        if (channelId != data.channelId) {
            return false
        }
        if (clientStream != data.clientStream) {
            return false
        }
        return if (clientOverlay != data.clientOverlay) {
            false
        } else watchPartyRoomId == data.watchPartyRoomId
    }
}
