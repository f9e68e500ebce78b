/*
 * A failed result that still carries nullable data of type T, plus an optional exception and API
 * message.
 */
package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

@Keep
data class FailedWithCachedData<T>(
  val data: T?,
  val exception: Exception?,
  val apiErrorMessage: String?,
  override val isLoading: Boolean
) :
  StatefulResult<T>()
