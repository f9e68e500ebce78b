/*
 * One institute record; only name is required, and memberCount is held as a string.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class InstituteInfo(
    val _id: String?,
    val name: String,
    val city: String?,
    val memberCount: String?,
    val state: String?,
    val location: String?
)
