/*
 * Wraps a poll-creation request in a single data field.
 */
package com.dravaro.network.data.poll

import androidx.annotation.Keep

@Keep
data class AddPollData(
    val data: AddPollRequest
)
