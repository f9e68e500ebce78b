/*
 * Binds DonationItems to tappable RecyclerView rows showing an image, a price label and, for
 * limited stock, how many remain. onCreateViewHolder inflates donation_item_view and hands each
 * DonationItemViewHolder the adapter's listener. onBindViewHolder fills a row by position and
 * sends taps through that holder's listener. getItemCount counts the same donationItems list that
 * binding indexes.
 */
package app.donation3

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dravaro.ui.room.donation.DonationItems
import gg.veldafen.android.R

/**
 * The listener argument is typed as DonationParticipantsFragment but stored as
 * DonationItemClickListener, so that fragment must implement the interface for this to compile.
 */
class DonationItemAdapter(context: Context,donationItems: ArrayList<DonationItems>,listener: DonationParticipantsFragment):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    interface DonationItemClickListener{
        fun onItemClick(donationItem: DonationItems)
    }
    val donationItems= donationItems
    val listener: DonationItemClickListener=listener
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates DonationItemViewHolder instances.
        var donationItemViewHolder=holder as DonationItemViewHolder
        val currentItem=donationItems[position];
        // The click handler is reset on every bind, so a recycled row reports the item it now
        // shows.
        donationItemViewHolder.itemView.setOnClickListener { donationItemViewHolder.listener.onItemClick(currentItem) }
        // CenterCrop runs before RoundedCorners(80), so the corners are rounded on the already
        // cropped image.
        Glide
            .with(donationItemViewHolder.itemView.context)
            .load(currentItem.imageUrl)
            .transform(CenterCrop(), RoundedCorners(80))
            .into(donationItemViewHolder.itemView.findViewById<ImageView>(R.id.donation_iv))

        if (currentItem.price.toInt() == 0){
            donationItemViewHolder.itemView.findViewById<TextView>(R.id.donation_price_tv).text = "FREE"
        }else{
            donationItemViewHolder.itemView.findViewById<TextView>(R.id.donation_price_tv).text = donationItemViewHolder.itemView.context.resources.getString(R.string.entry_amount_text, currentItem.price.toInt())
        }
        // Both branches set visibility because a recycled row keeps whatever the previous item
        // left.
        if (!currentItem.limitedInventory){
            donationItemViewHolder.itemView.findViewById<TextView>(R.id.donation_left_tv).visibility = View.GONE
        }else {
            donationItemViewHolder.itemView.findViewById<TextView>(R.id.donation_left_tv).visibility = View.VISIBLE
            // Remaining stock is total minus bought, e.g. 10 total and 7 bought gives 3, shown as
            // " 3 Left"; exactly 1 gets its own wording.
            var limited=currentItem.totalInventory-currentItem.inventoryBought
            if (limited==1){
                donationItemViewHolder.itemView.findViewById<TextView>(R.id.donation_left_tv).text = "Only 1 Left"
            }else{
                donationItemViewHolder.itemView.findViewById<TextView>(R.id.donation_left_tv).text = " $limited Left"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.donation_item_view,parent,false)
        return DonationItemViewHolder(view,listener)
    }

    override fun getItemCount(): Int {
        return donationItems.size
    }

}
