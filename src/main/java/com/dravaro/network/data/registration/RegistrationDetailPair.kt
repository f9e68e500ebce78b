/*
 * Holds one name and value pair of text, neither of which may be null.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class RegistrationDetailPair(
    val name: String,
    val value: String,
)
