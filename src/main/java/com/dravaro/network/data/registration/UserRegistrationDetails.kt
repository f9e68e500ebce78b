/*
 * Holds a non-null list of RegistrationFields, which may be empty.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class UserRegistrationDetails(
    val userInputs: List<RegistrationFields>
)
