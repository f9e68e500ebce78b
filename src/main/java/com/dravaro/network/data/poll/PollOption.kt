/*
 * Holds the text of one option in a new poll request.
 */
package com.dravaro.network.data.poll

import androidx.annotation.Keep

@Keep
data class PollOption(
    val text: String
)
