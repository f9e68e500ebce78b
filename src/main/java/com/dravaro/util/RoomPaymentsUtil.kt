package com.dravaro.util

import androidx.fragment.app.Fragment
import payments.PaymentLauncher

/** Starts the checkout for a room order (paid entry or donation) through the payments screen. */
object RoomPaymentsUtil {
    @JvmStatic
    fun startPayment(fragment: Fragment, orderId: String, amount: Int, razorPayApiKey: String, requestCode: Int) {
        PaymentLauncher().startPayment(fragment, orderId, amount, razorPayApiKey, null, requestCode)
    }
}
