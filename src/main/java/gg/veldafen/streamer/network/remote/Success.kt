/*
 * The success state, carrying the result data and its loading flag.
 */
package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

@Keep
data class Success<T>(val data: T, override val isLoading: Boolean) : StatefulResult<T>()
