/*
 * Routes a view click to one of several actions picked by the integer kind. The slots target, item
 * and argument carry different objects for each kind, and each branch casts them with as. Types
 * that don't match the kind throw ClassCastException when the view is clicked, not when the router
 * is built. Kinds 0 to 6 have their own branches, and every other value, negative ones included,
 * goes to the payment banner branch. The router keeps no state beyond its four constructor values
 * and changes the objects it was given directly.
 */
package app.inappnotifications

import app.analytics2.ZapAnalytics
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.network.data.notificaton.InAppNotificationItem
import com.dravaro.network.data.notificaton.ProfileInfo
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.network.data.zap.ZapReactions
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView
import com.dravaro.util.ZapReactionUtil
import com.skydoves.balloon.Balloon
import app.feed.ItemActionListener
import follow.FollowUserAdapter
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.RecommendedUserBaseData
import app.listeners.ProfileViewHolder
import app.streamer.overlay2.StreamerOverlayPaymentWidgetFragment
import app.polls.PollViewHolder
import app.polls.BottomSheetPollViewHolder
import com.pixplicity.easyprefs.library.Prefs
import app.raisedhands.RaisedHandsAdapter
import viewholders.BaseFollowViewHolder
import app.recycler.BindableViewHolder
import feed.ZapBackViewHolder
import listeners.ActionListener

class ClickRouter(private val kind: Int, private val target: Any?, private val item: Any?, private val argument: Any?) : View.OnClickListener {

    /**
     * Reorders the arguments so the holder becomes target and the container becomes item, the
     * layout the poll branches (kinds 3 and 4) expect with a FrameLayout and a PollInfoData.
     */
    constructor(holder: BindableViewHolder, argument: Any?, container: FrameLayout, kind: Int) : this(kind, holder, container, argument)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = target as NotificationViewHolder
                val profile = item as ProfileInfo
                val notification = argument as InAppNotificationItem
                // Kind 0 is used by NotificationViewHolder's description area; it passes the
                // profile id and the notification's anonymous flag to the holder's listener.
                holder.itemClickListener.openClubDetails(profile.profileId, notification.anonymous)
            }
            1 -> {
                val listener = target as ItemActionListener<Any?>?
                val holder = item as ProfileViewHolder
                // A null listener makes the click do nothing. The position is read at click time,
                // so it follows later moves of the row.
                listener?.onItemAction(holder.bindingAdapterPosition, argument)
            }
            2 -> {
                val member = target as RoomMemberInfo
                val handView = item as ImageView
                val holder = argument as RaisedHandsAdapter.RaisedHandViewHolder
                // The hand view shows the new value at once, but the listener is called before
                // publisher is flipped, so it sees the old value. For example, publisher true
                // gives toggle false, the view is deselected, the listener runs with publisher
                // still true, and publisher is then set to false.
                val shoutoutToggle = !member.publisher
                handView.isSelected = shoutoutToggle
                holder.listener?.onShoutOutToggle(member)
                member.publisher = shoutoutToggle
            }
            3 -> {
                val holder = target as PollViewHolder
                val container = item as FrameLayout
                val poll = argument as PollInfoData
                // Kinds 3 and 4 differ only in holder type: the poll id is reported closed, then
                // its container is hidden without waiting for any result.
                holder.pollListener.onPollClosed(poll._id)
                container.visibility = View.GONE
            }
            4 -> {
                val holder = target as BottomSheetPollViewHolder
                val container = item as FrameLayout
                val poll = argument as PollInfoData
                holder.pollListener.onPollClosed(poll._id)
                container.visibility = View.GONE
            }
            5 -> {
                val fallbackClickListener = target as View.OnClickListener
                val holder = item as ZapBackViewHolder
                @Suppress("UNCHECKED_CAST")
                val actionListener = argument as ActionListener<String>
                // Signed-in users get the reaction grid; others go through the fallback click listener
                val isSignedIn = Prefs.contains("access_token") && Prefs.getString("access_token", "").isNotEmpty() && Prefs.contains("primary_club_token") && Prefs.getString("primary_club_token", "").isNotEmpty()
                // Both tokens must exist and be non-empty; otherwise the click goes unchanged to
                // the fallback listener.
                if (isSignedIn) {
                    val zapBackView = holder.zapBackView
                    val feedType = holder.feedType
                    val feedPosition = holder.feedPosition
                    val reactions = holder.reactionList
                    val binding = zapBackView.binding
                    val visibility = binding.rvAllEmojiReactionList.visibility
                    // The grid toggles: a visible grid is hidden along with its container,
                    // otherwise it is filled and shown.
                    if (visibility == View.VISIBLE) {
                        binding.rvAllEmojiReactionList.visibility = View.GONE
                        binding.allReactionListContainer.visibility = View.GONE
                    } else {
                        binding.position = feedPosition
                        // Analytics gets the zap at the pager's current page, that page index, and
                        // a page count that falls back to 1 when the pager has no adapter. zapList
                        // is asserted non-null here.
                        ZapAnalytics(zapBackView.context).clickAddReaction(zapBackView.zapList!![binding.briraRioViewPager.currentItem], feedType, feedPosition, binding.briraRioViewPager.currentItem, zapBackView.pagerAdapter?.pageCount() ?: 1)
                        val reactionList = ZapReactionUtil.loadZapReactions(zapBackView.context, reactions)
                        val zapReactions = ZapReactions()
                        zapReactions.count = reactionList.size
                        zapReactions.allReactions = reactionList
                        // The action listener is stored on the zap view before the grid appears,
                        // so reactions picked from the grid reach the listener of this click.
                        zapBackView.reactionSubject = actionListener
                        binding.rvAllEmojiReactionList.setMaxSpanSize(4)
                        binding.rvAllEmojiReactionList.updateReactions(zapReactions, ZapEmojiReactionListView.ReactionLayoutType.GRID)
                        binding.rvAllEmojiReactionList.visibility = View.VISIBLE
                        binding.allReactionListContainer.visibility = View.VISIBLE
                        binding.rvAllEmojiReactionList.setEmojiReactionClickListener(zapBackView.reactionClickListener)
                        binding.rvAllEmojiReactionList.setReactionViewType(2)
                    }
                } else {
                    fallbackClickListener.onClick(view)
                }
            }
            6 -> {
                val holder = target as BaseFollowViewHolder
                val actionValue = item as String
                val adapter = argument as FollowUserAdapter
                val position = holder.adapterPosition
                // The action string selects which adapter listener fires, and the item at the
                // holder's adapter position is cast to the type that listener takes. Any other
                // action string does nothing.
                if (actionValue == BaseFollowViewHolder.Action.SHOW_MORE.value) adapter.recommendedUsers?.onItemAction(position, adapter.items[position] as RecommendedUserBaseData)
                if (actionValue == BaseFollowViewHolder.Action.FOLLOW.value) adapter.followUsers?.onItemAction(position, adapter.items[position] as FollowUserData)
            }
            else -> {
                val paymentFragment = target as StreamerOverlayPaymentWidgetFragment
                val uri = item as Uri
                val balloon = argument as Lazy<Balloon?>
                // Reading value creates the lazy balloon if it was never built, and a null balloon
                // is skipped. The chosen banner uri is then stored in the shared view model.
                balloon.value?.dismiss()
                paymentFragment.sharedViewModel.value.selectedBannerUri.value = uri
            }
        }
    }
}
