/*
 * Wraps exactly one non-null PriceUpdate under the data property.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class UpdateItemPriceRequest(
    val data: PriceUpdate
)
