/*
 * Wraps the handle check result, which sits under its data field.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class CheckUserHandleResponse(
    val data: CheckUserHandleResponseBody
)
