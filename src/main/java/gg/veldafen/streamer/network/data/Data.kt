/*
 * Holds a channel record made of an Rtmp value, an id, a channel id, two optional flags and an
 * optional room id, all read-only from outside through private setters. equals, hashCode and
 * toString each visit the six properties in the same fixed order, so two instances are equal
 * exactly when every pair of properties matches, with the Rtmp pair compared by Rtmp's own equals.
 */
package gg.veldafen.streamer.network.data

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
     * Folds the fields in declaration order with multiplier 31, and a null flag or room id adds 0.
     * Reading any of the lateinit properties throws while it is unset.
     */
    override fun hashCode(): Int {
        var fieldHash: Int
        val hash =
            ((rtmp.hashCode() * 31 + _id.hashCode()) * 31 + channelId.hashCode()) * 31
        var roomIdHash = 0
        fieldHash = if (clientStream != null) clientStream.hashCode() else 0
        val withClientStream = (hash + fieldHash) * 31
        fieldHash = if (clientOverlay != null) clientOverlay.hashCode() else 0
        val withClientOverlay = (withClientStream + fieldHash) * 31
        val roomId: String? = watchPartyRoomId
        if (roomId != null) roomIdHash = roomId.hashCode()
        return withClientOverlay + roomIdHash
    }

    override fun toString(): String {
        return "Data(rtmp=" + rtmp + ", _id=" + _id + ", channelId=" + channelId + ", clientStream=" + clientStream + ", clientOverlay=" + clientOverlay + ", watchPartyRoomId=" + watchPartyRoomId + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Data) {
            return false
        }
        if (rtmp != other.rtmp) {
            return false
        }
        if (_id != other._id) {
            return false
        }
        if (channelId != other.channelId) {
            return false
        }
        if (clientStream != other.clientStream) {
            return false
        }
        return if (clientOverlay != other.clientOverlay) {
            false
        } else watchPartyRoomId == other.watchPartyRoomId
    }
}
