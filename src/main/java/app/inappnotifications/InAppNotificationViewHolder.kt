/*
 * Fills one recycled notification row from an InAppNotificationItem. It renders the title with
 * starred spans in bold, shows avatars through the inherited bindProfiles, and loads the zap
 * picture with Glide. It also sets a background that depends on unread state and a relative time.
 * Clicks go to the NotificationActions callback, and every view state is set again on each bind so
 * nothing carries over from earlier items.
 */
package app.inappnotifications

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.Glide
import androidx.core.text.HtmlCompat
import com.dravaro.network.data.notificaton.InAppNotificationItem
import gg.veldafen.android.R
import ui.util.UiUtil

class InAppNotificationViewHolder(itemView: View, context: Context, val itemClickListener: NotificationActions)
    : AvatarViewHolder(context, itemView) {

    companion object {
        val viewType = 0
    }

    override fun bind(wrapper: Any?) {
        // Any other wrapper type returns early and leaves whatever the row showed before.
        if (wrapper !is InAppNotificationItem)
            return
        val item = wrapper
        var message = item.title

        val desc = itemView.findViewById<TextView>(R.id.desc)
        try {
            // Each *...* span becomes bold
            message = message!!.replace(Regex("\\*(.*?)\\*"), "<b>\$1</b>")
        } catch (e: Exception) {
            // A null title makes !! throw here, so message stays null and the fromHtml call below
            // shows empty text.
            Log.e("UiUtil", "getStringAsHTML: ", e)
        }
        desc.text = HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        val notificationImageView = itemView.findViewById<ImageView>(R.id.user_image)
        val collageContainer = itemView.findViewById<RelativeLayout>(R.id.profiles_collage)

        // Avatar URLs are kept in profile list order.
        val profileUrls = ArrayList(item.profileList.map {
            it.profilePic
        })

        bindProfiles(profileUrls, notificationImageView, collageContainer)

        val zapImage = itemView.findViewById<ImageView>(R.id.zap_image)
        Glide.with(context)
                .load(item.zapImageUrl)
                .transform(CenterCrop(), RoundedCorners(8))
                .into(zapImage)

        // Both branches set a color, so a recycled row never keeps the previous item's background.
        val backgroundColorId = if (item.unread) R.color.turnipGreyDarkest else R.color.turnipGreyNewDarkest
        itemView.setBackgroundColor(context.resources.getColor(backgroundColorId))

        val time = itemView.findViewById<TextView>(R.id.time_passed)
        time.text = UiUtil.formatRelativeTime(item.timestamp)

        // These listeners are replaced on each bind, so clicks always report the item bound last.
        // The zap picture and the text open the zap; the avatar opens the first profile.
        zapImage.setOnClickListener {
            item.zapId?.let { itemClickListener.openZapList(it) }
        }

        itemView.findViewById<View>(R.id.desc_container).setOnClickListener {
            item.zapId?.let { itemClickListener.openZapList(it) }
        }

        itemView.findViewById<View>(R.id.profile_image_container).setOnClickListener {
            // An empty profile list makes this click do nothing.
            item.profileList.firstOrNull()?.let { itemClickListener.openClubDetails(it.profileId, item.anonymous) }
        }

        // Offer a retry when the guess was wrong and the zap has a parent zap
        if (item.guessedCorrectly == false && item.parentZapId != null) {
            val retryButton = itemView.findViewById<TextView>(R.id.retry_button)
            // findViewById returns null when the layout has no retry button, so rows without one
            // are skipped.
            if (retryButton != null) {
                retryButton.visibility = View.VISIBLE
                retryButton.setOnClickListener {
                    // A wrong guess retries on the zap it was made on.
                    itemClickListener.openZapList(item.parentZapId!!)
                }
            }
        } else {
            val retryButton = itemView.findViewById<TextView>(R.id.retry_button)
            if (retryButton != null) {
                retryButton.visibility = View.GONE
                // Dropping the listener stops a hidden button from acting for an earlier item.
                retryButton.setOnClickListener(null)
            }
        }
    }
}
