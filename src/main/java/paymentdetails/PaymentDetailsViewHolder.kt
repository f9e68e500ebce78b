/*
 * Holds a payment-detail row's view, its data-changed callback, and an IO-dispatched coroutine
 * scope on which the adapter loads stored values.
 */
package paymentdetails

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class PaymentDetailsViewHolder(
    itemView: View,
    val onDataChanged: (Boolean) -> Unit
) : RecyclerView.ViewHolder(itemView) {
    /* Must cancel this when needed */
    val scope = CoroutineScope(Job() + Dispatchers.IO)
}
