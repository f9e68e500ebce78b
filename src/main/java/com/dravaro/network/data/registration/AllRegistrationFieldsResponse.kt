/*
 * Wraps the registration values under a single non-null data field.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class AllRegistrationFieldsResponse(
    val data: AllRegistrationValues,
)
