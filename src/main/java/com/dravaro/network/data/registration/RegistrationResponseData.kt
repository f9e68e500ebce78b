/*
 * Describes one registration order: price, commission, state, timestamps, user, Razorpay order id
 * and optional payment.
 */
package com.dravaro.network.data.registration

import androidx.annotation.Keep

@Keep
data class RegistrationResponseData(
    val type: String,
    val isComplete: Boolean,
    val _id: String,
    val price: Int,
    val commission: Float,
    val state: String,
    val payment: OrderPayment?,
    val createdAt: String,
    val updatedAt: String,
    val userId: String,
    val razorpayOrderId: String,
)
