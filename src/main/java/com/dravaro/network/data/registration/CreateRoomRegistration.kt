/*
 * Describes a room's registration settings: only registrationRequired must be set, while
 * limitedInventory, totalInventory, price and template may each be null; price here is an integer.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep
import com.dravaro.network.data.roomdetails.RegistrationTemplate

@Keep
data class CreateRoomRegistration(
    val limitedInventory: Boolean?,
    val totalInventory: Int?,
    val price: Int?,
    val registrationRequired: Boolean,
    val registrationTemplate: RegistrationTemplate?,
)
