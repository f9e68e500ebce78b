/*
 * Carries the price as text, unlike the integer price in CreateRoomRegistration.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class PriceUpdate(
    val price: String,
)
