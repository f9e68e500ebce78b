/*
 * Wraps one CreateRecordingRequestData under a single field named data.
 */
package gg.veldafen.streamer.network.data.recording

import androidx.annotation.Keep

@Keep
data class CreateRecordingRequest(
    val data: CreateRecordingRequestData,
)
