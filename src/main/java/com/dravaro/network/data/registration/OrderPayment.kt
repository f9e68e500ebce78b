/*
 * Holds two required payment strings: an API key and an order id.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class OrderPayment(
    val razorPayApiKey: String,
    val razorpayOrderId: String,
)
