/*
 * Holds the list of default profile image entries as plain strings.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class DefaultProfileImageList(
    val defaultProfileImages: List<String>
)
