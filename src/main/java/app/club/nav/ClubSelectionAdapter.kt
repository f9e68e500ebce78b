/*
 * Shows a list of clubs and checks the row whose _id equals selectedClubId. Each bind loads the
 * thumbnail, sets the name and radio state, and attaches a ClubItemClickListener that reports taps
 * through onClubChecked. The selected id is fixed for the adapter's lifetime, so the checked row
 * never moves within it.
 */
package app.club.nav

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gg.veldafen.android.R
import gg.veldafen.auth.network.data.MyClubInfo

class ClubSelectionAdapter(
    private val context: Context,
    private val selectedClubId: String?,
    private val clubs: List<MyClubInfo>,
    private val onClubChecked: (MyClubInfo?) -> Unit
) : RecyclerView.Adapter<ClubViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_club_profile, parent, false)
        return ClubViewHolder(itemView)
    }

    override fun getItemCount(): Int = clubs.size

    override fun onBindViewHolder(holder: ClubViewHolder, position: Int) {
        val club = clubs[position]
        val isSelected = selectedClubId == club._id
        with (holder.view) {
            findViewById<ImageView>(R.id.club_icon)?.let {
                // Skipping the memory cache means each bind fetches the thumbnail again from disk
                // cache or network. The placeholder shows until it arrives.
                Glide.with(this@ClubSelectionAdapter.context)
                    .load(club.thumbnailUrl)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .into(it)
            }
            findViewById<TextView>(R.id.club_name)?.let {
                it.text = club.name
            }
            findViewById<RadioButton>(R.id.select_check).isChecked = isSelected
            // The listener captures this bind's isSelected, so a tap on the checked row reports
            // null to clear the choice.
            setOnClickListener(ClubItemClickListener(onClubChecked, isSelected, club))
        }
    }
}
