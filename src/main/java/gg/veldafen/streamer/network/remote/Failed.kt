package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

/**
 * Not generic: it carries no data, so it stands for a result of any type; exception and
 * apiErrorMessage may both be null.
 */
@Keep
data class Failed(
  val exception: Exception?,
  val apiErrorMessage: String?,
  override val isLoading: Boolean
) :
  StatefulResult<Nothing>()
