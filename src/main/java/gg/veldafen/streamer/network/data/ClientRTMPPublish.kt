/*
 * Carries a single publish name. Equality, hash and string form depend on that name alone, so
 * instances with equal names are interchangeable as keys.
 */
package gg.veldafen.streamer.network.data

class ClientRTMPPublish(name: String) {

    private val name: String

    init {
        this@ClientRTMPPublish.name = name
    }

    override fun toString(): String = "ClientRTMPPublish(name=$name)"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ClientRTMPPublish) {
            return false
        }
        if (name != other.name) {
            return false
        }
        return true
    }

    override fun hashCode(): Int = name.hashCode()
}
