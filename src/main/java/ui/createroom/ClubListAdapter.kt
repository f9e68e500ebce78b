/*
 * Shows the clubs a user owns as rows with a rounded thumbnail and a name, and marks the selected
 * club with an indicator, white text and an undimmed image. onCreateViewHolder inflates each row
 * into a ClubViewHolder, and onBindViewHolder binds the OwnedClubItem at that position. It also
 * attaches an ItemClickListener of type 0 that remembers the position. On a tap, that listener
 * rewrites the selected flags in the shared clubs list, redraws every row and passes the club's id
 * to listener. Selection therefore lives in the items, not in the adapter.
 */
package ui.createroom

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.recycler.BindableViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import gg.veldafen.android.R

/**
 * The list passed in is kept as given, and this adapter never adds or removes items.
 */
class ClubListAdapter(clubList : List<OwnedClubItem>, clubListItemSelectedListener: ClubListItemSelectedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * ItemClickListener casts the adapter back to this type to read these items and rewrite their
     * selected flags.
     */
    val clubs: List<OwnedClubItem> = clubList
    val listener = clubListItemSelectedListener

    /**
     * Called from ItemClickListener after a row tap, with the tapped club's id wrapped in
     * ClubSelected.
     */
    interface ClubListItemSelectedListener {
        fun onClubSelected(clubSelected : ClubSelected)
    }


     /**
      * bind ignores any item that is not an OwnedClubItem, which leaves a recycled row showing its
      * previous content.
      */
     class ClubViewHolder(itemView: View, val itemSelectedListener: (ClubSelected) -> Unit) : BindableViewHolder(itemView) {

        companion object {
            const val VIEW_TYPE = 0
        }
         
        /**
         * Both branches set the indicator, the text colour and the image tint, so a recycled row
         * keeps no styling from the club it showed before.
         */
        override fun bind(item : Any?) {
            if (item is OwnedClubItem) {
                val clubImage = itemView.findViewById<ImageView>(R.id.clubImage)
                if (item.selected) {
                    itemView.findViewById<ImageView>(R.id.club_active_indicator).visibility = View.VISIBLE
                    // Clearing the tint list removes the dimming left from a time this view showed
                    // an unselected club.
                    ImageViewCompat.setImageTintList(clubImage, null)
                    itemView.findViewById<TextView>(R.id.clubName).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.white
                        )
                    )

                }else {
                    itemView.findViewById<ImageView>(R.id.club_active_indicator).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.clubName).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.turnipGreyMedium
                        )
                    )
                    // Darken the image of a club that is not selected
                    val tintColor: Int? = ContextCompat.getColor(
                        itemView.context,
                        R.color.turnipBlackOpacity70
                    )
                    if (tintColor == null) {
                        ImageViewCompat.setImageTintList(clubImage, null)
                    } else {
                        // SRC_ATOP paints the tint only over the image's opaque pixels, so the
                        // transparent rounded corners stay clear.
                        ImageViewCompat.setImageTintMode(
                            clubImage,
                            PorterDuff.Mode.SRC_ATOP
                        )
                        ImageViewCompat.setImageTintList(
                            clubImage,
                            ColorStateList.valueOf(tintColor)
                        )
                    }
                }


                // Glide applies the transforms in order, first cropping the thumbnail to fill the
                // view, then rounding its corners with a 56-pixel radius, and loads it
                // asynchronously.
                Glide.with(itemView.context)
                    .load(item.club.thumbnailUrl)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(56)
                    )
                        .into(itemView.findViewById<ImageView>(R.id.clubImage))

                itemView.findViewById<TextView>(R.id.clubName).text = item.club.name
                itemView.setOnTouchListener(NoOpTouchListener())
            }

        }
    }

    /**
     * viewType is not read, so every row uses the same layout and holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ClubViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.create_room_for_club_list_item,
                parent,
                false),
            { listener.onClubSelected(it) }
        )
    }

    /**
     * The cast holds because onCreateViewHolder only creates ClubViewHolder. The click listener is
     * replaced on every bind, so it carries this row's current position, and type 0 picks the club
     * branch of ItemClickListener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       (holder as BindableViewHolder).bind(clubs[position])
        holder.itemView.setOnClickListener( ItemClickListener(
            target = this,
            position = position,
            type =0))

    }

    override fun getItemCount(): Int {
        return clubs.size
    }


}
