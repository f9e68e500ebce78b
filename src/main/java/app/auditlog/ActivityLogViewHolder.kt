/*
 * Binds one activity-log row. Items that are not an ActivityLogItem leave the row as it was.
 * Otherwise it loads the profile picture with Glide into the icon, skipping the memory cache, and
 * fills in the message and a reformatted timestamp.
 */
package app.auditlog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.recycler.BindableViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.dravaro.network.data.audit.ActivityLogItem
import gg.veldafen.android.R
import ui.util.UiUtil

class ActivityLogViewHolder(private val context: Context, itemView: View) :
    BindableViewHolder(itemView) {
    override fun bind(item: Any?) {
        if (item is ActivityLogItem) {
            context.let {
                (Glide.with(it)
                    .load(item.targetedByUserProfilePic)
                    .skipMemoryCache(true) as RequestBuilder<*>)
                    .into(itemView.findViewById<ImageView>(R.id.profile_icon))
                itemView.findViewById<TextView>(R.id.detail_text).text = item.message
                // The input pattern must match exactly: milliseconds plus a literal Z. The output
                // reads as weekday, day, month name, year and 12-hour time with AM/PM.
                itemView.findViewById<TextView>(R.id.timestamp).text = UiUtil.changeDateFormat(item.updatedAt,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","EEE, d MMM yyyy h:mm a")
            }

        }
    }
}
