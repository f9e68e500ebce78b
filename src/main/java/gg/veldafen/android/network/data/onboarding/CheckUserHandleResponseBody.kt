/*
 * Reports whether a username is valid, with a reason string alongside.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class CheckUserHandleResponseBody(
    val valid: Boolean,
    val reason: String,
    val username: String
)
