/*
 * Reads an order id, amount, key and email from the launching intent, opens a Razorpay checkout
 * with them, and hands the outcome back to the caller as an activity result. The checkout reports
 * through the PaymentResultListener callbacks: success sets RESULT_OK, error sets RESULT_CANCELED,
 * and both finish the activity. Without an order id extra no checkout opens, so the activity stays
 * open and sets no result.
 */
package gg.veldafen.payments.activity

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import org.json.JSONObject

class TurnipPaymentsActivity : AppCompatActivity(), PaymentResultListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Checkout.preload(applicationContext)

        val orderId:String? = intent.getStringExtra("order_id")
        // A missing extra gives 0, and the value is passed on unchanged as a string, so 50000
        // becomes "50000".
        val amount:Int = intent.getIntExtra("amount", 0)
        val key = intent.getStringExtra("api_key") ?: ""
        val email = intent.getStringExtra("email")

        orderId?.apply {
            val amountString = amount.toString()

            val checkout = Checkout()
            checkout.setKeyID(key)


            try {
                val options = JSONObject()
                options.put("name", "Turnip ")
                options.put("description", "Buy entry to room")
                options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
                options.put("theme.color", "#3399cc")
                options.put("currency", "INR")
                options.put("order_id", orderId)
                options.put("amount", amountString)

                val retryObj = JSONObject()
                retryObj.put("enabled", true)
                retryObj.put("max_count", 2)
                options.put("retry", retryObj)

                val prefill = JSONObject()
                // The prefill object is always attached; it stays empty when no email extra was
                // given.
                email?.apply {
                    prefill.put("email", this)
                }

                options.put("prefill", prefill)
                checkout.open(this@TurnipPaymentsActivity, options)
            } catch (e: Exception) {
                Toast.makeText(applicationContext, "Error in payment: " + e.localizedMessage, Toast.LENGTH_LONG)
                    .show()
                e.printStackTrace()
            }
        }
    }

    /**
     * The error code and description are not used; every error is reported the same way.
     */
    override fun onPaymentError(p0: Int, p1: String?) {
        Toast.makeText(baseContext, "Payment Failed", Toast.LENGTH_SHORT).show()

        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onPaymentSuccess(p0: String?) {
        Toast.makeText(baseContext, "Payment Successful", Toast.LENGTH_SHORT).show()

        setResult(RESULT_OK)
        finish()
    }
}
