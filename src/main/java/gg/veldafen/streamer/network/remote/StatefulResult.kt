package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

@Keep
sealed class StatefulResult<T>() {
    abstract val isLoading: Boolean
}
