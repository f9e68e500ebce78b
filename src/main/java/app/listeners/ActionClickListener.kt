/*
 * Turns one view click into one of several actions, chosen by the integer "where" given at
 * construction. The three untyped values are cast to the types each branch expects, so a caller
 * must pass them in that branch's order and types or the click throws ClassCastException. Branch 0
 * serves saved-search profile rows, branch 1 closes a poll, branch 2 opens a value picker for a
 * registration field, and branch 3 sends feed actions to the listeners held by a ZapListAdapter.
 * Any other code hands the values to OverlayController.handleNotificationClick.
 */
package app.listeners

import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.network.data.roomdetails.Fields
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.ui.room.registration.RoomRegistrationFragment

import app.feed.ItemActionListener
import app.feed.ZapAnalyticsEvent
import app.feed.ZapListAdapter
import app.selection.ValueSelectListener
import app.bottomsheet.ValueSelectSheet
import app.polls.BottomSheetPollViewHolder
import overlay.OverlayController
import feed.BaseFeedHolder
import feed.ZapBackViewHolder

import kotlin.jvm.internal.Ref

// "where" selects the click action; subject, target and payload hold the values that action works on
class ActionClickListener(
    val where: Int,
    val subject: Any?,
    val target: Any?,
    val payload: Any?
) : View.OnClickListener {

    /**
     * Poll shortcut: maps to branch 1, with the poll data as payload and the poll view as target.
     */
    constructor(pollViewHolder: BottomSheetPollViewHolder, pollData: Any?, pollView: FrameLayout) : this(1, pollViewHolder, pollView, pollData)

    override fun onClick(v: View?) {
        // Nothing is checked before casting, so the values must fit the chosen branch.
        when (where) {
            0 -> {
                // Reads the holder's position at click time, not at bind time, so a row that moved
                // since binding still reports where it is now; a null payload makes the cast to
                // Any throw.
                @Suppress("UNCHECKED_CAST")
                val listener = subject as ItemActionListener<Any>?
                val viewHolder = target as SavedSearchProfileViewHolder
                listener?.onItemAction(viewHolder.bindingAdapterPosition, payload as Any)
            }
            1 -> {
                // Reports the poll's _id to the holder's poll listener first, then hides the poll
                // view.
                val pollViewHolder = subject as BottomSheetPollViewHolder
                val pollView = target as FrameLayout
                pollViewHolder.pollListener.onPollClosed((payload as PollInfoData)._id)
                pollView.visibility = View.GONE
            }
            2 -> {   // value selection sheet for a registration field
                val fields = subject as Fields
                val textView = target as TextView
                val fragment = payload as RoomRegistrationFragment
                // indexOf gives -1 when the shown text is not one of the field's values, e.g. on
                // first display, and the sheet then receives -1 as its selection.
                val selectedValueIndex: Int = fields.values.indexOf(textView.text.toString())
                val l = ValueSelectListener(textView)
                val valueSelectSheet =
                    ValueSelectSheet()
                val args = Bundle()
                // Fields go in through the arguments bundle, while the listener and selected index
                // are set as plain properties on the sheet instance.
                args.putSerializable("fields", fields)
                valueSelectSheet.arguments = args
                valueSelectSheet.listener = l
                valueSelectSheet.selectedValueIndex = selectedValueIndex
                // The sheet is shown on the fragment's child fragment manager, reusing the
                // fragment's own tag.
                valueSelectSheet.show(fragment.childFragmentManager, fragment.tag)
            }
            3 -> {
                val feedHolder = subject as BaseFeedHolder
                val zapListAdapter = target as ZapListAdapter
                val identifier = payload as String
                // The position is read once and shared by every block below; a holder with no
                // position stops the click here.
                val adapterPosition = feedHolder.adapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) return
                // first check for the zap back action
                if (zapListAdapter.zapBackClickListener != null && identifier == ZapAnalyticsEvent.PostBriraRio.name) {
                    if(feedHolder is ZapBackViewHolder) {
                        // A ZapBackViewHolder sends its current zap, index and pager count; any
                        // other holder sends the item's first zap, index 0 and count 1; `!!`
                        // throws on a null zap or list.
                        zapListAdapter.zapBackClickListener?.onItemMoved(adapterPosition, feedHolder.currentZap!!, feedHolder.currentIndex, feedHolder.pagerCount)
                    } else {
                        zapListAdapter.zapBackClickListener?.onItemMoved(adapterPosition, zapListAdapter.getItem(adapterPosition).zaps!![0], 0, 1)
                    }
                }

                // view zap back click
                if (feedHolder is ZapBackViewHolder && zapListAdapter.viewZapBackClickListener != null && identifier == ZapAnalyticsEvent.ViewBriraRio.name) {
                    zapListAdapter.viewZapBackClickListener?.onItemAction(
                        adapterPosition,
                        feedHolder.currentZap!!
                    )
                }

                // view zap click
                if (zapListAdapter.zapClickListener != null && identifier == ZapAnalyticsEvent.ViewOriginal.name) {
                    // A null zaps list skips the callback, but an empty list still throws on
                    // get(0).
                    val zapDetails = zapListAdapter.getItem(adapterPosition).zaps?.get(0)
                    if (zapDetails != null) {
                        zapListAdapter.zapClickListener?.onItemAction(adapterPosition, zapDetails)
                    }
                }

                // share zap option
                if (zapListAdapter.shareZapOptionClickListener != null && identifier == ZapAnalyticsEvent.ZapOptionsShare.name) {
                    zapListAdapter.shareZapOptionClickListener?.onItemAction(adapterPosition, zapListAdapter.getItem(adapterPosition).zaps!![0])
                    // The holder is released after the share callback, so this order keeps the
                    // callback ahead of the release.
                    feedHolder.release()
                }

                // zap delete option
                if (zapListAdapter.zapLikeListener != null && identifier == ZapAnalyticsEvent.ZapOptionsDelete.name) {
                    // The delete identifier is delivered through zapLikeListener with the item's
                    // first zap.
                    zapListAdapter.zapLikeListener?.onItemAction(adapterPosition, zapListAdapter.getItem(adapterPosition).zaps!![0])
                }

                // recommendation less
                if(zapListAdapter.zapChainItemListener != null && identifier == ZapAnalyticsEvent.RECOMMEND_LESS.name) {
                    // This one and the later item-level blocks pass the whole FeedChainItem rather
                    // than a single zap, each through the listener it is checked against.
                    zapListAdapter.zapChainItemListener?.onItemAction(adapterPosition, zapListAdapter.getItem(adapterPosition))
                }

                // undo recommendation less
                if (zapListAdapter.zapChainDeleteListener != null && identifier == ZapAnalyticsEvent.UNDO_RECOMMEND_LESS.name) {
                    val item: FeedChainItem = zapListAdapter.getItem(adapterPosition)
                    zapListAdapter.zapChainDeleteListener?.onItemAction(adapterPosition, item)
                }

                // view zap depth
                if (zapListAdapter.zapDeleteListener != null && identifier == ZapAnalyticsEvent.ViewZapDepth.name) {
                    // The depth identifier goes to zapDeleteListener with the first zap.
                    zapListAdapter.zapDeleteListener?.onItemAction(adapterPosition, zapListAdapter.getItem(adapterPosition).zaps!![0])
                }

                // view zap profile
                if (zapListAdapter.zapLongClickListener != null && identifier == ZapAnalyticsEvent.ViewProfile.name) {
                    val zapDetails: ZapDetails?
                    zapDetails = if (feedHolder is ZapBackViewHolder) {
                        feedHolder.currentZap
                    } else {
                        zapListAdapter.getItem(adapterPosition).zaps!![0]
                    }
                    // Unlike the parent-profile block below, a null current zap here throws
                    // instead of being skipped.
                    zapListAdapter.zapLongClickListener?.onItemAction(adapterPosition, zapDetails!!)
                }

                // view parent profile
                if(zapListAdapter.zapLongClickListener != null && identifier == ZapAnalyticsEvent.ViewParentProfile.name) {
                    // Picks the zap the same way as the profile block and calls the same listener,
                    // so the listener gets identical arguments for both identifiers.
                    val zapDetails: ZapDetails?
                    zapDetails = if (feedHolder is ZapBackViewHolder) {
                        feedHolder.currentZap
                    } else {
                        zapListAdapter.getItem(adapterPosition).zaps!![0]
                    }
                    if (zapDetails != null) {
                        zapListAdapter.zapLongClickListener?.onItemAction(adapterPosition, zapDetails)
                    }
                }

                // view all recommended items
                if(zapListAdapter.recommendedProfileListener != null && identifier == ZapAnalyticsEvent.VIEW_ALL_RECOMMENDED_ITEM.name) {
                    zapListAdapter.recommendedProfileListener?.onItemAction(adapterPosition, zapListAdapter.getItem(adapterPosition))
                }

                // explore feed
                if(zapListAdapter.zapBackChainListener != null && identifier == ZapAnalyticsEvent.VIEW_EXPLORE_FEED.name) {
                    zapListAdapter.zapBackChainListener?.onItemAction(adapterPosition, zapListAdapter.getItem(adapterPosition))
                }

                // view all interest list item
                if(zapListAdapter.feedFooterListener != null && identifier == ZapAnalyticsEvent.VIEW_ALL_INTEREST_ITEM.name) {
                    zapListAdapter.feedFooterListener?.onItemAction(adapterPosition, zapListAdapter.getItem(adapterPosition))
                }

                // adding interest done
                if(zapListAdapter.zapChainListener != null && identifier == ZapAnalyticsEvent.INTEREST_ADDING_DONE.name) {
                    zapListAdapter.zapChainListener?.onItemAction(adapterPosition, zapListAdapter.getItem(adapterPosition))
                }
            }

            else -> OverlayController.handleNotificationClick(
                subject as OverlayController,
                target as NotificationManager,
                payload as Ref.ObjectRef<*>
            )
        }
    }
}
