/*
 * Holds a required value with an optional name, unlike RegistrationDetailPair, whose name is
 * required.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class RegistrationFields(
    val name: String?,
    val value: String,
)
