/*
 * Carries a single non-null upload URL string as its only field.
 */
package gg.veldafen.streamer.network.data.overlay

import androidx.annotation.Keep

@Keep
data class UploadUrlData(
    val uploadUrl: String,
)
