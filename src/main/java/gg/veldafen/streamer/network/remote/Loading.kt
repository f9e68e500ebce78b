package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

/**
 * isLoading is a constructor value, not fixed to true, so Loading(false) is possible. It carries no
 * data, so it stands for a result of any type.
 */
@Keep
data class Loading(override val isLoading: Boolean) : StatefulResult<Nothing>()
