/*
 * Lists received donations, each row showing an image, the donor's name and a price capsule.
 * onCreateViewHolder inflates donation_recevied_item_view into a DonationReceivedViewHolder
 * carrying the adapter's context. onBindViewHolder reads receivedItems by position, the same list
 * getItemCount counts.
 */
package app.donation3

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dravaro.ui.room.donation.DonationReceivedItem
import gg.veldafen.android.R

class DonationReceivedAdapter(context: Context, donationItems: ArrayList<DonationReceivedItem>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val donationReceivedViewHolder=holder as DonationReceivedViewHolder
        val currentItem=receivedItems[position]
        Glide
            .with(donationReceivedViewHolder.itemView.context)
            .load(currentItem.imageUrl)
            .transform(CenterCrop(), RoundedCorners(80))
            .into(donationReceivedViewHolder.itemView.findViewById<ImageView>(R.id.donation_iv))
        donationReceivedViewHolder.itemView.findViewById<TextView>(R.id.donater_name).text = currentItem.name
        // Unlike the other adapters, price is compared without toInt(); zero shows FREE, and
        // anything else is formatted with entry_amount_text through the holder's stored context
        // rather than the row view's.
        if (currentItem.price == 0){
            donationReceivedViewHolder.itemView.findViewById<TextView>(R.id.donation_price_capsule).text = "FREE"
        }else {
            donationReceivedViewHolder.itemView.findViewById<TextView>(R.id.donation_price_capsule).text =
                donationReceivedViewHolder.context.resources.getString(R.string.entry_amount_text, currentItem.price)

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.donation_recevied_item_view,parent,false)
        return DonationReceivedViewHolder(context,view)
    }

    override fun getItemCount(): Int {
        return receivedItems.size
    }
/**
 * Declared after the methods but set during construction, before RecyclerView calls any of them.
 */
val context=context
val receivedItems=donationItems
}
