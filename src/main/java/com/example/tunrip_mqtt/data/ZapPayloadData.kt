/*
 * Carries zap, profile and user ids plus a thumbnail URL and name, all non-null strings.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

@Keep
data class ZapPayloadData(
    val _id: String,
    val zapId: String,
    val profileId: String,
    val userId: String,
    val thumbnailUrl: String,
    val name: String
)
