/*
 * Binds each AccountId to a payment-detail row with a title and an input field whose keyboard
 * depends on the account. The stored value is loaded on the holder's IO scope. Loaded values and
 * later edits report changes through the onDataChanged callback that PaymentDetailsViewHolder
 * holds.
 */
package paymentdetails

import gg.veldafen.streamer.db.dao
import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import database.StreamerDatabaseClient
import gg.veldafen.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InfoWidgetAdapter(private val context: Context, val widgetList: List<AccountId>, private val onDataChanged: (Boolean) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val detailsViewHolder = holder as PaymentDetailsViewHolder
        val infoWidgetData = widgetList[position]
        val size = widgetList.size
        holder.itemView.findViewById<TextView>(R.id.infoTitle).setText(infoWidgetData.title)
        val text = holder.itemView.findViewById<TextInputEditText>(R.id.infoValue)
        text.isFocusable = true
        // Only PAYTM gets a phone keypad, and every other account type uses plain text input.
        val inputType = when (infoWidgetData) {
            AccountId.PAYTM -> InputType.TYPE_CLASS_PHONE
            else -> {
                InputType.TYPE_CLASS_TEXT
            }
        }
        text.inputType = inputType
        // Load the stored value in the background, then show it on the main thread
        holder.scope.launch {
            val database = StreamerDatabaseClient.streamerDatabase
                ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
            // A null result is shown as the account's hint instead of a value.
            val data = database.dao().resolveLabel(infoWidgetData)
            launch(Dispatchers.Main) {
                // The holder may have been rebound to another row while the query ran, and
                // dropping the result then keeps one row's value out of another.
                if (detailsViewHolder.adapterPosition != position) return@launch
                if (data == null) {
                    text.hint = infoWidgetData.hint
                    detailsViewHolder.onDataChanged(false)
                } else {
                    text.setText(data)
                    detailsViewHolder.onDataChanged(true)
                }
            }
        }
        // Only the last row shows Done on the keyboard.
        if (position == size - 1) {
            text.imeOptions = EditorInfo.IME_ACTION_DONE
        }
        // This is read now, before the background load above can fill the field, so the watcher's
        // baseline is the text present at bind time.
        val olderValue = text.text.toString()
        (text.getTag(R.id.infoValue) as? TextWatcher)?.let { text.removeTextChangedListener(it) }
        val watcher = InfoTextWatcher(olderValue, detailsViewHolder)
        // Keeping the watcher in the view's tag lets the next bind of this recycled view remove it
        // first, so watchers do not pile up.
        text.setTag(R.id.infoValue, watcher)
        text.addTextChangedListener(watcher)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val inflatedView = layoutInflater.inflate(
            R.layout.fragment_streamer_overlay_payment_details_item,
            parent,
            false
        )
        return PaymentDetailsViewHolder(inflatedView, this@InfoWidgetAdapter.onDataChanged)
    }

    override fun getItemCount(): Int {
        return widgetList.size
    }
}
