/*
 * Shows DonationItems as rows inflated from all_donation_list_item, each with an image, a
 * remaining-stock label and a price capsule. onCreateViewHolder builds plain
 * DonationListViewHolder instances, and onBindViewHolder fills them by position from
 * donationItems, which getItemCount also reads. Binding mirrors DonationItemAdapter but writes the
 * price to donation_price_capsule and attaches no tap handling.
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

class DonationListAdapter (context: Context, donationItems: ArrayList<DonationItems>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    val donationItems = donationItems


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder returning only DonationListViewHolder.
        var donationListViewHolder= holder as DonationListViewHolder
        val currentItem = donationItems[position]
        Glide
            .with(donationListViewHolder.itemView.context)
            .load(currentItem.imageUrl)
            .transform(CenterCrop(), RoundedCorners(80))
            .into(donationListViewHolder.itemView.findViewById<ImageView>(R.id.donation_iv))
        // Computed for every row but read only when limitedInventory is true; e.g. total 5 and
        // bought 4 gives 1, shown as Only 1 Left.
        var limited=currentItem.totalInventory-currentItem.inventoryBought
        // Both branches set visibility so a recycled row does not keep the previous item's state.
        if (!currentItem.limitedInventory){
            donationListViewHolder.itemView.findViewById<TextView>(R.id.donation_left_tv).visibility = View.GONE
        }else {
            donationListViewHolder.itemView.findViewById<TextView>(R.id.donation_left_tv).visibility = View.VISIBLE
            if (limited==1){
                donationListViewHolder.itemView.findViewById<TextView>(R.id.donation_left_tv).text = "Only 1 Left"
            }else{
                donationListViewHolder.itemView.findViewById<TextView>(R.id.donation_left_tv).text = " $limited Left"
            }
        }
        // A zero price shows FREE; otherwise the value from toInt() is formatted with
        // entry_amount_text.
        if (currentItem.price.toInt() == 0){
            donationListViewHolder.itemView.findViewById<TextView>(R.id.donation_price_capsule).text = "FREE"
        }else{
            donationListViewHolder.itemView.findViewById<TextView>(R.id.donation_price_capsule).text = donationListViewHolder.itemView.context.resources.getString(R.string.entry_amount_text, currentItem.price.toInt())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =LayoutInflater.from(parent.context).inflate(R.layout.all_donation_list_item,parent,false)
        return DonationListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return donationItems.size;
    }


}
