package payments

import androidx.fragment.app.Fragment

/** Starts the checkout for an order; the result returns to the fragment under requestCode. */
interface PaymentStarter {
    fun startPayment(
        fragment: Fragment,
        orderId: String,
        amount: Int,
        razorPayApiKey: String,
        email: String?,
        requestCode: Int
    )
}
