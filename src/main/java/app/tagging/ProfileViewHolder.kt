/*
 * Binds a profile search row by setting the name, loading a circle-cropped thumbnail, and wiring
 * the tap to ProfileClickListener.
 */
package app.tagging

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import sticker.ItemClickListener
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.data.Profile
import gg.veldafen.android.R

class ProfileViewHolder(val view: View) : BaseProfileViewHolder(view) {

	override fun bindProfile(data: Profile, listener: ItemClickListener<Profile>?) {
		val a = this.view
		a.findViewById<TextView>(R.id.profileName).setText(data.name)
		Glide.with(a.context)
				.load(data.thumbnailUrl)
				.circleCrop()
				.into(a.findViewById<ImageView>(R.id.profileIcon))
		// Type 0 makes ProfileClickListener call listener.onItemClick with this profile, but only
		// when the listener is not null.
		a.setOnClickListener(ProfileClickListener(0, listener, this, data))
	}
}
