/*
 * Nests the room registration settings under one non-null data field.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class CreateRoomRegistrationRequest(
    val data: CreateRoomRegistration,
)
