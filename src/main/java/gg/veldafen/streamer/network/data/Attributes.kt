/*
 * Holds an optional title and description, which are compared and hashed field by field, with a
 * null field counting as hash 0.
 */
package gg.veldafen.streamer.network.data

class Attributes {

    private var description: String? = null

    private var title: String? = null

    override fun toString(): String = "Attributes(title=$title, description=$description)"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Attributes) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (description != other.description) {
            return false
        }
        return true
    }

    /**
     * The result is the title hash times 31 plus the description hash, so with both fields null it
     * is 0*31 + 0 = 0.
     */
    override fun hashCode(): Int {
        val result = (title?.hashCode() ?: 0) * 31
        return result + (description?.hashCode() ?: 0)
    }
}
