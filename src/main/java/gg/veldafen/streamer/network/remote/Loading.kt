package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

/**
 * isLoading is a constructor value, not fixed to true, so Loading(false) is possible.
 */
@Keep
data class Loading(override val isLoading: Boolean) : StatefulResult<Any>()
