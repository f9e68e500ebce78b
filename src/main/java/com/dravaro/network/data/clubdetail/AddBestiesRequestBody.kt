/*
 * Wraps a non-null list of phone-number entries as one request body.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep

@Keep
data class AddBestiesRequestBody(
    val besties: List<AddBestiesBody>
)
