/*
 * Describes the operating system as a name fixed to "Android" plus a version string, compared by
 * value.
 */
package gg.veldafen.streamer.network.data

class Os(private val version: String) {
    private val name: String = "Android"

    override fun toString(): String {
        return "Os(name=$name, version=$version)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Os) {
            return false
        }
        val os = other
        if (name != os.name) {
            return false
        }
        return if (version != os.version) {
            false
        } else true
    }

    override fun hashCode(): Int {
        // Example: version "13" hashes to 1570, so the result is "Android".hashCode() * 31 + 1570.
        return (name.hashCode() * 31) + version.hashCode()
    }
}
