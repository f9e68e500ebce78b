/*
 * Shows donation rows in a RecyclerView from a public list that other code fills.
 * onCreateViewHolder inflates one row, the holder looks up its views once, and onBindViewHolder
 * fills the text and loads images with Glide. A case-sensitive match on platform picks a badge.
 * The adapter never changes the list itself, so whoever refills it must notify the adapter.
 */
package app.donation2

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
import gg.veldafen.android.R
import gg.veldafen.streamer.utils.ui.CircleImageView
import java.util.ArrayList

class DonationAdapter(private val context: Context) : RecyclerView.Adapter<DonationAdapter.DonationViewHolder>() {
    /**
     * Each index here is a row position; getItemCount and onBindViewHolder both read it directly.
     */
    val donations = ArrayList<DonationOverlayModel>()

    /** The same list as [donations], as ObserverDispatch kind 24 refills it. */
    @Suppress("UNCHECKED_CAST")
    val items: ArrayList<Any?> get() = donations as ArrayList<Any?>

    /**
     * Holders are recycled, so every branch sets the badge's visibility and image again rather
     * than trusting the previous row's state.
     */
    override fun onBindViewHolder(holder: DonationViewHolder, position: Int) {
        // load user avatar
        Glide.with(context).load(donations[position].userImageUrl).circleCrop().into(holder.avatar)
        holder.name.text = donations[position].userName
        holder.detail.text = donations[position].userDetail
        holder.amount.text = donations[position].amount

        // Platform match is exact and case-sensitive; other values hide the badge.
        when (donations[position].platform) {
            "facebook" -> {
                holder.badge.visibility = View.VISIBLE
                Glide.with(context).load(R.drawable.ic_fb_badge).circleCrop().into(holder.badge)
            }
            "youtube" -> {
                holder.badge.visibility = View.VISIBLE
                Glide.with(context).load(R.drawable.iv_yt_badge).circleCrop().into(holder.badge)
            }
            "turnip" -> {
                // This second load into the same avatar view replaces the request started above,
                // so turnip rows show the donation image instead of the user image.
                Glide.with(context).load(donations[position].donationImageUrl).circleCrop().into(holder.avatar)
                // This overwrites userDetail set above; other rows set detail again on every bind,
                // so a recycled holder does not keep this text.
                holder.detail.text = "Donated a sticker on Sproutly"
                holder.badge.visibility = View.VISIBLE
                Glide.with(context).load(R.drawable.ic_turnip_profile)
                    .transform(CenterCrop(), RoundedCorners(24))
                    .into(holder.badge)
            }
            else -> {
                // Clearing cancels any badge load still pending from an earlier binding of this
                // holder, so an old badge cannot appear after it is hidden.
                Glide.with(context).clear(holder.badge)
                holder.badge.visibility = View.GONE
            }
        }
    }

    /**
     * The parent is passed only to resolve layout params; attachToRoot is false because
     * RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DonationViewHolder {
        return DonationViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.donation_overlay_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return donations.size
    }

    /**
     * Any id missing from the row layout makes these non-null assignments fail when the holder is
     * created.
     */
    class DonationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.ivUser)
        val name: TextView = itemView.findViewById(R.id.tvUserName)
        val detail: TextView = itemView.findViewById(R.id.tvUserDetail)
        val amount: TextView = itemView.findViewById(R.id.tvAmount)
        val badge: ImageView = itemView.findViewById(R.id.ivPlatformBadge)
    }
}
