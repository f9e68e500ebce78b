/*
 * Binds poll respondents to rows, each showing the user's name and a circle-cropped profile
 * picture loaded by Glide. Rows are inflated with the parent's context, while each holder keeps
 * the adapter's context for image loading. Views are looked up on every bind, because a holder
 * stores only its root view.
 */
package poll

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dravaro.network.data.poll.PollUserData
import gg.veldafen.android.R

internal class PollUserAdapter(private val context: Context, private val members: List<PollUserData>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal class PollUserViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as PollUserViewHolder
        val member = members[position]
        val broadcastView = holder.view
        //loading profile image
        val imageUrl = member.profilePic
        /**
         * The load is tied to the lifecycle of the holder's context, and the placeholder drawable
         * shows until the image arrives.
         */
        Glide.with(viewHolder.context).load(imageUrl).circleCrop()
                .placeholder(R.drawable.ic_placeholder_room_club)
                .into(broadcastView.findViewById<ImageView>(R.id.display_pic))
        broadcastView.findViewById<TextView>(R.id.tvUserName).text = member.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PollUserViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.item_list_poll_user_response, parent, false)
        )
    }

    /**
     * Gives one row per member, and zero rows for an empty list.
     */
    override fun getItemCount(): Int {
        return members.size
    }
}
