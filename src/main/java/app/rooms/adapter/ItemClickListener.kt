/*
 * Routes a tap on a list row to one of two handlers, chosen by clickType. A club-picker tap logs
 * click_club_icon_home with the club id and the position, then passes the club id to the
 * ClubViewHolder's onItemSelected. A profile tap forwards the position, the holder's value and the
 * Profile to the holder's callback.
 */
package app.rooms.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.FeedRecommendationAdapter
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.dravaro.network.data.roomhome.Club
import com.dravaro.network.data.zap.Profile

class ItemClickListener(
    val holder: RecyclerView.ViewHolder,
    val data: Any?,
    val position: Int,
    private val clickType: Int
) : View.OnClickListener {

    /**
     * Shortcut for profile rows, which always uses TYPE_PROFILE_CALLBACK.
     */
    constructor(
        holder: FeedRecommendationAdapter.ProfileListHolder,
        position: Int,
        data: Any?
    ) : this(holder, data, position, TYPE_PROFILE_CALLBACK)

    override fun onClick(view: View) {
        // Each type casts holder and data to fixed classes, so the pairing chosen at construction
        // must match them. Any other clickType does nothing.
        when (clickType) {
            TYPE_CLUB_PICKER -> {
            val clubInfo = data as Club?
            val holder = holder as ClubViewHolder
            AnalyticsApiImpl.trackWithProperties(
                holder.itemView.context,
                "click_club_icon_home",
                listOf(
                    Property("club_id", clubInfo?._id ?: ""),
                    Property(
                        "position",
                        (position.toString()
                            ?: 0).toString()
                    ),
                )
            )
            holder.onItemSelected.invoke(
                ClubSelected(
                    clubInfo!!._id
                )
            )
        }
            TYPE_PROFILE_CALLBACK -> {
            val item = data as Profile
            val holder = holder as FeedRecommendationAdapter.ProfileListHolder
            holder.callback?.onValueChanged(
                position, holder.value, item
            )
        }
            else -> {
            }
        }
    }

    companion object {
        const val TYPE_CLUB_PICKER = 0
        const val TYPE_PROFILE_CALLBACK = 1
    }
}
