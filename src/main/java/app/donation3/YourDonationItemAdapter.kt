/*
 * Shows donation items as a list of rounded, centre-cropped images loaded with Glide. The adapter
 * keeps the caller's list and reads it on every count and bind. Each bind looks up the ImageView
 * inside the row, because YourDonationItemViewHolder keeps no view references.
 */
package app.donation3

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dravaro.ui.room.donation.DonationItems
import gg.veldafen.android.R

class YourDonationItemAdapter (context: Context, donationItems: ArrayList<DonationItems>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * This is the caller's own list object, not a copy, so the caller's changes show up on later
     * binds. RecyclerView only learns of them through notify calls.
     */
    private val items = donationItems

    private fun getItem(position: Int): DonationItems {
        return items[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The lookup runs on every bind because the holder caches nothing.
        val imageView = holder.itemView.findViewById<ImageView>(R.id.donation_iv)
        // The crop is applied before the corner rounding with radius 80. Rounding first would let
        // the crop cut the rounded corners away.
        Glide.with(holder.itemView.context).load(item.imageUrl).transform(CenterCrop(), RoundedCorners(80))
            .into(imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.your_donation_item_view, parent, false)
        return YourDonationItemViewHolder(view)
    }

    override fun getItemCount():Int {
        return items.size
    }
}
