/*
 * Holds an RTMP stream key and URL that can be assigned only inside the class; both are lateinit,
 * so toString, equals and hashCode throw if either is read before it is assigned.
 */
package gg.veldafen.streamer.network.data

class Rtmp {
    lateinit var streamkey: String
        private set

    lateinit var url: String
        private set

    override fun toString(): String {
        return "Rtmp(streamkey=" + streamkey + ", url=" + url + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Rtmp) {
            return false
        }
        val rtmp = other
        if (streamkey != rtmp.streamkey) {
            return false
        }
        return if (url != rtmp.url) {
            false
        } else true
    }

    override fun hashCode(): Int {
        // Example: streamkey "a" (hash 97) and url "b" (hash 98) give 97 * 31 + 98 = 3105.
        return streamkey.hashCode() * 31 + url.hashCode()
    }
}
