/*
 * Wraps the registration result data under a single non-null data field.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class DoRegistrationResponse(
    val data: RegistrationResponseData,
)
