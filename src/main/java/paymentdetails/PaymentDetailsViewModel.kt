package paymentdetails

import androidx.lifecycle.ViewModel

/** The rows of the payment details screen: one per payment or social handle. */
class PaymentDetailsViewModel : ViewModel() {
    val items: List<AccountId> = AccountId.values().toList()
}
