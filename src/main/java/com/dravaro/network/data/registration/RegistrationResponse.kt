/*
 * Holds optional header names plus rows, each an array of nullable RegistrationDetailPair.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class RegistrationResponse(
    val headers: List<String>?,
    val values: List<Array<RegistrationDetailPair?>>?
)
