/*
 * Describes a stored poll: its id, room, club, state and title, string timestamps, a user name and
 * picture, a response count and its options.
 */
package com.dravaro.network.data.poll

import androidx.annotation.Keep

@Keep
data class PollSummary(
    val _id: String,
    val club: String,
    val createdAt: String,
    val responseCount: Int,
    val room: String,
    val state: String,
    val title: String,
    val updatedAt: String,
    val userName: String,
    val profilePic: String,
    val options: List<PollOptionData>
)
