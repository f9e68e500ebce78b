/*
 * Carries one phone number, which may be null, for a besties entry.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep

@Keep
data class AddBestiesBody(
    val phoneNumber: String?
)
