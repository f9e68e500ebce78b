/*
 * Nests a registration state request under one non-null data field.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class EndRegistrationRequest(
    val data: RegistrationStateRequest,
)
