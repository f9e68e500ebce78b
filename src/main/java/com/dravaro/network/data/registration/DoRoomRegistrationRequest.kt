/*
 * Pairs a required item id with optional extra user registration details.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class DoRoomRegistrationRequest(
    val itemId: String,
    val additionalDetails: UserRegistrationDetails?,
)
