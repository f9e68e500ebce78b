/*
 * Holds one existing poll option with its id, count, text and users.
 */
package com.dravaro.network.data.poll

import androidx.annotation.Keep

@Keep
data class PollOptionData(
    val _id: String,
    val count: Int,
    val text: String,
    val userList: List<PollUserData>
)
