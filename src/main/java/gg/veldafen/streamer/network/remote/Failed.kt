package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

/**
 * Typed StatefulResult<Any>, not generic; exception and apiErrorMessage may both be null.
 */
@Keep
data class Failed(
  val exception: Exception?,
  val apiErrorMessage: String?,
  override val isLoading: Boolean
) :
  StatefulResult<Any>()
