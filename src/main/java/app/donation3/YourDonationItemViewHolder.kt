/*
 * A bare holder; the adapter finds its image view on every bind.
 */
package app.donation3

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class YourDonationItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
}
