/*
 * Drives a RecyclerView feed of zap chains and widget cards from a mutable list of FeedChainItem.
 * ZapItemTypes maps each item to a view type. onCreateViewHolder picks a layout and holder for
 * that type and wires in the adapter's listener properties and the holder's cached views. The
 * payload-aware onBindViewHolder either refreshes part of a row or binds it fully. The public
 * mutators change items in place and then send the matching notify call, so list and screen stay
 * in step only when callers go through them and set listeners before holders are created.
 */
package app.feed

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.zap.binding.CarouselBinding
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.Profile
import com.dravaro.network.data.zap.RecommendedProfileList
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.UserInterestFeedObject
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapReactions
import com.dravaro.network.data.zap.ZapStubFeedObject
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.UserInterestObject
import listeners.ItemLongClickCallback
import kotlin.math.abs
import app.listeners.ActionClickListener
import app.chat2.ReactionListener
import feed.BannerWidgetHolder
import feed.BaseFeedHolder
import feed.EmptyFeedHolder
import feed.ExploreVideoWidgetHolder
import feed.FriendsFeedFooterHolder
import feed.ParentZapHolder
import feed.RecommendedProfilesBaseHolder
import feed.RecommendedProfilesHolder
import feed.UserInterestWidgetHolder
import feed.ZapBackViewHolder
import feed.ZapBaseViewHolder
import feed.FeedViewHolder
import feed.ZapHeaderHolder
import feed.ZapItemTypes
import app.zap4.ZapReactionItem
import app.analytics2.ZapAnalytics

/**
 * items is the live backing list, mutated in place by every add, remove and replace method here,
 * so any caller holding the same list sees those changes. reactions is handed to zap holders when
 * they are created.
 */
