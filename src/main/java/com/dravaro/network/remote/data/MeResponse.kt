/*
 * Wraps a MeData payload with an id that defaults to 1.
 */
package com.dravaro.network.remote.data

import androidx.annotation.Keep

@Keep
data class MeResponse(
    val id: Int = 1,
    val data: MeData
)
