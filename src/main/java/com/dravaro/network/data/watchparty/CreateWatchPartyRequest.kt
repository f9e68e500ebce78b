/*
 * Carries the URL and title for a watch party creation request.
 */
package com.dravaro.network.data.watchparty

import androidx.annotation.Keep

@Keep
data class CreateWatchPartyRequest(
    val url: String,
    val title: String
)
