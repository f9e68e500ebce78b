/*
 * Declares the bind contract that SearchProfileAdapter relies on to fill any profile row with data
 * and a click listener.
 */
package app.tagging

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import sticker.ItemClickListener
import com.example.turnip_media_creator.data.Profile

abstract class BaseProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	abstract fun bindProfile(data: Profile, listener: ItemClickListener<Profile>?)
}
