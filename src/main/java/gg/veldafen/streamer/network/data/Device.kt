/*
 * Describes a device by id, manufacturer, model and name, plus a type fixed to "Android". Because
 * type holds the same constant in every instance, equals and hashCode in effect depend only on the
 * four constructor values, which are private and appear outside the class only through toString.
 */
package gg.veldafen.streamer.network.data

class Device(
    private val id: String,
    private val manufacturer: String,
    private val model: String,
    private val name: String
) {
    private val type: String = "Android"

    /**
     * Uses a 31-multiplier fold over the five fields in declaration order.
     */
    override fun hashCode(): Int {
        return ((((id.hashCode() * 31 + manufacturer.hashCode()) * 31
                + model.hashCode()) * 31 + name.hashCode()) * 31) + type.hashCode()
    }

    override fun toString(): String {
        return "Device(id=" + id + ", manufacturer=" + manufacturer + ", model=" + model + ", name=" + name + ", type=" + type + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Device) {
            return false
        }
        val device = other
        if (id != device.id) {
            return false
        }
        if (manufacturer != device.manufacturer) {
            return false
        }
        if (model != device.model) {
            return false
        }
        if (name != device.name) {
            return false
        }
        return if (type != device.type) {
            false
        } else true
    }
}
