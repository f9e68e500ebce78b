/*
 * Base type for request states; every subclass reports whether loading continues.
 */
package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

@Keep
abstract class StatefulResult<out T>() {
    abstract val isLoading: Boolean
}
