/*
 * Wraps a list of InstituteInfo entries under the institute field.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class InstitutionListResponse(
    val institute: List<InstituteInfo>
)
