/*
 * Binds a fixed number of interest rows from a caller-supplied list, colouring each by its
 * selection state and loading its image with Glide. Each bound row gets an InterestClickListener
 * that rebinds the tapped row and forwards the tap to listener. Callers push selection changes
 * back through updateInterest, which mutates the matching list objects and refreshes their rows.
 */
package app.feed

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.UserInterestObject

/**
 * This class extends RecyclerView.Adapter and controls the physical lives
 * of the Interests we showing as a selection
 *
 */
class InterestAdapter(
    private val context: Context,
    private val interests: List<UserInterestObject>,
    private val count: Int,
    private val selectedIndex: Int?,
) : RecyclerView.Adapter<InterestAdapter.InterestViewHolder>() {

    /**
     * Read once per bind, so rows bound before this is set keep the earlier value, possibly null,
     * until they are rebound.
     */
    var listener: ItemActionListener<in UserInterestObject>? = null

    /**
     * Matches by _id and copies only isSelected onto the list's own object; every match is
     * notified, and an id not in the list changes nothing.
     */
    fun updateInterest(interest: UserInterestObject) {
        interests.forEachIndexed { index, userInterestObject ->
            if (userInterestObject._id == interest._id) {
                userInterestObject.isSelected = interest.isSelected
                notifyItemChanged(index)
            }
        }
    }


    override fun onBindViewHolder(holder: InterestViewHolder, position: Int) {
        val isFirstItem = count == interests.size
        val interest = interests[position]
        val listener = listener
        // When selectedIndex is set, every row reports that same index on click instead of its own
        // position; the data lookup above still uses the real position.
        val position = if (selectedIndex != null) {
            selectedIndex
        } else position


        // Selected rows show the check icon and use the gray resource colour only when count
        // equals the list size, otherwise their own bgColor, which must be a string
        // Color.parseColor accepts or it throws.
        if (interest.isSelected) {
            if (isFirstItem) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.interestRootView)
                    .setBackgroundColor(
                        holder.itemView.context.resources.getColor(
                            R.color.toolTipBackgroundGrayBlack
                        )
                    )
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.interestRootView)
                    .setBackgroundColor(Color.parseColor(interest.bgColor))
            }
            holder.itemView.findViewById<ImageView>(R.id.addInterestCTA)
                .setImageResource(R.drawable.ic_black_check_right_with_gray_background)
        } else {
            holder.itemView.findViewById<ConstraintLayout>(R.id.interestRootView)
                .setBackgroundColor(Color.parseColor(interest.bgColor))
            holder.itemView.findViewById<ImageView>(R.id.addInterestCTA)
                .setImageResource(R.drawable.ic_add_white_solid)
        }

        holder.itemView.findViewById<TextView>(R.id.interestTV).text = interest.name
        Glide.with(holder.itemView.context).load(interest.imageUrl)
            .into(holder.itemView.findViewById<ImageView>(R.id.interestIv))

        val onClickListener: View.OnClickListener =
            InterestClickListener(holder, position, listener, interest)
        holder.itemView.setOnClickListener(onClickListener)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterestViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.user_interest_list_item, parent, false)
        return InterestViewHolder(view)
    }

    /**
     * The row count comes from count, not interests.size.
     */
    override fun getItemCount(): Int = count

    class InterestViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