class ZapListAdapter(
    val feedType: String,
    val items: ArrayList<FeedChainItem>,
    var reactions: List<ZapReactionItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The listener properties below are read when a holder is created or bound. Setting one later
     * only reaches rows created or bound after that.
     */
    var recommendedProfileListener: ItemActionListener<in Any>? = null
    var zapBackChainListener: ItemActionListener<in Any>? = null
    var zapChainListener: ItemActionListener<in Any>? = null

    var zapChainItemListener: ItemActionListener<in FeedChainItem>? = null
    var zapChainDeleteListener: ItemActionListener<in FeedChainItem>? = null

    var userInterestItemClickListener: ItemActionListener<in UserInterestObject>? = null

    var feedFooterListener: ItemActionListener<in Any>? = null

    @JvmField
    var zapBackClickListener: ItemMoveListener<in ZapDetails>? = null
    var zapClickListener: ItemActionListener<in ZapDetails>? = null
    @JvmField
    var viewZapBackClickListener: ItemActionListener<in ZapDetails>? = null
    @JvmField
    var shareZapOptionClickListener: ItemActionListener<in ZapDetails>? = null

    var zapLikeListener: ItemActionListener<in ZapDetails>? = null
    var zapDeleteListener: ItemActionListener<in ZapDetails>? = null

    //Listeners
    var zapAddListener: ItemEventListener<in ZapDetails>? = null
    var zapRemoveListener: ItemEventListener<in ZapDetails>? = null

    var zapLongClickListener: ItemActionListener<in ZapDetails>? = null

    var keyZapListener: ZapEventListener<in ZapDetails>? = null

    var taggingStickerSprites: ItemActionListener<in TaggingStickerSprites>? = null
    var linkStickerSprites: ItemActionListener<in LinkStickerSprites>? = null
    var actionClickListener: ZapActionListener? = null
    var profileClickListener: IndexedValueListener<in Profile>? = null
    var profileFollowListener: ItemActionListener<in Profile>? = null
    var profileUnfollowListener: ItemActionListener<in Profile>? = null

    @JvmName("setZapActionListener") // the property setter has the same JVM signature
    fun setActionClickListener(actionClickListener: ZapActionListener) {
        this.actionClickListener = actionClickListener
    }


    /**
     * Appends a stub row marked LOADING_MORE_ZAPS, but only when no item with ZapStubFeedObject
     * metadata exists yet. Calling it twice therefore adds a single indicator.
     */
    fun addLoadingIndicator() {
        Log.d(TAG, "addLoadingIndicator: ")
        val metaData = ZapStubFeedObject().apply {
            type = FeedItemType.LOADING_MORE_ZAPS.type
            // The current time in milliseconds serves as the stub's id.
            _id = System.currentTimeMillis().toString()
        }
        val indexOfAnyRemoveCard = items.indexOfLast {
            it.metaData is ZapStubFeedObject
        }

        if (indexOfAnyRemoveCard == -1) {
            //add it at end
            val item = FeedChainItem(null, 0, "", null, false, "", 0, 0, emptyList(), "none", null)
            item.metaData = metaData
            items.add(item)
            // The stub was appended last, so its position is the new size minus one, e.g. 7 after
            // growing from 6 to 7 items.
            notifyItemInserted(items.size - 1)
        }
    }


    /**
     * Appends in one block and reports the range from the first new index. Example: 10 items plus
     * 5 new gives start 10 and count 5. An empty list notifies a range of zero.
     */
    fun addZaps(zapList: List<FeedChainItem>) {
        items.addAll(zapList)
        notifyItemRangeInserted(items.size - zapList.size, zapList.size)
    }

    /**
     * An original zap comes from the chain's first zap and is stamped with the chain id. A zap back
     * comes from the holder's currently shown zap. Every other view type, and a chain with no
     * zaps, gives null.
     */
    fun findZapForHolder(holder: RecyclerView.ViewHolder, position: Int): ZapDetails? {
        val viewType = getItemViewType(position)
        val item = items[position]
        var zap: ZapDetails? = null
        if (item.zaps?.isNotEmpty() == true) {
            if (viewType == FeedItemType.ORIGINAL.value) {
                zap = item.zaps!![0]
                // Writes the chain id into the stored zap object itself, so it stays on that zap
                // after this call.
                zap.chainId = item.chainId
            } else if (viewType == FeedItemType.BRIRARIO.value && holder is ZapBackViewHolder) {
                zap = holder.currentZap
            }
        }
        return zap
    }

    /**
     * Makes the zap with this id the key zap only in the chain at position, and clears it as key
     * zap in later chains. The walk runs from position up to size minus 2, so the last item is
     * never examined. A later chain that loses its key zap promotes its next keyZappable zap and
     * recurses from that chain with the promoted id. If it has no such zap, the chain is removed.
     * Any exception is logged and swallowed, so a failure can leave the list half updated.
     */
    fun removeDuplicateZap(position: Int, id: String) {
        try {
            var index = position - 1
            while (++index <= items.size - 2) {
                val zapChainItem = items[index] as? FeedChainItem ?: continue

                if (index == position) {
                    //keep the key zap
                    zapChainItem.zaps?.forEach {
                        // At the kept chain every zap is rewritten: only the one with a matching
                        // id ends up with keyZap true, and all others become false.
                        it.keyZap = it._id == id
                    }
                    continue
                }
                var found = false
                // Only a zap that matches the id and is currently the key zap counts. A matching
                // zap that is not the key zap leaves the chain untouched.
                val zapIndex = zapChainItem.zaps?.indexOfFirst { zap ->
                    zap._id == id && zap.keyZap == true
                } ?: -1
                if (zapIndex > -1) {
                    zapChainItem.zaps!![zapIndex].keyZap = false
                    // Searches only the zaps after the cleared one. Example: [z1 key, z2 not
                    // keyZappable, z3 keyZappable] makes z3 the key zap.
                    for (i in zapIndex + 1..zapChainItem.zaps!!.size - 1) {
                        if (zapChainItem.zaps!![i].keyZappable == true) {
                            zapChainItem.zaps!![i].keyZap = true
                            found = true
                            // The recursion starts at this chain, so this chain keeps z3 as its
                            // key zap while later chains lose z3 as theirs.
                            removeDuplicateZap(index, zapChainItem.zaps!![i]._id)
                            break
                        }
                    }
                    //no later key-zappable zap in this chain, so the chain is dropped
                    if (!found) {
                        Log.d(TAG, "removeDuplicateForId: remove at $position")
                        items.removeAt(index)
                        notifyItemRemoved(index)
                        // Removal shifts the following chain into this index. Stepping back makes
                        // the pre-increment in the loop revisit it instead of skipping it.
                        index--
                    }
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "removeDuplicateForId: ", e)
        }

    }

    /**
     * Removes only the last stub row found. Does nothing when there is none.
     */
    fun removeLoadingIndicator() {
        Log.d(TAG, "removeLoadingIndicator: ")
        val indexOfAnyRemoveCard = items.indexOfLast {
            it.metaData is ZapStubFeedObject
        }
        if (indexOfAnyRemoveCard != -1) {
            items.removeAt(indexOfAnyRemoveCard)
            notifyItemRemoved(indexOfAnyRemoveCard)
        }
    }

    /**
     * Every view gets the click listener. The touch listener is added only to original-zap
     * holders, only for the ViewBriraRio event, and only if viewZapBackClickListener is already set
     * when this runs.
     */
    fun setupClickListener(view: View, holder: BaseFeedHolder, eventName: String) {
        if (holder is FeedViewHolder && viewZapBackClickListener != null &&
            eventName == ZapAnalyticsEvent.ViewBriraRio.name
        ) {
            view.setOnTouchListener(ZapTouchListener(holder, this))
        }
        // ZapTouchListener always returns false, so the view's normal touch handling still runs
        // and this click listener still fires after a tap.
        view.setOnClickListener(ActionClickListener(3, holder, this, eventName))
    }

    /**
     * Delegates to setFreshZapList, which performs the full-list notify.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitZaps(zapList: ArrayList<FeedChainItem>) = setFreshZapList(zapList)

    /**
     * Replaces the whole list and rebinds everything. zapList must not be the same list object as
     * items, because items is cleared before zapList is copied in. Afterwards, if the first chain
     * has a zap with keyZap true, the first such zap is reported to keyZapListener with position
     * 0, index 0, the chain's zap count, an empty string and the chain id.
     */
    fun setFreshZapList(zapList: ArrayList<FeedChainItem>) {
        items.clear()
        items.addAll(zapList)
        notifyDataSetChanged()
        Log.d(TAG, "setFreshZapList: " + zapList.size)
        if (zapList.size > 0) {
            val zapChainItem = zapList.get(0);
            // A first chain with null zaps ends the method without reporting any key zap.
            val zaps = zapChainItem.zaps ?: return
            zaps.firstOrNull {
                it.keyZap?:false
            }?.also {zap ->
                keyZapListener?.onZapEvent(0, 0, zap, zaps.size,
                    "", zapChainItem.chainId)
            }
        }
    }



    fun setZapBackClickListener(zapBackClickListener: ItemMoveListener<in ZapDetails>) {
        this.zapBackClickListener = zapBackClickListener
    }

    fun setShareZapOptionClickListener(ShareZapOptionClickListener: ItemActionListener<in ZapDetails>) {
        this.shareZapOptionClickListener = ShareZapOptionClickListener
    }

    fun setViewZapBackClickListener(viewZapBackClickListener: ItemActionListener<in ZapDetails>) {
        this.viewZapBackClickListener = viewZapBackClickListener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateReactionList(reactions: List<ZapReactionItem>) {
        Log.d(TAG, "updateReactionList: ${reactions.size}")
        this.reactions = reactions
        notifyDataSetChanged()
    }

    /**
     * RecyclerView binds through the payload overload further down, which does not call this
     * method, so all binding work happens there.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val zapHolder = holder as BaseFeedHolder
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Unmatched view type values map to UNKNOWN, which falls into the else branch and yields a
        // banner holder.
        val mViewType = FeedItemType.values().firstOrNull {
            it.value == viewType
        } ?: FeedItemType.UNKNOWN
        // Local copies fix the values that this holder receives at creation.
        val reactions = reactions
        val feedType = feedType

        val holder: BaseFeedHolder = when (mViewType) {
            FeedItemType.ORIGINAL -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.zap_list_view_item,
                    parent,
                    false
                )
                FeedViewHolder(binding, reactions, feedType)
            }
            FeedItemType.BRIRARIO -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.zap_back_list_item_view,
                    parent,
                    false
                )
                ZapBackViewHolder(binding, reactions, feedType)
            }
            FeedItemType.GRAND_PARENT -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.grand_parent_list_item_view,
                    parent,
                    false
                )
                ParentZapHolder(binding, reactions, feedType)
            }
            FeedItemType.HEADER -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.zap_header_list_item_view,
                    parent,
                    false
                )
                ZapHeaderHolder(binding)
            }
            FeedItemType.SUGGESTED_PROFILE -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.recommended_profile_list_item_view,
                    parent,
                    false
                )
                RecommendedProfilesHolder(binding)
            }
            FeedItemType.EXPLORE_REDIRECT -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.explore_widget_in_feed_list_item,
                    parent,
                    false
                )
                ExploreVideoWidgetHolder(binding)

            }
            FeedItemType.USER_INTEREST_WIDGET -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.user_interest_widget_list_item_view,
                    parent,
                    false
                )
                UserInterestWidgetHolder(binding)
            }
            FeedItemType.FRIENDS_FEED_FOOTER -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.friends_feed_footer_list_item,
                    parent,
                    false
                )
                FriendsFeedFooterHolder(binding)
            }
            // The explore feed header reuses the user interest widget layout and holder, so both
            // types behave alike in binding and in interest updates.
            FeedItemType.EXPLORE_FEED_HEADER -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.user_interest_widget_list_item_view,
                    parent,
                    false
                )
                UserInterestWidgetHolder(binding)
            }
            FeedItemType.LOADING_MORE_ZAPS -> {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    inflater,
                    R.layout.loading_more_zaps_list_view_item,
                    parent,
                    false
                )
                EmptyFeedHolder(binding)
            }

            FeedItemType.BANNER -> {
                val binding = DataBindingUtil.inflate<CarouselBinding>(
                    inflater,
                    R.layout.feed_banners_list_item,
                    parent,
                    false
                )
                BannerWidgetHolder(binding, feedType)
            }
            else -> {
                val binding = DataBindingUtil.inflate<CarouselBinding>(
                    inflater,
                    R.layout.feed_banners_list_item,
                    parent,
                    false
                )
                BannerWidgetHolder(binding, feedType)
            }
        }

        // viewCache maps an event name to either one View or a list of views. Each of those views
        // gets click handling under that name in the loop below.
        val views = holder.viewCache

        // These are copies of the adapter's current listeners at creation. A holder reused later
        // keeps the listeners it got here, even if the adapter's properties change.
        if (holder is ZapBackViewHolder) {
            val listener = viewZapBackClickListener
            val longClickListener = zapLongClickListener
            val likeListener = zapLikeListener
            val shareItemListener = shareZapOptionClickListener
            val chainItemListener = zapChainItemListener
            val zapEventListener = keyZapListener
            holder.zapBackView.let {
                it.zapActionListener = listener
                it.zapShareListener = longClickListener
                it.zapDeleteListener = likeListener
                it.zapReportListener = likeListener
                it.zapUndoListener = shareItemListener
                it.chainItemListener = chainItemListener
            }
            holder.zapActionListener = zapEventListener
        }

        if (holder is ZapBaseViewHolder) {
            taggingStickerSprites?.let {
                // Generics are erased at runtime, so this cast only narrows the declared type and
                // performs no check.
                @Suppress("UNCHECKED_CAST")
                holder.setTagClickListener(it as ItemActionListener<TaggingStickerSprites>)
            }
            linkStickerSprites?.let {
                @Suppress("UNCHECKED_CAST")
                holder.setLinkClickListener(it as ItemActionListener<LinkStickerSprites>)
            }
            actionClickListener?.let {
                holder.setRecommendLessListener(it)
            }
        }
        // Banner holders take the action listener directly, and get null if none is set yet.
        if (holder is BannerWidgetHolder) {
            holder.listener = actionClickListener
        }


        // Values that are neither a View nor a List are skipped. Inside a list, only View elements
        // get a click listener.
        views.forEach {
            val eventName = it.key
            when (it.value) {
                is View -> {
                    val view = it.value as View
                    setupClickListener(view, holder, eventName)
                }
                is List<*> -> {
                    val views = it.value as List<*>
                    views.forEach {
                        if (it is View) {
                            setupClickListener(it, holder, eventName)
                        }
                    }
                }
            }
        }
        return holder
    }

    /**
     * Copies the new reactions onto every zap with the same id in every chain. Each match sends
     * the REACTIONS_ON_ZAP_BACK payload, which makes the bind reload that row's whole zap list. A
     * chain holding the id twice is notified twice.
     */
    fun updateZapReactions(zap: ZapDetails) {
        items.forEachIndexed { index, feedChainItem ->
            if ((feedChainItem.zaps?.size ?: 0) > 0) {
                for (zapDetails in feedChainItem.zaps!!) {
                    if (zapDetails._id == zap._id) {
                        zapDetails.reactions = zap.reactions
                        notifyItemChanged(index, FeedAction.REACTIONS_ON_ZAP_BACK)
                    }
                }
            }
        }
    }

    /**
     * Marks each topic of interest widgets and explore headers as selected when its id is in
     * selectedInterests. A null list clears every selection. No notify is sent here, so visible
     * rows show the change only on their next bind.
     */
    fun updateSelectedInterests(selectedInterests: ArrayList<UserInterestObject>?) {
        items.forEach {
            val itemType = ZapItemTypes.getItemType(it)
            if (itemType == FeedItemType.USER_INTEREST_WIDGET.value ||
                itemType == FeedItemType.EXPLORE_FEED_HEADER.value
            ) {
                (it.metaData as? UserInterestFeedObject)?.data?.topics?.forEach {
                    val match =
                        selectedInterests?.firstOrNull { interest1 ->
                            it._id == interest1._id
                        }
                    it.isSelected = match != null
                }
            }
        }
    }

    /**
     * Flags interest selection as finished and rebinds that row fully. Items of other types, or
     * with other metadata, are left unchanged and not notified.
     */
    fun markInterestSelectionCompleted(position: Int) {
        val chainItem = items[position]
        val itemType = ZapItemTypes.getItemType(chainItem)
        if (itemType == FeedItemType.USER_INTEREST_WIDGET.value ||
            itemType == FeedItemType.EXPLORE_FEED_HEADER.value
        ) {
            (chainItem.metaData as? UserInterestFeedObject)?.also {
                it.hasCompletedSelectingInterest = true
                notifyItemChanged(position)
            }
        }
    }

    /**
     * With payloads only the first one is read and only part of the row is refreshed. Without
     * payloads the row is bound fully. Each payload case casts the holder to the type it needs, so
     * a payload must be sent only to rows with that holder type, or the cast throws.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        val baseFeedHolder = holder as BaseFeedHolder
        val zaps = items
        if (payloads.isNotEmpty()) {
            val action = payloads[0]
            if (action == FeedAction.REACTIONS_ON_ZAP_BACK) {
                val zapBaseViewHolder = baseFeedHolder as ZapBaseViewHolder
                // Both reaction payloads reload the holder with the chain's full zap list, which
                // must be non-null here.
                zapBaseViewHolder.setZapDetails(zaps[position].zaps!!)
            } else if (action == FeedAction.REACTIONS_ON_ORIGINAL_ZAP) {
                val zapBaseViewHolder = baseFeedHolder as ZapBaseViewHolder
                zapBaseViewHolder.setZapDetails(zaps[position].zaps!!)
            } else if (action == FeedAction.UNDO_REMOVE_RECOMMENDED_ZAP) {
                //unhide card
                val feedChainItem = zaps[position]
                val zapBaseViewHolder = baseFeedHolder as ZapBaseViewHolder
                zapBaseViewHolder.showUndoRecommendView(feedChainItem)
            } else if (action == FeedAction.RECOMMENDED_PROFILE_FOLLOW_STATE) {
                val feedChainItem = zaps[position]
                val zapBaseViewHolder = baseFeedHolder as RecommendedProfilesBaseHolder
                // The follow-state and removal payloads both expect RecommendedProfileList
                // metadata on the item.
                zapBaseViewHolder.refreshProfiles(feedChainItem.metaData as RecommendedProfileList)
            } else if (action == FeedAction.REMOVE_RECOMMENDED_PROFILE) {
                val feedChainItem = zaps[position]
                val zapBaseViewHolder = baseFeedHolder as RecommendedProfilesBaseHolder
                zapBaseViewHolder.showProfiles(feedChainItem.metaData as RecommendedProfileList)
            }
        } else {
            val isHeaderView = baseFeedHolder is ZapHeaderHolder //dont show anything on header
            if (!isHeaderView && baseFeedHolder is ZapBaseViewHolder)
                // The first argument is true when the first zap's viewable is false, and false
                // when viewable is true or missing. When the first zap has no reactions, an empty
                // ZapReactions with count 0 is bound.
                baseFeedHolder.setReactions(
                    zaps[position]?.zaps?.get(0)?.viewable?.let { !it } ?: false,
                    zaps[position]?.zaps?.get(0)?.reactions ?: ZapReactions().apply {
                        count = 0
                        topReactions = emptyList()
                        userReaction = UserZapReaction()
                    },
                    ReactionListener(this, baseFeedHolder, 1),
                    View.OnClickListener {
                        ZapAnalytics(baseFeedHolder.itemView.context).trackSimpleEvent("ArCountClick")
                    },
                    ItemLongClickCallback<String> {
                        // A long press on a reaction reports the row's zap (a zap-back row's focused zap).
                        val pos = baseFeedHolder.bindingAdapterPosition
                        // The position is read when the long press happens, so it follows later
                        // inserts and removals. A row no longer in the adapter is ignored.
                        if (pos != RecyclerView.NO_POSITION) zapLongClickListener?.onItemAction(pos, findZapForHolder(baseFeedHolder, pos))
                    },
                    ZapItemClickListener(baseFeedHolder, this)
                )
            if (!isHeaderView && baseFeedHolder is RecommendedProfilesBaseHolder) {
                baseFeedHolder.setListeners(
                    profileClickListener,
                    profileFollowListener,
                    profileUnfollowListener,
                    recommendedProfileListener
                )
            }
            if (baseFeedHolder is UserInterestWidgetHolder) {
                baseFeedHolder.binding.onUserInterestItemClickListener = userInterestItemClickListener
            }
            // bind runs for every holder type, including headers, after the type-specific
            // listeners are set.
            baseFeedHolder.bind(zaps[position], position)
        }
    }

    fun getItem(position: Int): FeedChainItem {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The type comes from the item through ZapItemTypes, the same mapping that
     * updateSelectedInterests and markInterestSelectionCompleted use.
     */
    override fun getItemViewType(position: Int): Int {
        return ZapItemTypes.getItemType(items[position])
    }

    // Treats a short touch that barely moves sideways as a tap that opens the zapbacks of the item
    class ZapTouchListener constructor(
        private val holder: BaseFeedHolder,
        private val adapter: ZapListAdapter,
    ) :
        View.OnTouchListener {
        /**
         * The down values are overwritten on each new touch, and only the latest gesture is
         * compared at ACTION_UP.
         */
        private var downX = 0f
        private var downY = 0f
        private var upX = 0f
        private var upY = 0f
        private var downTime = 0L
        private var upTime = 0L
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event == null) {
                return false
            }
            when (event.action) { // when user first touches the screen we get x and y coordinate
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    downTime = System.currentTimeMillis()
                }
                MotionEvent.ACTION_UP -> {
                    upX = event.x
                    upY = event.y
                    upTime = System.currentTimeMillis()
                    // The cast holds because setupClickListener attaches this listener only to
                    // FeedViewHolder.
                    val position = (holder as FeedViewHolder).adapterPosition
                    val difference = abs(upX - downX)
                    val elapsedTime = upTime - downTime
                    // Only horizontal movement and time are checked. Example: down at x=100 and up
                    // at x=150 after 400 ms gives 50 < 80 and 400 < 1000, which counts as a tap. A
                    // move to x=190 does not.
                    val isClick = difference < 80 && elapsedTime < 1000L
                    if (isClick && position != RecyclerView.NO_POSITION) {
                        // The first zap of the chain at the current position is passed. A chain
                        // with no zaps triggers nothing.
                        val mData = adapter.getItem(position).zaps?.firstOrNull()

                        if (mData != null) {
                            adapter.viewZapBackClickListener?.onItemAction(position, mData)
                        }
                    }
                }
            }
            return false
        }
    }

    companion object {
        /**
         * Log tag shared by every log call in this adapter.
         */
        private const val TAG = "ZapListAdapter"
    }
}
