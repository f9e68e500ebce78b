/*
 * Wraps a RegistrationResponse under data, which itself may be null.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class RoomRegistrationResponseDetails(
    val data: RegistrationResponse?
)
