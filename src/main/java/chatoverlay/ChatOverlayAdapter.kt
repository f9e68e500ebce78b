/*
 * Binds chat overlay entries to rows of a RecyclerView. Each row shows a circle-cropped avatar
 * loaded through Glide, the user name, the trimmed message text and a badge picked from the
 * entry's platform string. Rows come from the public items list, which callers fill; getItemCount
 * reports its size, so callers must notify the adapter after changing it. Any exception while
 * binding is sent to the ErrorReporter from ServiceRegistry instead of escaping the list.
 */
package chatoverlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.registry.ServiceRegistry
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.streamer.utils.ui.CircleImageView
import reporting.ErrorReporter

class ChatOverlayAdapter(val context: Context) :
    RecyclerView.Adapter<ChatOverlayAdapter.ChatItemHolder>() {

    /**
     * Backing rows in display order; the adapter itself only reads this list.
     */
    val items = ArrayList<ChatOverlayModel>()

    override fun onBindViewHolder(holder: ChatItemHolder, position: Int) {
        try {
            // The placeholder is shown in the avatar view while the image loads.
            Glide.with(context)
                .load(items[position].imgUrl)
                .circleCrop()
                .placeholder(R.drawable.ic_turnip_profile)
                .into(holder.avatar)

            holder.userName.text = items[position].userName
            // Whitespace is trimmed only for display; the model keeps the raw text.
            holder.chatText.text = items[position].chatText.trim()
            // Matching is an exact, case-sensitive comparison with the enum values, so "YouTube"
            // would not match "youtube".
            val isFacebookPlatform: Boolean =
                (items[position].platform == Platform.FACEBOOK.value)

            val isYoutubePlatform =
                (items[position].platform == Platform.YOUTUBE.value)
            val isTwitchPlatform =
                (items[position].platform == Platform.TWITCH.value)
            val isTurnipPlatform =
                (items[position].platform == Platform.TURNIP.value)
            // Every branch sets the badge visible, so a recycled row never keeps a hidden badge.
            // Any string that matches none of the four values gets the same badge as turnip.
            holder.platformBadge.apply {
                when {
                    isFacebookPlatform -> {
                        this.visibility = View.VISIBLE
                        Glide.with(context).load(R.drawable.ic_fb_badge).circleCrop().into(this)
                    }
                    isYoutubePlatform -> {
                        this.visibility = View.VISIBLE
                        Glide.with(context).load(R.drawable.iv_yt_badge).circleCrop().into(this)
                    }
                    isTwitchPlatform -> {
                        this.visibility = View.VISIBLE
                        Glide.with(context).load(R.drawable.ic_twitch).circleCrop().into(this)
                    }
                    isTurnipPlatform -> {
                        this.visibility = View.VISIBLE
                        Glide.with(context).load(R.drawable.ic_turnip_icon_rounded).circleCrop().into(this)
                    }
                    else -> {
                        this.visibility = View.VISIBLE
                        Glide.with(context).load(R.drawable.ic_turnip_icon_rounded).circleCrop().into(this)
                    }
                }

            }
        } catch (e: Exception) {
            // If no ErrorReporter is registered, nothing is reported, and the row keeps whatever
            // binding set before the failure.
            ServiceRegistry.getService(ErrorReporter::class.java)
                ?.report("ChatOverlayAdapter :  ${e.message} ,  ${e.stackTrace}", e)
        }
    }

    /**
     * Rows are inflated with attachToRoot false, so the RecyclerView adds them itself while parent
     * still supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatItemHolder {
        return ChatItemHolder(
            LayoutInflater.from(context).inflate(R.layout.chat_overlay_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat findViewById.
     */
    inner class ChatItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar = itemView.findViewById<CircleImageView>(R.id.ivUser)
        val userName = itemView.findViewById<TextView>(R.id.tvUserName)
        val chatText = itemView.findViewById<TextView>(R.id.tvChatText)
        val platformBadge = itemView.findViewById<ImageView>(R.id.ivPlatformBadge)
    }

    /**
     * value holds the lowercase strings compared with ChatOverlayModel.platform.
     */
    enum class Platform(val value: String) {
        YOUTUBE("youtube"),
        FACEBOOK("facebook"),
        TWITCH("twitch"),
        TURNIP("turnip")
    }

}
