/*
 * Fills one profile row with the name, handle and a circle-cropped thumbnail loaded by Glide, and
 * makes the whole row report taps through the profile-click listener.
 */
package app.listeners

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.feed.ItemActionListener
import com.bumptech.glide.Glide
import com.dravaro.network.data.profile.Profile
import gg.veldafen.android.R

class ProfileViewHolder(itemView: View) : BaseProfileViewHolder(itemView) {

    override fun bind(
        data: Any,
        onProfileClick: ItemActionListener<Profile>?,
        onFollowClick: ItemActionListener<Profile>?
    ) {
        // Data that is not a Profile leaves the row untouched, so a recycled view keeps its
        // previous text, image and click listener.
        if (data is Profile) {
            rootView.findViewById<TextView>(R.id.profileName).text = data.name
            rootView.findViewById<TextView>(R.id.profileHandle).text = data.username
            // The grey circle placeholder shows until the thumbnail loads.
            Glide.with(rootView.context).load(data.thumbnailUrl).circleCrop().placeholder(
                R.drawable.background_rounded_circle_filled_grey
            ).into(rootView.findViewById<ImageView>(R.id.profileIcon))
            // bindingAdapterPosition is read when the tap happens, so a row that has moved reports
            // its current index.
            rootView.setOnClickListener { onProfileClick?.onItemAction(bindingAdapterPosition, data) }
        }

    }

    val rootView: View = itemView

    companion object {
        const val viewType = 0
    }
}
