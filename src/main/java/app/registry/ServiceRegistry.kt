/*
 * Holds one instance per interface Class in a concurrent map. Registering again replaces the
 * stored instance. Lookups return null when nothing is registered or the stored object is not a T.
 */
package app.registry

import java.util.concurrent.ConcurrentHashMap

/**
 * Simple registry mapping API interfaces to implementation instances.
 */
object ServiceRegistry {
    @JvmField
    val cache = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> register(service: T, apiClass: Class<T>) {
        cache[apiClass] = service
    }

    @JvmStatic
    fun <T : Any> get(apiClass: Class<T>): T? = getService(apiClass)

    @JvmStatic
    fun <T : Any> getService(apiClass: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return cache[apiClass] as? T
    }
}
