/*
 * Lists the users who reacted to a zap. Each row has a profile picture, a name, a subheading and
 * the reaction image. Rows for the signed-in user, matched against the user_id stored in Prefs,
 * show "You" and the subheading. The avatar and the whole row get DispatchClickListener and
 * ProfileClickListener instances built from the ReactionViewHolder, which carries the Context and
 * the ReactionListener those listeners can use. items is lateinit and must be assigned before
 * RecyclerView first asks for the count.
 */
package app.zapreactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tagging.DispatchClickListener
import app.tagging.ProfileClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.dravaro.network.data.zap.UsersZapReaction
import gg.veldafen.android.R
import com.pixplicity.easyprefs.library.Prefs
class ZapReactionAdapter(
    private val context: Context, private val zapId: String?, private val listener: ReactionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * If this is read before assignment, getItemCount throws UninitializedPropertyAccessException.
     * ZapReactionsBottomSheet sets it before attaching the adapter.
     */
    lateinit var items: List<UsersZapReaction>
    /** The same list as [items] (EventDispatchTask refills it after a removal). */
    var allReactionItems: List<UsersZapReaction> get() = items; set(value) { items = value }

    interface ReactionListener {
        fun onReactionClick(userZapReaction: UsersZapReaction, reactionZapId: String?)
        fun onProfileClick(profileId: String)
        /** A reaction taken off the sheet's list (EventDispatchTask): handled as a click on it. */
        fun onReactionRemoved(userZapReaction: UsersZapReaction, reactionZapId: String?) = onReactionClick(userZapReaction, reactionZapId)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
        // The cast holds because onCreateViewHolder only ever creates ReactionViewHolder.
        val castHolder: ReactionViewHolder = holder as ReactionViewHolder
        val item = items[position]
        val iconImageView = holder.itemView.findViewById<ImageView>(R.id.display_pic)
        // skipMemoryCache(true) makes Glide bypass its memory cache for profile pictures. The
        // placeholder shows until the load finishes.
        Glide.with(castHolder.context).load(item.profilePic).skipMemoryCache(true)
            .placeholder(R.drawable.ic_placeholder_room_club).into(iconImageView)
        iconImageView.setOnClickListener(DispatchClickListener(7, castHolder, item))
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = if (item.userId == Prefs.getString("user_id", "")) "You" else castHolder.context.getString(
            R.string.user_name, item.username
        )
        // The same user_id check as the name line decides this. The subheading is GONE for other
        // users so it takes no space.
        holder.itemView.findViewById<TextView>(R.id.tvSubHeading).visibility = if (item.userId == Prefs.getString("user_id", "")) View.VISIBLE else View.GONE

        val reactionImageView = holder.itemView.findViewById<ImageView>(R.id.ivReaction)
        // The run branch only fires when reactionUrl is null, because the Glide into call returns
        // a non-null target. Clearing the request and the drawable stops a recycled row from
        // showing the previous row's reaction.
        item.reactionUrl?.let { url ->
            Glide.with(castHolder.context).load(url).into(reactionImageView)
        } ?: run {
            Glide.with(castHolder.context).clear(reactionImageView)
            reactionImageView.setImageDrawable(null)
        }

        // The avatar keeps its own listener from above. Taps elsewhere on the row reach this one,
        // which also gets the zapId.
        holder.itemView.setOnClickListener(ProfileClickListener(4, item, castHolder, zapId))
    }

    class ReactionViewHolder(val view: View, val context: Context, val listener: ReactionListener?) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_all_zap_reaction_list, parent, false)
        /**
         * The holder gets the adapter's Context, not parent.context.
         */
        return ReactionViewHolder(view, context, listener)
    }
}
