/*
 * Row holder for received donations, keeping a Context the adapter uses for price text.
 */
package app.donation3

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DonationReceivedViewHolder(context: Context,itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context=context
}
