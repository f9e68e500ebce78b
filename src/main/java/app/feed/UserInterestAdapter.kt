/*
 * Shows the user's chosen interests as RecyclerView rows, each with a name and an image. The
 * adapter holds the caller's list itself, not a copy, so updateInterests refills that same list in
 * place and then has every row redrawn.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.UserInterestObject

class UserInterestAdapter(userSelectedInterestList: ArrayList<UserInterestObject>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Since this is the constructor's list, edits the caller makes to it show up here too, but
     * without any notify.
     */
    val interests: MutableList<UserInterestObject> = userSelectedInterestList

    /**
     * Passing in the list already held keeps its items: they are copied before clear runs.
     */
    fun updateInterests(list: ArrayList<UserInterestObject>) {
        val newItems = ArrayList(list)
        interests.clear()
        interests.addAll(newItems)
        // Redraws all rows, since no per-item change is worked out.
        notifyDataSetChanged()
    }

    class InterestViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val interestViewHolder = holder as InterestViewHolder

        val interest = interests[position]
        interestViewHolder.itemView.findViewById<TextView>(R.id.interestTV).text = interest?.name

        /**
         * Glide ties the load to the row's context; starting a new load into the same image view
         * replaces the one a recycled row had pending.
         */
        Glide.with(interestViewHolder.itemView.context)
            .load(interest?.imageUrl)
            .into(interestViewHolder.itemView.findViewById<ImageView>(R.id.interestIv))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return InterestViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.user_selected_interest_list_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return interests.size
    }

}
