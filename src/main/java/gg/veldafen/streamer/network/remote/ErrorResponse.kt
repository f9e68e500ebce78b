/*
 * Wraps the list of errors that an API error response carries.
 */
package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep

@Keep
data class ErrorResponse(val errors: List<Error>)
