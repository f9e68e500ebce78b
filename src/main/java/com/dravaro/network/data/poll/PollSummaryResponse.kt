/*
 * Wraps one poll summary in a single data field.
 */
package com.dravaro.network.data.poll

import androidx.annotation.Keep

@Keep
data class PollSummaryResponse(
    val data: PollSummary
)
