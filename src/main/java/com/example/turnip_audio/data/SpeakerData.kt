/*
 * Plain data holder for a speaker's name, picture, volume and member count.
 */
package com.example.turnip_audio.data

import androidx.annotation.Keep

@Keep
data class SpeakerData(
    val name: String?,
    val displayPic: String?,
    val volume: Int,
    val memberCount: Int,
)
