/*
 * Renders one parent zap in a feed chain from the item's first zap. It shows a caption naming who
 * zapped, a relative time, the poster's round avatar, and either the zap image or a deleted
 * placeholder. bindItem reads the stored primary club id from Prefs to choose among four caption
 * strings and parses the chosen string as HTML. It then starts Glide loads into the views of the
 * binding inflated during construction, and the deleted flag decides which image view is visible.
 */
package com.dravaro.ui.zap.widgets

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.zap.binding.ZapItemBaseBinding
import com.pixplicity.easyprefs.library.Prefs
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.util.DateTimeUtil
import gg.veldafen.android.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import jp.wasabeef.glide.transformations.BlurTransformation
import zap.views.TurnipBaseZapView

class TurnipGrandParentZapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : TurnipBaseZapView(context, attrs, R.attr.sb_message_user_style) {

    private val viewBinding: ZapItemBaseBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(
                context
            ),
            R.layout.turnip_grand_parent_zap_view,
            this,
            true
        )


    override fun bindItem(feedItem: FeedChainItem) {
        val zaps = feedItem.zaps
        // Requires zaps to be non-null and non-empty, or this throws; any zaps after the first are
        // ignored.
        val zapItem = zaps!![0]
        val binding = viewBinding
        var usernameText = binding.name

        // Fails fast with the message below when Prefs.getPreferences() is null.
        val prefs =
            Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")

        // The user's primary club id, compared below with the zap's own profileId and with the ids
        // of its tagged profiles.
        val primaryClubId = prefs.getString("primary_club", "")!!

        // Only anonymous == true takes the anonymous branch, and false or null gets the plain
        // zapped caption. In that branch, a zap from the primary club reads as the user's own, one
        // that tags the primary club reads as zapped-you, and any other reads as zapped
        // anonymously.
        val anonymousZapActionText: String = if (zapItem.anonymous == true) {
            if (primaryClubId == zapItem.profileId)
                context.getString(R.string.you_zapped_anonymously)
            else {
                // A null taggedProfiles list leaves taggedProfile null, so the caption falls back
                // to zapped_anonymously.
                val taggedProfile = zapItem.taggedProfiles?.filter {
                    it.profileId == primaryClubId
                }?.firstOrNull()
                if (taggedProfile != null) {
                    context.getString(R.string.x_zapped_you, zapItem.userUsername)
                } else {
                    context.getString(R.string.zapped_anonymously, zapItem.userUsername)
                }
            }
        } else {
            context.getString(R.string.zapped, zapItem.userUsername)
        }
        // The caption strings are parsed as HTML: API 24 and above pass the mode flag, and older
        // versions use the one-argument overload.
        val anonymousZapActionTextSpanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(anonymousZapActionText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(anonymousZapActionText)
        }

        usernameText.text = anonymousZapActionTextSpanned

        // timestamp is converted to a Long, and DateTimeUtil turns it into a relative label.
        val timeAgo = DateTimeUtil.getRelativeTimeAgo(zapItem.timestamp.toLong())
        binding.date.text = timeAgo
        val profileUrl = zapItem.userProfilePic
        Glide.with(context)
            .load(profileUrl)
            .circleCrop()
            .into(binding.userImage)

        val imageUrl = zapItem.fileUrl
        // centerCrop and roundedCorners are shared so that the full image and its thumbnail get the
        // same transforms. The thumbnail also gets BlurTransformation(25) and IMMEDIATE priority.
        val roundedCorners = RoundedCorners(48)
        val centerCrop = CenterCrop()
        Glide.with(context)
            .load(imageUrl)
            .transform(centerCrop, roundedCorners)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .thumbnail(Glide.with(context).load(zapItem.fileThumbnailUrl).priority(Priority.IMMEDIATE)
                .transform(BlurTransformation(25), centerCrop, roundedCorners))
            .into(binding.imageOriginalZap)

        // Only deleted == false shows the image; true or null hides it and shows the deleted
        // drawable with the same 48 px rounded corners but no center crop.
        if (zapItem.deleted == false) {
            binding.imageOriginalZap.visibility = VISIBLE
            binding.viewOriginal.visibility = VISIBLE
            binding.deletedZapView.visibility = GONE
        } else {
            binding.imageOriginalZap.visibility = GONE
            binding.viewOriginal.visibility = GONE
            binding.deletedZapView.visibility = VISIBLE
            Glide.with(context)
                .load(R.drawable.ic_deleted_parent_zap)
                .transform(roundedCorners)
                .into(binding.deletedZapView)
        }
    }

    override fun getLayout(): View {
        return viewBinding.root
    }

    override fun getBinding(): ZapItemBaseBinding {
        return viewBinding
    }
}
