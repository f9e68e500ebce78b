/*
 * Holds only the registration template, which may be null, so readers must handle its absence.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep
import com.dravaro.network.data.roomdetails.RegistrationTemplate

@Keep
data class AllRegistrationValues(
    val registrationTemplate: RegistrationTemplate?,
)
