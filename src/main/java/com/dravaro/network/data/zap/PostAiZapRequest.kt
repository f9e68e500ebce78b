/*
 * Carries an AI zap request: contentType defaults to "image" and type to an empty string when not
 * passed, and parentZapId is the only field that may be null.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep
import com.example.turnip_media_creator.data.FaceUploadData

@Keep
data class PostAiZapRequest(
    val coverId: String,
    val contentType: String = "image",
    val faceList: List<FaceUploadData>,
    val type: String = "",
    val parentZapId: String?,
    val coverType: String
)
