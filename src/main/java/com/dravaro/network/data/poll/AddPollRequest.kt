/*
 * Describes a new poll: room, club, title, description and option texts.
 */
package com.dravaro.network.data.poll

import androidx.annotation.Keep

@Keep
data class AddPollRequest(
    val room: String,
    val club: String,
    val title: String,
    val description: String,
    val options: List<PollOption>
)
