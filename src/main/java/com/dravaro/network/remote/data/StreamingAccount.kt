/*
 * One account record in which only _id is non-null, with its counters nested in a Statistics
 * object that may itself be null.
 */
package com.dravaro.network.remote.data

import androidx.annotation.Keep

@Keep
data class StreamingAccount(
    val __v: Int?,
    val _id: String,
    val createdAt: String?,
    val description: String?,
    val platform: String?,
    val resourceId: String?,
    val statistics: Statistics?,
    val thumbnailUrl: String?,
    val title: String?,
    val type: String?,
    val updatedAt: String?,
    val userId: String?
)
