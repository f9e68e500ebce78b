/*
 * Wraps a single non-null state string as its only property.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class RegistrationStateRequest(
    val state: String
)
