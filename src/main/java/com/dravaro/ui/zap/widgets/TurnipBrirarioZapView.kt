/*
 * Shows the zaps of one FeedChainItem as a paged carousel of overlapping cards, with an optional
 * chain header and a call-to-action bar for the focused zap. bindItem stores the zap list and
 * picks the starting page. It then sizes the ViewPager and builds a ZapBackPagerAdapter from the
 * listener properties as they stand at that moment, and attaches it. The adapter inflates one card
 * per zap and tags it with its position, so its companion helpers can find the card again inside
 * the pager. It also lays tag and link stickers parsed from the zap's photo-edit JSON over the
 * card image. Lookups by id on this view go through findViewCached, whose map is shared by every
 * method.
 */
package com.dravaro.ui.zap.widgets

import com.pixplicity.easyprefs.library.Prefs

import listeners.ActionListener
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.Player
import app.carousel.CoverPageTransformer
import colorutil.safeParseColor
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.google.gson.Gson
import com.dravaro.network.data.zap.LinkStickerMetadata
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.TaggingStickerMetadata
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapSpriteType
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.DateTimeUtil
import app.zap.binding.ZapBackViewBinding
import gg.veldafen.android.R
import app.feed.ItemActionListener
import zap.views.ZapBackItemClickListener
import zap.views.TurnipBaseZapView
import androidx.core.view.children
import com.bumptech.glide.load.engine.DiskCacheStrategy
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class TurnipBrirarioZapView(context: Context, attrs: AttributeSet?) :
    TurnipBaseZapView(context, attrs, R.attr.sb_message_user_style) {
    /**
     * The binding is inflated into this view as its child. The getter is renamed because a
     * property named binding would otherwise produce a getBinding() method that clashes with the
     * getBinding() override below.
     */
    @get:JvmName("zapBackViewBinding")
    val binding =
        DataBindingUtil.inflate<ZapBackViewBinding>(
            LayoutInflater.from(context),
            R.layout.turnip_zap_back_view,
            this,
            true
        )

    val zapBackPlayerEventListener: Player.Listener = object : Player.Listener {}
    val originalZapPlayerEventListener: Player.Listener = object : Player.Listener {}
    /**
     * Built with this view itself as its argument, once per view instance.
     */
    val reactionClickListener: ActionListener<String> = ZapBackItemClickListener(this)

    /**
     * These listener properties are copied into the pager adapter when bindItem builds it.
     * Reassigning one afterwards does not reach cards that are already built until the next
     * bindItem.
     */
    var zapActionListener: ItemActionListener<in ZapDetails>? = null
    var zapShareListener: ItemActionListener<in ZapDetails>? = null
    var zapDeleteListener: ItemActionListener<in ZapDetails>? = null
    var zapReportListener: ItemActionListener<in ZapDetails>? = null
    var zapUndoListener: ItemActionListener<in ZapDetails>? = null
    var chainItemListener: ItemActionListener<in FeedChainItem>? = null
    var tagClickListener: ItemActionListener<TaggingStickerSprites>? = null
    var linkClickListener: ItemActionListener<LinkStickerSprites>? = null
    var reactionSubject: ActionListener<String>? = null
    var pagerAdapter: ZapBackPagerAdapter? = null

    /**
     * Set by bindItem and null before the first bind. bindCtaButton and
     * getCurrentlyFocusedZapOnCorousal index it with the pager's current item.
     */
    var zapList: List<ZapDetails>? = null
    /**
     * Index of the first zap whose keyZap is true, or 0 when none is. For keyZap flags [false,
     * true, true] it is 1.
     */
    var keyZapIndex = 0
    /**
     * Holds views found under this view, keyed by resource id. No entry is ever removed, so a
     * cached view outlives any later replacement under the same id.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Sets the pager height so a card image fits. On a 1080 px wide screen at density 3,
     * imageWidth = ((1080 - 96) * 0.9) = 885. If dpToPx(36) returns 108, the height is ((108 +
     * 885) * 1.33) = 1320. The pager's params object is changed in place, so the new height
     * applies at its next layout pass.
     */
    private fun setZapBackViewContinerDimension(zapDetails: List<ZapDetails>) {
        val dpScale = Resources.getSystem().displayMetrics.density
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        // The same width formula as resizeRatio in instantiateItem, so the pager and the card
        // images agree on width.
        val imageWidth = ((size.x - 32 * dpScale).toInt() * 0.9).toInt()
        val layoutParams = (findViewCached(R.id.briraRioViewPager) as ViewPager).layoutParams
        layoutParams.height =
            ((AudioRoomCommonUtils.dpToPx(36, context) + imageWidth) * 1.33).toInt()
        // Every bind resets the back button and the reaction list to the enabled state.
        setZapViewableView(true)
    }

    /**
     * The order of steps matters. zapList must be set before bindCtaButton, which reads the
     * property rather than its argument. The adapter must be attached before currentItem is set.
     * The zap list must be non-null, because the !! throws otherwise.
     */
    override fun bindItem(feedItem: FeedChainItem) {

        val zaps = feedItem.zaps
        zapList = zaps
        // indexOfFirst returns -1 when no zap is marked, and the next line turns that into the
        // first page.
        keyZapIndex = zaps!!.indexOfFirst { it.keyZap == true }
        if (keyZapIndex < 0) keyZapIndex = 0

        // Decides whether the normal content or the undo container is visible before the content
        // is built.
        updateUndoVisibility(feedItem)
        setZapBackViewContinerDimension(zaps)
        // The adapter's init sets currentItem while the pager still holds the previous adapter, or
        // none. For that reason the current item is set to keyZapIndex again after the new adapter
        // is attached. clipChildren false lets neighbouring cards drawn by the transformer show
        // outside the pager's bounds. An offscreenPageLimit of 2 keeps two cards built on each
        // side of the current one.
        pagerAdapter = ZapBackPagerAdapter(
            context,
            zaps,
            zapActionListener,
            zapShareListener,
            zapDeleteListener,
            zapReportListener,
            zapUndoListener,
            chainItemListener,
            tagClickListener,
            linkClickListener,
            keyZapIndex,
            findViewCached(R.id.briraRioViewPager) as ViewPager
        )
        (findViewCached(R.id.briraRioViewPager) as ViewPager).adapter = pagerAdapter
        (findViewCached(R.id.briraRioViewPager) as ViewPager).currentItem = keyZapIndex
        (findViewCached(R.id.briraRioViewPager) as ViewPager).clipChildren = false
        (findViewCached(R.id.briraRioViewPager) as ViewPager).offscreenPageLimit = 2
        (findViewCached(R.id.briraRioViewPager) as ViewPager?)?.setPageTransformer(
            false,
            CoverPageTransformer(
                0.4F,
                resources.getDimensionPixelSize(R.dimen.overlap_pager_margin)
                    .toFloat(),
                0F
            )
        )
        // Runs after currentItem is set, so the CTA belongs to the starting card. Within this
        // class it is called only from bindItem, so paging does not change the CTA.
        bindCtaButton(context, zaps)
        // The header shows only when chainHeader exists and has non-empty text. A null header and
        // an empty text both hide it.
        feedItem.chainHeader?.let {
            if (!it.text.isNullOrEmpty()) {
                binding.headerTitleView.visibility = View.VISIBLE
                binding.headerTitleView.findViewById<TextView>(R.id.text_desc).text =
                    feedItem.chainHeader?.text
                // An empty or null icon URL hides the icon instead of loading nothing into it.
                if (it.iconUrl.isNullOrEmpty()) {
                    binding.headerTitleView.findViewById<ImageView>(R.id.icon).visibility =
                        View.GONE
                } else {
                    binding.headerTitleView.findViewById<ImageView>(R.id.icon).visibility =
                        View.VISIBLE
                    Glide.with(context).load(feedItem.chainHeader?.iconUrl)
                        .into(binding.headerTitleView.findViewById<ImageView>(R.id.icon))
                }
            } else binding.headerTitleView.visibility = View.GONE
        } ?: run {
            binding.headerTitleView.visibility = View.GONE
        }
    }

    /**
     * Shows either the undo container or the carousel content, never both. A null flag counts as
     * false.
     */
    fun updateUndoVisibility(zapDetails: FeedChainItem) {
        if (zapDetails.showUndoRemovingRecommendedZapView == true) {
            binding.recommendLessZapContainer.visibility = View.VISIBLE
            findViewCached(R.id.briraRioContentView)?.visibility = View.GONE
        } else {
            binding.recommendLessZapContainer.visibility = View.GONE
            findViewCached(R.id.briraRioContentView)?.visibility = View.VISIBLE
        }
    }

    /**
     * The zapList parameter is not read. The CTA comes from this.zapList at the pager's current
     * item. With an empty list, currentItem is 0 and get(0) throws IndexOutOfBoundsException.
     */
    fun bindCtaButton(context: Context, zapList: List<ZapDetails>) {
        val currentItem = (findViewCached(R.id.briraRioViewPager) as ViewPager).currentItem
        val item = this.zapList?.get(currentItem)
        val ctaDetails = item?.ctaDetails
        // Only textColor decides whether the CTA shows. Color.parseColor throws on a malformed
        // string; a missing or malformed backgroundColor leaves the CTA background uncoloured.
        if (ctaDetails?.textColor != null) {
            binding.zapLevelCta.visibility = View.VISIBLE
            Glide.with(context).load(ctaDetails.iconUrl).into(binding.ctaImage)
            binding.ctaText.text = ctaDetails.text
            binding.ctaText.setTextColor(Color.parseColor(ctaDetails.textColor))
            val gd = GradientDrawable()
            // A fresh rounded drawable is made on each call, so no background state carries over
            // from an earlier bind.
            gd.cornerRadius = AudioRoomCommonUtils.dpToPx(24, context).toFloat()
            try {
                gd.setColor(Color.parseColor(ctaDetails.backgroundColor))
            } catch (e: Exception) {
            }
            binding.zapLevelCta.background = gd
        } else {
            binding.zapLevelCta.visibility = View.GONE
        }
    }

    override fun getLayout(): View {
        return binding.root
    }

    /**
     * Same as assigning linkClickListener directly. It reaches the cards only if called before
     * bindItem builds the adapter.
     */
    fun setOnLinkClickListener(onLinkClickListener: ItemActionListener<LinkStickerSprites>) {
        linkClickListener = onLinkClickListener
    }

    fun setOnTagClickListener(onTagClickListener: ItemActionListener<TaggingStickerSprites>) {
        tagClickListener = onTagClickListener
    }

    /**
     * Switches the back button between its enabled and disabled icons and sets whether it takes
     * clicks.
     */
    fun setZapViewableView(viewable: Boolean) {
        (findViewCached(R.id.postBriraRio) as ImageView).setImageResource(
            if (viewable) R.drawable.ic_zap_back_button else R.drawable.ic_zap_back_button_disabled
        )
        (findViewCached(R.id.postBriraRio) as ImageView).isEnabled = viewable
        (findViewCached(R.id.rvZapEmojiReactionList) as ZapEmojiReactionListView?)?.let {
            // The reaction list is redrawn so that existing rows pick up the new clickable flag.
            it.adapter?.clickable = viewable
            it.adapter?.notifyDataSetChanged()
        }
    }

    override fun getBinding(): ZapBackViewBinding {
        return binding
    }

    // Looks a view up by id and caches it for later lookups
    fun findViewCached(id: Int): View? {
        // A miss is not cached, so a view that is absent now is looked up again on every call
        // until it exists.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            } else {
                return null
            }
        }
        return view
    }

    /**
     * Returns null before the first bind. It throws if the pager's current item is outside
     * zapList.
     */
    fun getCurrentlyFocusedZapOnCorousal(): ZapDetails? {
        return zapList?.get((findViewCached(R.id.briraRioViewPager) as ViewPager).currentItem)
    }

    override fun onViewAdded(view: View?) {
        super.onViewAdded(view)
    }

    /**
     * One card per zap, in list order. The listeners are fixed at construction time. keyZapIndex
     * is used only by init, and chainItemListener is not kept.
     */
    class ZapBackPagerAdapter(
        private val mContext: Context,
        val zapList: List<ZapDetails>,
        val zapActionListener: ItemActionListener<in ZapDetails>?,
        val zapShareListener: ItemActionListener<in ZapDetails>?,
        val zapDeleteListener: ItemActionListener<in ZapDetails>?,
        val zapReportListener: ItemActionListener<in ZapDetails>?,
        val zapUndoListener: ItemActionListener<in ZapDetails>?,
        chainItemListener: ItemActionListener<in FeedChainItem>?,
        private val tagClickListener: ItemActionListener<TaggingStickerSprites>?,
        val linkClickListener: ItemActionListener<LinkStickerSprites>?,
        keyZapIndex: Int,
        val viewPager: ViewPager
    ) : PagerAdapter() {

        init {
            CoroutineScope(Job() + Dispatchers.Main)
            // Sets the starting page on the pager passed in, before this adapter is attached to
            // it.
            viewPager.currentItem = keyZapIndex
        }

        companion object {
            /**
             * Finds the attached card by its Int position tag, which instantiateItem sets. The !!
             * throws if no card with that position is currently a child of the container.
             */
            fun findViewByTag(container: ViewGroup, tag: Int): View =
                container.children.find { it.tag == tag }!!

            /**
             * Toggles the options menu of the card at the given position. It looks the card up in
             * the container instead of using layout, because layout always points at the most
             * recently inflated card.
             */
            fun updateDeleteOption(
                container: ViewGroup,
                position: Int,
                item: ZapDetails
            ) {
                val rootView = findViewByTag(container, position)
                // An open menu is simply closed. The delete visibility is worked out again only
                // when the menu opens.
                if (rootView.findViewById<View>(R.id.zapOptionContainer).visibility == View.VISIBLE)
                    rootView.findViewById<View>(R.id.zapOptionContainer).visibility = View.GONE
                else {
                   rootView.findViewById<View>(R.id.zapOptionContainer).visibility =
                        View.VISIBLE
                    // Prefs must be initialised at app start. Otherwise this throws
                    // RuntimeException when the menu is opened.
                    val preferences: SharedPreferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    // Delete shows only for zaps whose profileId equals the stored primary_club
                    // string. A missing preference gives "", which never equals a non-empty
                    // profileId.
                    if (item.profileId == preferences.getString("primary_club", "")!!) {
                        rootView.findViewById<View>(R.id.zapOptionContainer)
                            .findViewById<TextView>(R.id.tv_delete).visibility =View.VISIBLE
                    }else{
                        rootView.findViewById<View>(R.id.zapOptionContainer)
                            .findViewById<TextView>(R.id.tv_delete).visibility =View.GONE
                    }

                }
            }
        }

        /**
         * Points at the card most recently inflated by instantiateItem. addLinkSticker and
         * addTagSticker draw into it, so they are correct only while that card is being built.
         */
        private lateinit var layout: View
        /**
         * Updated by the pager through setPrimaryItem to the card now in front.
         */
        var currentItemView: View? = null
        override fun getCount() = zapList.size
        /**
         * Same value as getCount, which is the number of zaps.
         */
        fun pageCount() = count

        /**
         * instantiateItem returns the card view itself as its key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        /**
         * Removes the card view that instantiateItem added, which is the object passed back here.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container as ViewPager
            container.removeView(`object` as View)
        }

        /**
         * Looks the card up by its position tag. findViewByTag throws if that card is not
         * attached.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            currentItemView = findViewByTag(container, position)
        }

        /**
         * Builds the card for one zap. It picks the layout, sizes the image, fills in the image,
         * text and stickers, wires the clicks, then adds the card to the container and returns it
         * as the key.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(mContext)
            val item = zapList[position]


            // The first and last cards get their own layouts. With 3 zaps, position 0 is zero, 2
            // is last and 1 is the middle layout. With a single zap, position 0 matches the first
            // branch.
            layout = when (position) {
                0 -> inflater.inflate(R.layout.fragment_overlap_zero, container, false)
                count - 1 -> inflater.inflate(R.layout.fragment_overlap_last, container, false)
                else -> inflater.inflate(R.layout.fragment_overlap, container, false)
            }
            // This position tag is what findViewByTag and updateDeleteOption search for later.
            layout.tag = position


            // On a 1080 px wide screen at density 3, the padding is 96, so deviceSize is 984.
            // resizeRatio is (984 * 0.9) = 885 and imageHeight is (885 * 1.33) = 1177.
            val dpScale = Resources.getSystem().displayMetrics.density
            val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val globalMarginPadding = 32 * dpScale
            val deviceSize = (size.x - (globalMarginPadding)).toInt()
            val resizeRatio = (deviceSize * 0.9).toInt()
            val imageHeight = (resizeRatio * 1.33).toInt()
            // The params are changed in place before the card is added to the container, so its
            // first layout already uses these sizes.
            layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.apply {
                width = resizeRatio
            }

            layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.apply {
                height = imageHeight
            }

            layout.findViewById<View>(R.id.privateZapView).layoutParams.apply {
                width = resizeRatio
            }


            layout.findViewById<View>(R.id.privateZapView).layoutParams.apply {
                height = imageHeight
            }


            // Only an explicit false counts as not deleted. A null deleted flag takes the else
            // branch and shows the deleted placeholder.
            if (item.deleted == false)
            {
                // A blurred thumbnail loads at IMMEDIATE priority and shows until the full image
                // replaces it.
                Glide.with(mContext).load(item.fileUrl)
                    .transform(RoundedCorners(32))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(
                        Glide.with(mContext).load(item.fileThumbnailUrl).priority(
                            Priority.IMMEDIATE
                        )
                            .transform(
                                BlurTransformation(25),
                                CenterCrop(),
                                RoundedCorners(32)
                            ),
                    )
                    .into(layout.findViewById<ImageView>(R.id.ImageBriraRioView))


                // The options button is made visible only for cards that are not deleted.
                layout.findViewById<ImageView>(R.id.zap_options).visibility =
                    View.VISIBLE
                // A non-deleted zap must carry briraRioCount and viewable. A null value throws
                // here.
                if (item.briraRioCount!! > 0) {
                    // With a count of 0 or less, this view keeps whatever visibility the layout
                    // gives it.
                    layout.findViewById<TextView>(R.id.briraRioCount).visibility =
                        View.VISIBLE


                    // apply the text
                    layout.findViewById<TextView>(R.id.briraRioCount).text =
                        mContext.resources.getString(R.string.zapping_this_text, item.briraRioCount)

                    // apply the drawable to the left of the text
                    layout.findViewById<TextView>(R.id.briraRioCount)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_zap_icon_active,
                            0,
                            0,
                            0
                        )
                }


                if (!item.viewable!!) {


                    // Loading into the same ImageView replaces the earlier request, so a card that
                    // is not viewable shows only the heavily blurred full image under the private
                    // overlay.
                    Glide
                        .with(mContext)
                        .load(item.fileUrl)
                        .transform(
                            BlurTransformation(40),
                            CenterCrop(),
                            RoundedCorners(32)
                        )
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(layout.findViewById<ImageView>(R.id.ImageBriraRioView))

                    layout.findViewById<View>(R.id.privateZapView).visibility =
                        View.VISIBLE
                } else {
                    layout.findViewById<View>(R.id.privateZapView).visibility =
                        View.GONE
                }


                // Any exception while parsing or walking the stickers is caught. The card then
                // shows whatever stickers were added before the failure.
                try {


                    if (!item.metadata?.photoEditModel.isNullOrEmpty()) {


                        // The same JSON is read twice, once into each model. Gson skips fields a
                        // model does not declare, so each pass keeps only what its own sticker
                        // type needs.
                        val gson = Gson()
                        val pma = gson.fromJson(
                            item.metadata?.photoEditModel,
                            TaggingStickerMetadata::class.java
                        )

                        val gson1 = Gson()
                        val lma = gson1.fromJson(
                            item.metadata?.photoEditModel,
                            LinkStickerMetadata::class.java
                        )


                        /**
                         * tagging sticker
                         */
                        for (i in pma!!.operations) {
                            // Only operations of the sprite type are read. A tag overlay needs a
                            // non-empty profileId and a link overlay needs a non-empty link, so a
                            // sprite with both gets two overlays.
                            if (i.type == ZapSpriteType.SPRITE.type) {
                                for (i in i.options.sprites) {
                                    if (!i.options.metadata.profileId.isNullOrEmpty()) {
                                        // The zap's id is passed on so the tag click can report
                                        // which zap it came from.
                                        addTagSticker(i, item._id)
                                    }

                                }
                            }
                        }


                        /**
                         * link sticker
                         */
                        for (i in lma!!.operations) {
                            if (i.type == ZapSpriteType.SPRITE.type) {
                                for (i in i.options.sprites) {
                                    if (!i.options.metadata.link.isNullOrEmpty()) {
                                        addLinkSticker(i)
                                    }

                                }
                            }
                        }

                    }
                } catch (e: Exception) {
                }


            } else {
                Glide.with(mContext).load(R.drawable.ic_deleted_zap_back).transform(
                    RoundedCorners(32)
                ).into(layout.findViewById<ImageView>(R.id.ImageBriraRioView))
            }


            val preferences: SharedPreferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            // A missing primary_club gives "", which only matches an empty profileId.
            val primaryClub = preferences.getString("primary_club", "")!!
            // Only anonymous == true produces bold markup, and it shows "You" when the zap's
            // profileId is the stored primary_club. For example, "<b>You</b> zapped" when pastVerb
            // is "zapped". A false or null anonymous gives plain "name verb" text.
            val userNameString =
                when (item.anonymous) {
                    true -> when (primaryClub == item.profileId) {
                        true -> {
                            "<b>" + "You" + "</b>" + " " + item.pastVerb
                        }
                        false -> {
                            "<b>" + item.userUsername + "</b>" + " " + item.pastVerb
                        }
                    }

                    else -> {
                        item.userUsername + " " + item.pastVerb
                    }
                }
            layout.findViewById<TextView>(R.id.name).apply {
                // The flags overload of fromHtml exists from API 24. Older devices use the
                // single-argument form.
                text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(userNameString, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(userNameString)
                }
            }




            layout.findViewById<TextView>(R.id.date).apply {
                text = DateTimeUtil.getRelativeTimeAgo(item.timestamp.toLong())
            }

            // In the else branch only sub_text is hidden. The container keeps the visibility it
            // has in the layout.
            if (!item.subText.isNullOrEmpty()) {
                layout.findViewById<LinearLayout>(R.id.subtext_container).visibility =
                    View.VISIBLE
                layout.findViewById<TextView>(R.id.sub_text).apply {
                    text =
                        item.subText
                }
            } else {
                layout.findViewById<TextView>(R.id.sub_text).visibility = View.GONE
            }




            // The profile picture is cropped to a circle.
            Glide.with(mContext)
                .load(item.userProfilePic)
                .circleCrop()
                .into(layout.findViewById<ImageView>(R.id.userImage))

            // cornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left.
            // Here only the two top corners are rounded, to 40 px. The gradient runs from
            // dominantDarkColor to baseGradientColor in the drawable's default top-to-bottom
            // direction.
            layout.findViewById<ConstraintLayout>(R.id.briraRioHeader).apply {
                val gd = GradientDrawable()
                val color_0 =
                    safeParseColor(item.dominantDarkColor)
                val color_1 =
                    safeParseColor(item.baseGradientColor)
                val corner = floatArrayOf(40F, 40F, 40F, 40F, 0F, 0F, 0F, 0F)
                val instance = intArrayOf(color_0, color_1)
                gd.shape = GradientDrawable.RECTANGLE
                gd.cornerRadii = corner
                gd.gradientType = GradientDrawable.LINEAR_GRADIENT


                gd.gradientType = GradientDrawable.LINEAR_GRADIENT
                gd.colors = instance
                background = gd

            }

            // Same two-colour gradient as the header, but with all four corners rounded to 40 px.
            layout.findViewById<ConstraintLayout>(R.id.briraRioContainer).apply {
                val gd = GradientDrawable()
                val color_0 =
                    safeParseColor(item.dominantDarkColor)
                val color_1 =
                    safeParseColor(item.baseGradientColor)
                val corner = floatArrayOf(40F, 40F, 40F, 40F, 40F, 40F, 40F, 40F)
                val instance = intArrayOf(color_0, color_1)
                gd.shape = GradientDrawable.RECTANGLE
                gd.cornerRadii = corner
                gd.gradientType = GradientDrawable.LINEAR_GRADIENT


                gd.gradientType = GradientDrawable.LINEAR_GRADIENT
                gd.colors = instance
                background = gd

            }

            layout.findViewById<ImageView>(R.id.ImageBriraRioView).setOnClickListener {
                // Listeners must be set before bindItem.
                zapActionListener?.onItemAction(position, item)
            }

            // Tapping the name and tapping the profile picture both go to zapShareListener with
            // this card's position and zap.
            layout.findViewById<TextView>(R.id.name).setOnClickListener {
                zapShareListener?.onItemAction(position, item)
            }

            // The lambda's value is the Unit returned by updateDeleteOption, which finds this card
            // by its position tag at click time.
            layout.findViewById<ImageView>(R.id.zap_options).setOnClickListener {
                return@setOnClickListener updateDeleteOption(
                    container,
                    position,
                    item
                )
            }

            layout.findViewById<View>(R.id.zapOptionContainer).setOnClickListener {

                return@setOnClickListener when (layout.findViewById<View>(R.id.zapOptionContainer).visibility == View.VISIBLE) {
                    true -> {
                        // The card is found by its tag at click time, so the menu that closes is
                        // the one belonging to this position.
                        val rootView = findViewByTag(container, position)
                        rootView.findViewById<View>(R.id.zapOptionContainer).visibility =
                            View.GONE
                    }
                    false -> {

                    }
                }
            }

            layout.findViewById<ImageView>(R.id.userImage)
                .setOnClickListener {
                    zapShareListener?.onItemAction(position, item)
                }

            // Tapping the username scrolls the carousel to this card.
            layout.findViewById<TextView>(R.id.zappedUsername).setOnClickListener {
                (viewPager).currentItem = position
                return@setOnClickListener Unit
            }

            // Tapping the count goes to the same listener as tapping the image.
            layout.findViewById<TextView>(R.id.briraRioCount).setOnClickListener {
                zapActionListener?.onItemAction(position, item)
            }

            // The card is not yet in the container here, so rootView is the card's own root.
            // tv_delete is therefore looked up inside this card.
            layout.findViewById<View>(R.id.zapOptionContainer).rootView.findViewById<TextView>(
                R.id.tv_delete).apply {
                setOnClickListener {

                    zapDeleteListener?.onItemAction(position, item)
                }
            }

            // As with delete, rootView still resolves to this card, because addView runs only
            // after the wiring.
            layout.findViewById<View>(R.id.zapOptionContainer).rootView.findViewById<TextView>(
                R.id.tv_share).apply {
                // Closes the menu as the options button does, then shares through the listener the
                // feed adapter gives for the share option (zapUndoListener).
                setOnClickListener {

                    updateDeleteOption(
                        container,
                        position,
                        item
                    )
                    zapUndoListener?.onItemAction(position, item)
                }
            }
            // The view added here is the same object returned as the page key for isViewFromObject
            // and destroyItem.
            container.addView(layout)
            return layout
        }

        /**
         * Lays a clickable overlay over the card image. Its size and centre are fractions of the
         * image size. With an 885 x 1177 image, dimensions (0.2, 0.1) give a 177 x 117 overlay. A
         * position of (0.5, 0.5) then gives translationX 442.5 - 88 = 354.5 and translationY 588.5
         * - 58 = 530.5.
         */
        fun addLinkSticker(item: LinkStickerSprites) {

            // Inflating with a null root ignores the layout root's own size attributes. addView
            // then gives the overlay default params, which the next lines overwrite.
            val inflaterNew = LayoutInflater.from(mContext)
            val parent = inflaterNew.inflate(R.layout.empty_tagged_view, null)
            parent.tag = "emptyTaggedView"
            // Must come before reading parent.layoutParams, which is null until the view is added.
            layout.findViewById<ConstraintLayout>(R.id.briraRioContainer).addView(parent)

            val layoutParams = parent.layoutParams
            layoutParams.width =
                (item.options.dimensions.x * layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.width).toInt()

            layoutParams.height =
                (item.options.dimensions.y * layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.height).toInt()

            parent.layoutParams = layoutParams

            // The !! throws on a missing position. The caller's catch then skips the rest of the
            // stickers.
            val x =
                (item.options?.position?.x!! * layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.width) - (
                        layoutParams.width / 2)

            val y =
                (item.options?.position?.y!! * layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.height) - (
                        layoutParams.height / 2)
            parent.translationX = x.toFloat()
            parent.translationY = y.toFloat()
            // A null rotation counts as 0, and the value is multiplied by 57.29 before use as
            // View.rotation in degrees. For example, 0.5 becomes 28.645.
            parent.rotation = (item.options?.rotation ?: 0F) * 57.29F

            // Reports -1 as the position, since the click belongs to the sticker and not to a
            // card.
            parent.setOnClickListener {
                linkClickListener?.onItemAction(-1, item)
            }

        }

        /**
         * Same placement as addLinkSticker. It also writes the zap id onto the sprite before
         * wiring the click, so tagClickListener receives a sprite that knows its zap.
         */
        fun addTagSticker(item: TaggingStickerSprites, id: String) {

            val inflaterNew = LayoutInflater.from(mContext)
            val parent = inflaterNew.inflate(R.layout.empty_tagged_view, null)
            parent.tag = "emptyTaggedView"
            layout.findViewById<ConstraintLayout>(R.id.briraRioContainer).addView(parent)

            val layoutParams = parent.layoutParams
            layoutParams.width =
                (item.options.dimensions.x * layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.width).toInt()
            layoutParams.height =
                (item.options.dimensions.y * layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.height).toInt()
            parent.layoutParams = layoutParams

            val x =
                (item.options?.position?.x!! * layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.width) - (
                        layoutParams.width / 2)

            val y =
                (item.options?.position?.y!! * layout.findViewById<ImageView>(R.id.ImageBriraRioView).layoutParams.height) - (
                        layoutParams.height / 2)
            parent.translationX = x.toFloat()
            parent.translationY = y.toFloat()
            parent.rotation = (item.options?.rotation ?: 0F) * 57.29F
            // This changes the sprite object itself, so anything else holding the same sprite sees
            // the new referrerZapID.
            item.referrerZapID = id
            parent.setOnClickListener {
                tagClickListener?.onItemAction(-1, item)
            }

        }
    }

}
