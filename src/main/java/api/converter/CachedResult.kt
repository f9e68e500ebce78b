/*
 * Wraps a value as a StatefulResult that is never loading, with value equality and hashing over
 * the data and isLoading fields.
 */
package api.converter

import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent

class CachedResult<T>(liveEvent: LiveEvent<*>?) : StatefulResult<T>() {
    val data: T = liveEvent as T
    override val isLoading: Boolean = false

    override fun toString(): String {
        return "Cached(data=$data, isLoading=$isLoading)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CachedResult<*>) return false
        if (data != other.data) return false
        if (isLoading != other.isLoading) return false
        return true
    }

    /**
     * Uses the usual 31-multiplier scheme. If data hashes to 5 and isLoading is false, the result
     * is 5*31+0 = 155; null data counts as 0.
     */
    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + (if (isLoading) 1 else 0)
        return result
    }
}
