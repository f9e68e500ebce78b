/*
 * Bare RecyclerView view holder for DonationListAdapter rows, adding no fields.
 */
package app.donation3

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DonationListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
