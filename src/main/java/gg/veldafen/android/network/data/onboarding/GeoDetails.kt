/*
 * Holds a country code and city pair, both non-null strings.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class GeoDetails(
    val countryCode: String,
    val city: String
)
