/*
 * Shows the first zap of a feed chain item in a data-binding layout attached to this view.
 * bindItem takes feedItem.zaps[0], stores it in zapDetails, and fills the name line, time, avatar,
 * subtext, count, image state, CTA, chain header and recommend-less row. It then closes the
 * options menu and wires the options button to toggleZapOptions. bindItem and toggleZapOptions
 * both compare zap.profileId with the stored "primary_club" preference to spot the user's own zap.
 * A pick in the full reaction grid goes through emojiReactionClickListener, which hides the grid
 * before passing the pick on.
 */
package com.dravaro.ui.zap.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.feed.ItemActionListener
import app.zap.binding.ZapDetailBaseBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.DateTimeUtil
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import jp.wasabeef.glide.transformations.BlurTransformation
import listeners.ActionListener
import zap.views.TurnipBaseZapView

/**
 * The original zap of a feed chain: who zapped, when, the image (blurred behind privateZapView when
 * it is not viewable, a placeholder when deleted), its CTA, the chain header and the options menu.
 */
class TurnipParentZapView(context: Context, attrs: AttributeSet?) :
    TurnipBaseZapView(context, attrs, R.attr.sb_message_user_style) {

    /**
     * Inflating with attachToRoot true makes the layout root a child of this view. The JvmName
     * gives the property's Java getter a different name, so it does not clash with the
     * getBinding() override below.
     */
    @get:JvmName("zapDetailBinding")
    val binding: ZapDetailBaseBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.turnip_parent_zap_view, this, true)

    /** The zap this view shows (the first of the chain). */
    var zapDetails: ZapDetails? = null
    /**
     * Another name for zapDetails; it stays null until bindItem has run.
     */
    val parentZapDetails: ZapDetails? get() = zapDetails

    /**
     * setOnLinkClickListener and setOnTagClickListener assign these two fields.
     */
    var linkClickListener: ItemActionListener<LinkStickerSprites>? = null
    var tagClickListener: ItemActionListener<TaggingStickerSprites>? = null

    /** Gets the reaction picked in the full reaction grid, which closes the grid first. */
    var zapReactionClickListener: ActionListener<String>? = null
    /**
     * The grid and its background close even when zapReactionClickListener is null. When a
     * listener is set, it gets the same position, view and reaction id.
     */
    val emojiReactionClickListener = ActionListener<String> { position, view, reactionId ->
        binding.rvAllEmojiReactionList.visibility = View.GONE
        binding.rvAllEmojiReactionListBackground.visibility = View.GONE
        zapReactionClickListener?.onAction(position, view, reactionId)
    }
    /**
     * Filled lazily by findCachedView and never cleared, so each id keeps the first view found for
     * it.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Needs a non-null, non-empty zaps list; a null list or an empty one throws before anything is
     * bound.
     */
    override fun bindItem(feedItem: FeedChainItem) {
        val zap = feedItem.zaps!![0]
        zapDetails = zap
        // The stored club id is what marks a zap as the user's own, both for "You" here and for
        // the delete option.
        val primaryClub = Prefs.getString("primary_club", "")
        // For an anonymous zap the name is bolded through HTML. If its profileId equals the stored
        // club, the name becomes "You", e.g. "<b>You</b> " followed by pastVerb. A zap that is not
        // anonymous gets the plain username and verb.
        val userName = if (zap.anonymous == true) {
            "<b>" + (if (primaryClub == zap.profileId) "You" else zap.userUsername) + "</b> " + zap.pastVerb
        } else {
            zap.userUsername + " " + zap.pastVerb
        }
        // Legacy HTML mode renders the <b> tag; the plain name line passes through as text.
        binding.name.text = Html.fromHtml(userName, Html.FROM_HTML_MODE_LEGACY)
        // A missing timestamp is formatted as 0L.
        binding.date.text = DateTimeUtil.getRelativeTimeAgo(zap.timestamp ?: 0L)
        Glide.with(context).load(zap.userProfilePic).circleCrop().into(binding.userImage)
        if (!zap.subText.isNullOrEmpty()) {
            binding.subtextContainer.visibility = View.VISIBLE
            binding.subText.text = zap.subText
        } else {
            binding.subtextContainer.visibility = View.GONE
        }
        // A null count counts as 0 and hides the label; a count of 3 is formatted into
        // zapping_this_text.
        if ((zap.briraRioCount ?: 0) > 0) {
            binding.briraRioCount.visibility = View.VISIBLE
            binding.briraRioCount.text = resources.getString(R.string.zapping_this_text, zap.briraRioCount)
        } else {
            binding.briraRioCount.visibility = View.GONE
        }
        // Only an explicit false shows the zap; a null deleted flag shows the deleted placeholder.
        if (zap.deleted == false) {
            binding.imageOriginalZap.visibility = View.VISIBLE
            binding.deletedZapView.visibility = View.GONE
            binding.zapOptions.visibility = View.VISIBLE
            // Only an explicit true loads the full image. The thumbnail gets the same crop and
            // 32px corners so it matches while the full file loads. Null or false shows the
            // blurred version.
            if (zap.viewable == true) {
                Glide.with(context).load(zap.fileUrl).transform(CenterCrop(), RoundedCorners(32))
                    .thumbnail(Glide.with(context).load(zap.fileThumbnailUrl).transform(CenterCrop(), RoundedCorners(32)))
                    .into(binding.imageOriginalZap)
                binding.privateZapView.visibility = View.GONE
            } else {
                // The blur (radius 40) runs before the crop and rounding, and privateZapView is
                // shown over the result.
                Glide.with(context).load(zap.fileUrl)
                    .transform(BlurTransformation(40), CenterCrop(), RoundedCorners(32))
                    .into(binding.imageOriginalZap)
                binding.privateZapView.visibility = View.VISIBLE
            }
        } else {
            // Deleted or unknown zaps hide the image, the private overlay and the options button,
            // and show only the rounded placeholder drawable.
            binding.imageOriginalZap.visibility = View.GONE
            binding.privateZapView.visibility = View.GONE
            binding.zapOptions.visibility = View.GONE
            binding.deletedZapView.visibility = View.VISIBLE
            Glide.with(context).load(R.drawable.ic_deleted_parent_zap).transform(RoundedCorners(32))
                .into(binding.deletedZapView)
        }
        bindCta(zap)
        val header = feedItem.chainHeader
        // The header row needs non-empty text; its icon is hidden when no icon URL is given.
        if (header != null && !header.text.isNullOrEmpty()) {
            binding.headerTitleView.visibility = View.VISIBLE
            binding.headerTitleView.findViewById<TextView>(R.id.text_desc).text = header.text
            val icon = binding.headerTitleView.findViewById<ImageView>(R.id.icon)
            if (header.iconUrl.isNullOrEmpty()) icon.visibility = View.GONE
            else {
                icon.visibility = View.VISIBLE
                Glide.with(context).load(header.iconUrl).into(icon)
            }
        } else {
            binding.headerTitleView.visibility = View.GONE
        }
        // Only an explicit true shows the undo row.
        binding.recommendLessZapContainer.visibility =
            if (feedItem.showUndoRemovingRecommendedZapView == true) View.VISIBLE else View.GONE
        // The menu is closed on every bind so a reused view does not stay open, and the click
        // handler captures this bind's zap.
        binding.zapOptionContainer.visibility = View.GONE
        binding.zapOptions.setOnClickListener { toggleZapOptions(zap) }
    }

    /** The CTA shows only when it names a text colour, as on the zap-back cards. */
    private fun bindCta(zap: ZapDetails) {
        val cta = zap.ctaDetails
        // textColor alone decides whether the CTA shows; the icon and text are bound even when
        // null.
        if (cta?.textColor != null) {
            binding.zapLevelCta.visibility = View.VISIBLE
            Glide.with(context).load(cta.iconUrl).into(binding.ctaImage)
            binding.ctaText.text = cta.text
            binding.ctaText.setTextColor(Color.parseColor(cta.textColor))
            val gd = GradientDrawable()
            // A 24dp corner radius, converted to pixels for the background drawable.
            gd.cornerRadius = AudioRoomCommonUtils.dpToPx(24, context).toFloat()
            // When backgroundColor is missing or does not parse, the exception is swallowed and
            // the drawable keeps the radius with no fill colour.
            try {
                gd.setColor(Color.parseColor(cta.backgroundColor))
            } catch (e: Exception) {
            }
            binding.zapLevelCta.background = gd
        } else {
            binding.zapLevelCta.visibility = View.GONE
        }
    }

    /**
     * Opens or closes the options menu; delete is offered only on the user's own zaps (profileId
     * equal to the stored primary club).
     */
    fun toggleZapOptions(zap: ZapDetails) {
        // Each opening checks ownership again, so the delete row follows the current preference
        // value.
        val menu = binding.zapOptionContainer
        if (menu.visibility == View.VISIBLE) {
            menu.visibility = View.GONE
        } else {
            menu.visibility = View.VISIBLE
            menu.findViewById<View>(R.id.tv_delete).visibility =
                if (zap.profileId == Prefs.getString("primary_club", "")) View.VISIBLE else View.GONE
        }
    }

    fun setOnLinkClickListener(onLinkClickListener: ItemActionListener<LinkStickerSprites>) {
        linkClickListener = onLinkClickListener
    }

    fun setOnTagClickListener(onTagClickListener: ItemActionListener<TaggingStickerSprites>) {
        tagClickListener = onTagClickListener
    }

    /** Looks a view up by id once and keeps it. */
    fun findCachedView(id: Int): View = viewCache.getOrPut(id) { findViewById(id) }

    /**
     * Both overrides hand out the one inflated binding; getLayout returns its root.
     */
    override fun getLayout(): View = binding.root

    override fun getBinding(): ZapDetailBaseBinding = binding

    companion object {
        /**
         * JvmField on a companion property exposes it to Java as a static field of the outer
         * class.
         */
        @JvmField
        val defaultFlags = 0
    }
}
