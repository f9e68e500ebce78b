/*
 * Shows a saved-search profile row with name, handle and a circular thumbnail, and wires its row
 * and remove icon clicks.
 */
package app.listeners

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dravaro.network.data.profile.Profile

import app.feed.ItemActionListener
import app.inappnotifications.ClickHandler

import gg.veldafen.android.R

class SavedSearchProfileViewHolder(val view: View) : BaseProfileViewHolder(view) {

    companion object{
        /**
         * The view type number this holder stands for.
         */
        const val VIEW_TYPE = 0
    }

    override fun bind(model: Any, listener: ItemActionListener<Profile>?, removeProfileListener: ItemActionListener<Profile>?) {
        // A model that is not a Profile leaves the views and listeners as they were.
        if(model is Profile) {
            view.findViewById<TextView>(R.id.profileName).text = model.name
            view.findViewById<TextView>(R.id.profileHandle).text = model.username
            Glide.with(view.context)
                .load(model.thumbnailUrl)
                .circleCrop()
                .placeholder(R.drawable.background_rounded_circle_filled_grey)
                .into(view.findViewById<ImageView>(R.id.profileIcon))

            // Row clicks go through action 0, which reports this holder's position at click time
            // together with the model.
            view.setOnClickListener(ActionClickListener(0, listener, this, model))
            view.findViewById<ImageView>(R.id.removeProfile).setOnClickListener(ClickHandler(3, removeProfileListener, this, model))
        }
    }
}
