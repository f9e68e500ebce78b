/*
 * Holds a widget's type, name and id, a position x and y, a size w and h, and an untyped config,
 * all as private vars. equals, hashCode and toString all read config, which is lateinit, so each
 * of them throws until config is assigned; the other fields start as null or 0.
 */
package gg.veldafen.streamer.network.data

class Widget {
    private var type: String? = null
    private var name: String? = null
    private var id: String? = null
    private var x = 0
    private var y = 0
    private var w = 0
    private var h = 0
    private lateinit var config: Any


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Widget) {
            return false
        }
        val widget = other
        if (type != widget.type) {
            return false
        }
        if (name != widget.name) {
            return false
        }
        if (id != widget.id) {
            return false
        }
        if (x != widget.x) {
            return false
        }
        if (y != widget.y) {
            return false
        }
        if (w != widget.w) {
            return false
        }
        if (h != widget.h) {
            return false
        }
        return if (config != widget.config) {
            false
        } else true
    }

    /**
     * Unlike the other fields, h is added after w's term has been multiplied by 31. The sum is
     * then multiplied once more before config's hash is added, and a null string field adds 0.
     */
    override fun hashCode(): Int {
        val hashCode = type?.hashCode() ?: 0
        val hashCode2 = name?.hashCode() ?: 0
        val hashCode3 = id?.hashCode() ?: 0
        return (h + ((((((((hashCode * 31 + hashCode2) * 31 + hashCode3) * 31) + x) * 31) + y) * 31) + w) * 31) * 31 + config.hashCode()
    }

    override fun toString(): String {
        return "Widget(type=" + type + ", name=" + name + ", id=" + id + ", x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + ", config=" + config + ")"
    }
}
