/*
 * Pairs a poll identifier with one of its option identifiers.
 */
package com.dravaro.network.data.poll

import androidx.annotation.Keep

@Keep
data class PollResponse(
    val pollId: String,
    val optionId: String
)
