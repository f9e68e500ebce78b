/*
 * Describes the client application by build, namespace and version, plus a name set to the same
 * constant in every instance. Equality and hashing cover all four fields.
 */
package gg.veldafen.streamer.network.data

class App(
    build: String,
    namespace: String,
    version: String
) {

    private val build: String

    private val name = "ExampleApp"

    private val namespace: String

    private val version: String

    init {
        this@App.build = build
        this@App.namespace = namespace
        this@App.version = version
    }

    /**
     * Folds build, name, namespace and version in that order. Each step adds the next field's hash
     * to the running total and multiplies by 31, and version is added last without a multiply.
     */
    override fun hashCode(): Int {
        var result = build.hashCode() * 31
        result = (name.hashCode() + result) * 31
        result = (namespace.hashCode() + result) * 31
        return version.hashCode() + result
    }

    override fun toString(): String =
        "App(build=$build, name=$name, namespace=$namespace, version=$version)"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is App) {
            return false
        }
        if (build != other.build) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (namespace != other.namespace) {
            return false
        }
        if (version != other.version) {
            return false
        }
        return true
    }
}
