/*
 * Enumerates OTP failure cases, such as expiry, a wrong code and generation or verification
 * limits; each errorCode string equals its constant's name.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
enum class OTPErrorResponseCode(val errorCode: String) {
    OTP_EXPIRED("OTP_EXPIRED"),
    INCORRECT_OTP("INCORRECT_OTP"),
    OTP_VERIFICATION_LIMIT_REACHED("OTP_VERIFICATION_LIMIT_REACHED"),
    OTP_GENERATION_LIMIT_REACHED("OTP_GENERATION_LIMIT_REACHED"),
    OTP_NOT_GENERATED("OTP_NOT_GENERATED")
}
