/*
 * Onboarding payload: name and picture URL are required, birthDate is a Long, and graduation
 * status, institute and referrer are nullable.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep
import gg.veldafen.auth.network.data.Institute

@Keep
data class OnboardUserRequest(
    val name: String,
    val profilePicUrl: String,
    val graduationStatus: String?,
    val institute: Institute?,
    val birthDate: Long,
    val referrer: String?
)
