/*
 * Shows suggested room names as tappable rows, each styled by its selectedState: SELECTED,
 * HIGHLIGHTED or UNSELECTED. onBindViewHolder binds the SuggestedRoomNames at that position and
 * attaches a SuggestedNameClickListener of type 0 that remembers the position. That listener
 * rewrites the states in suggestedNames, reports the tapped entry to listener and redraws all
 * rows. Styling a row changes the colour of its GradientDrawable background, its text colour and
 * its icon.
 */
package ui.createroom

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dravaro.ui.bottomSheetDialog.createRoom.SuggestedRoomNames
import gg.veldafen.android.R

class SuggestedRoomNamesAdapter(
    suggestedNamesList : List<SuggestedRoomNames>,
    listener: SuggestedNameSelectedListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * bind receives the view separately, and the adapter passes holder.itemView, which is the same
     * view this holder wraps.
     */
    class SuggestedRoomNameViewHolder(val view : View) : RecyclerView.ViewHolder(view) {
        fun bind(suggestedRoomNames : SuggestedRoomNames,view: View) {
            (view.background as GradientDrawable).apply {
                when (suggestedRoomNames.selectedState) {
                    SelectionState.SELECTED -> {
                        // background must be a string Color.parseColor accepts, such as #RRGGBB or
                        // #AARRGGBB; otherwise it throws IllegalArgumentException.
                        this.setColor(Color.parseColor(suggestedRoomNames.background))
                        // A selected row shows a fixed drawable instead of loading the entry's
                        // thumbnail icon.
                        view.findViewById<ImageView>(R.id.roomIcon).setImageResource(R.drawable.background_rounded_corner_accent_16dp_with_border_grey_darkest)
                       view.findViewById<TextView>(R.id.roomName).setTextColor(view.context.resources.getColor(R.color.turnipGreyDarkest))
                    }
                    SelectionState.HIGHLIGHTED -> {
                        this.setColor(Color.parseColor(suggestedRoomNames.background))
                        view.findViewById<TextView>(R.id.roomName).setTextColor(view.context.resources.getColor(R.color.turnipGreyDarkest))
                        Glide.with(view.context)
                            .load(suggestedRoomNames.room_thumbnail_icon)
                            .into(view.findViewById<ImageView>(R.id.roomIcon))

                        // For the CUSTOM type, the text turns white, overriding the dark colour
                        // set a few lines above.
                        if (suggestedRoomNames.type == StyleVariant.CUSTOM.value) {
                            view.findViewById<TextView>(R.id.roomName).setTextColor(view.context.resources.getColor(R.color.turnipWhite))
                        }

                    }
                    // An unselected row ignores the entry's own background string and uses a fixed
                    // grey.
                    SelectionState.UNSELECTED -> {
                        view.findViewById<TextView>(R.id.roomName).setTextColor(view.context.resources.getColor(R.color.turnipGreyMedium))
                        this.setColor(view.context.resources.getColor(R.color.turnipGreyBlack))
                        Glide.with(view.context)
                            .load(suggestedRoomNames.room_thumbnail_icon)
                            .into(view.findViewById<ImageView>(R.id.roomIcon))
                    }
                }
            }
            // The name is set in every state, after the state-specific styling.
            view.findViewById<TextView>(R.id.roomName).text = suggestedRoomNames.name

        }

    }

    val suggestedNames = suggestedNamesList
    val listener : SuggestedNameSelectedListener = listener
    
    interface SuggestedNameSelectedListener {
        fun onSuggestedNameSelected(suggestedRoomNames: SuggestedRoomNames) 
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SuggestedRoomNameViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.suggested_room_name_item_view, parent, false)
        )
    }

    /**
     * The cast holds because onCreateViewHolder only creates SuggestedRoomNameViewHolder. A new
     * click listener is attached on each bind, so it holds the row's current position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SuggestedRoomNameViewHolder).bind(suggestedNames[position],holder.itemView)
        holder.itemView.setOnClickListener( SuggestedNameClickListener(
            target = this,
            position = position,
            type =0))

            }

            /**
             * The count follows suggestedNames, which this adapter never resizes.
             */
            override fun getItemCount(): Int {
                return suggestedNames.size
            }

        }
