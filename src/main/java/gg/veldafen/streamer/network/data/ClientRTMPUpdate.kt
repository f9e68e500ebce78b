/*
 * Carries a publish name together with an app fixed to live and a call fixed to update_publish.
 * Because app and call are the same constants in every instance, equality in effect turns on name
 * alone, though the hash still folds in all three fields.
 */
package gg.veldafen.streamer.network.data

class ClientRTMPUpdate(name: String) {

    private val app = "live"

    private val call = "update_publish"

    private val name: String

    init {
        this@ClientRTMPUpdate.name = name
    }

    override fun hashCode(): Int {
        var result = name.hashCode() * 31
        result = (app.hashCode() + result) * 31
        return call.hashCode() + result
    }

    override fun toString(): String = "ClientRTMPUpdate(name=$name, app=$app, call=$call)"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ClientRTMPUpdate) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (app != other.app) {
            return false
        }
        if (call != other.call) {
            return false
        }
        return true
    }
}
