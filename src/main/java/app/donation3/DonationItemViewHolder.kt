/*
 * Holds one inflated donation row with the click listener DonationItemAdapter routes taps to.
 */
package app.donation3

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DonationItemViewHolder(itemView: View, val listener: DonationItemAdapter.DonationItemClickListener) : RecyclerView.ViewHolder(itemView) {
companion object{
    const val defaultPosition =0
}
}
