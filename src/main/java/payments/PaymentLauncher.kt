/*
 * Opens the payments activity from a fragment. The order id, amount, key and optional email go in
 * as Intent extras, and the result comes back to that fragment under requestCode.
 */
package payments

import android.content.Intent
import androidx.fragment.app.Fragment
import gg.veldafen.payments.activity.TurnipPaymentsActivity

class PaymentLauncher : PaymentStarter {
    override fun startPayment(
        fragment: Fragment,
        orderId: String,
        amount: Int,
        razorPayApiKey: String,
        email: String?,
        requestCode: Int
    ) {
        // requireContext throws if the fragment is not attached, so this must be called while the
        // fragment is attached.
        val paymentsIntent = Intent(fragment.requireContext(), TurnipPaymentsActivity::class.java)
        paymentsIntent.putExtra("order_id", orderId)
        paymentsIntent.putExtra("amount", amount)
        paymentsIntent.putExtra("api_key", razorPayApiKey)
        paymentsIntent.putExtra("email", email)
        fragment.startActivityForResult(paymentsIntent, requestCode)
    }
}
