/*
 * Shows who reacted to a message, with one row per UserReactionValue showing avatar and name. Each
 * row is compared with the id stored in Prefs under user_id. The current user's row reads You,
 * shows the subheading and is the only row that responds to clicks. A click passes the item and
 * the adapter's messageKey to the listener. The context and listener given to the adapter are
 * handed to every view holder it creates.
 */
package app.reactions2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.UserReactionValue
import com.pixplicity.easyprefs.library.Prefs
/**
 * Reaction users list.
 */
class ReactionUsersAdapter(
    private val context: Context,
    private val messageKey: String?,
    val listener: ReactionClickListener?
) : RecyclerView.Adapter<ReactionUsersAdapter.ReactionViewHolder>() {

    /**
     * Must be assigned before the list is laid out, because getItemCount reads it and throws while
     * it is uninitialised.
     */
    lateinit var items: List<UserReactionValue>

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
        val item = items[position]
        // skipMemoryCache keeps Glide from serving the picture out of its memory cache. The
        // placeholder shows while the picture loads.
        Glide.with(holder.context)
            .load(item.userProfilePic)
            .skipMemoryCache(true)
            .placeholder(R.drawable.ic_placeholder_room_club)
            .into(holder.itemView.findViewById<ImageView>(R.id.display_pic))
        // A user whose id does not match the stored id is shown through the user_name string
        // resource rather than as You.
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = if (item.userId == Prefs.getString("user_id", "")) "You" else holder.context.getString(R.string.user_name, item.userName)
        holder.itemView.findViewById<TextView>(R.id.tvSubHeading).isVisible = item.userId == Prefs.getString("user_id", "")
        holder.itemView.setOnClickListener {
            if (item.userId == Prefs.getString("user_id", "")) {
                holder.listener?.onReactionClick(item, messageKey)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_view_all_reaction_list,
            parent,
            false
        )
        return ReactionViewHolder(view, context, listener)
    }

    class ReactionViewHolder(
        itemView: View,
        internal val context: Context,
        internal val listener: ReactionClickListener?
    ) : RecyclerView.ViewHolder(itemView) {

        companion object {
            const val regular = 0
        }
    }

    interface ReactionClickListener {
        fun onReactionClick(userReactionValue: UserReactionValue, messageKey: String?)
    }

}
