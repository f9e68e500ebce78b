/*
 * Routes many unrelated click handlers through one View.OnClickListener, picking the body by the
 * integer action code given at construction. Each case casts target and argument to the types that
 * case expects and then calls into that screen, view holder or listener. No state is shared
 * between cases and nothing is kept between clicks. A code that does not match its expected types
 * fails with ClassCastException when clicked, and any code above 11 or below 0 falls through to
 * the info bar banner branch.
 */
package app.factory

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import app.audio.ExpandedPortraitOverlay
import app.clicks.FaceSelectionCallback
import app.chat.reactions.ReactionsAdapter
import app.feed.ZapActionListener
import app.inappnotifications.FollowRequestItemViewHolder
import app.inappnotifications.InAppNotificationViewHolder
import app.mute.MembersListAdapter.ActiveMemberViewHolder
import app.observers.SelectRemoveOptionSheet
import app.streamer.overlay2.InfoBarBanner
import app.streamer.overlay2.InfoBarBannerHolder
import besties.BestieListAdapter.AddBestieViewHolder
import besties.BestieListAdapter.BestieListener
import com.example.turnip_media_creator.data.FaceItem
import com.example.turnip_media_creator.data.FaceUploadData
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.dravaro.network.data.notificaton.FollowRequestItem
import com.dravaro.network.data.notificaton.InAppNotificationItem
import com.dravaro.network.data.poll.PollSummary
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.network.data.zap.BaseFeedObject
import com.dravaro.network.data.zap.BaseZapDetails
import com.dravaro.network.data.zap.CTADetails
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.ui.room.polls.PollsResponseFragment
import com.dravaro.ui.zap.widgets.TurnipParentZapView
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView
import gg.veldafen.android.R
import gg.veldafen.android.network.data.BestiesContact
import gg.veldafen.chat.ui.viewholder.ReactionBaseViewHolder
import androidx.navigation.fragment.NavHostFragment
import feed.ZapBackViewHolder
import invite.InviteContactAdapter.ContactViewHolder
import com.dravaro.network.data.zap.invite.InviteContactList

/**
 * Click listener shared by several call sites. The [action] int selects
 * which body runs; [target] and [argument] are the captured values.
 */
class ActionClickListener(
    val action: Int,
    val target: Any,
    val argument: Any
) : View.OnClickListener {

    /**
     * The clicked view is only forwarded in case 2; every other case works purely from target and
     * argument.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The image picker library's folder click; the library serves its copy.
            }
            1 -> {
                val uploadActivity = target as AICoverCreatorActivity
                val item = argument as FaceItem
                val defaultIndex = AICoverCreatorActivity.DEFAULT_INDEX
                // A face counts as already uploaded when some entry's first component has the same
                // index. For example, item.index 3 matches an uploaded pair whose first.index is
                // 3.
                val predicate = uploadActivity.uploadedFaces.firstOrNull {
                    it.first.index == item.index
                }
                // If the face is already uploaded, the select/remove sheet is shown for it;
                // otherwise the add-or-pick flow opens for that face with a null second argument.
                if (predicate != null) {
                    SelectRemoveOptionSheet(FaceSelectionCallback(uploadActivity, item)).show(uploadActivity.supportFragmentManager, "SelectRemoveOptionBottomsheet")
                } else {
                    uploadActivity.openAddPickFriend(item, null)
                }
            }
            2 -> {
                val holder = target as ReactionBaseViewHolder
                val adapter = argument as ReactionsAdapter
                // -1 is RecyclerView's NO_POSITION, meaning the holder is not bound to an adapter
                // row, so the click is ignored.
                if (holder.getAdapterPosition() != -1) {
                    val l = adapter.clickListener
                    if (l != null) {
                        // When the adapter has no listener set, the click is dropped silently.
                        l.onClick(v)
                    }
                }
            }
            3 -> {
                val holder = target as FollowRequestItemViewHolder
                val styleIndex = FollowRequestItemViewHolder.VIEW_TYPE
                val listener = holder.itemClickListener
                val followRequestItem = argument as FollowRequestItem
                // The four fields of the follow request are passed straight to the holder's
                // listener; no other state changes here.
                listener.onRequestRemoved(
                    followRequestItem.followerProfileId,
                    followRequestItem.followerName,
                    followRequestItem.myFollowState,
                    followRequestItem.profileFollowState
                )
            }
            4 -> {
                // Unlike the other cases, the view holder arrives in argument and the data item in
                // target.
                val holder = argument as InAppNotificationViewHolder
                val viewType = InAppNotificationViewHolder.viewType
                val zapId = (target as InAppNotificationItem).zapId
                // A notification with no zapId does nothing when clicked.
                if (zapId != null) {
                    holder.itemClickListener.openZapList(zapId)
                }
            }
            5 -> {
                val pollsFragment = target as PollsResponseFragment
                val summary = argument as PollSummary
                val defaultIndex = PollsResponseFragment.DEFAULT_INDEX
                val vm = pollsFragment.responsesViewModel.value
                val requireContext = pollsFragment.requireContext()
                // These steps run in sequence on the same click: end the poll by its summary id,
                // hide the actions container, then pop this fragment off the navigation back
                // stack.
                vm.endPoll(requireContext, summary._id)
                val view = pollsFragment.findViewByIdCached(R.id.actions_container) as FrameLayout
                view.visibility = View.GONE
                NavHostFragment.findNavController(pollsFragment).popBackStack()
            }
            6 -> {
                val holder = target as ActiveMemberViewHolder
                val defaultStyle = ActiveMemberViewHolder.DEFAULT_STYLE
                val memberListener = holder.listener
                val roomMemberInfo = argument as RoomMemberInfo
                // Member removal is left entirely to the holder's listener.
                memberListener.onRemoveMember(roomMemberInfo)
            }
            7 -> {
                val holder = target as ContactViewHolder
                val style0 = ContactViewHolder.viewType
                // Uses the absolute position in the whole adapter.
                holder.followContactListener.onItemAction(holder.getAbsoluteAdapterPosition(), argument as InviteContactList)
            }
            8 -> {
                val holder = target as ZapBackViewHolder
                val listener = argument as ZapActionListener
                val defaultIndex = ZapBackViewHolder.DEFAULT_INDEX
                // The CTA type of the zap currently focused in the carousel decides the branch. A
                // null zap, null CTA or null type matches neither branch.
                val currentlyFocusedZapOnCorousal: BaseZapDetails? = holder.zapBackView.getCurrentlyFocusedZapOnCorousal()
                val ctaDetails: CTADetails? = currentlyFocusedZapOnCorousal?.ctaDetails
                val type = ctaDetails?.type
                // A type of "zap" leads to onShareZap and "link" leads to onDeleteZap; any other
                // type leaves the click without effect.
                val isZap = type == "zap"
                val feedType = holder.feedType
                val zapBackView: TurnipBrirarioZapView = holder.zapBackView
                if (isZap) {
                    // The focused zap is read again from the same view, this time as ZapDetails,
                    // which is the type the listener methods take.
                    val focusedZap: ZapDetails? = zapBackView.getCurrentlyFocusedZapOnCorousal()
                    if (focusedZap != null) {
                        val focusedCta: CTADetails? = focusedZap.ctaDetails
                        if (focusedCta != null) {
                            val feedObject: BaseFeedObject? = holder.currentZap
                            // Before sharing, the CTA is stamped with the holder's current feed
                            // object id, or null when there is none, so the share receives the
                            // source zap.
                            focusedCta.sourceZapId = feedObject?._id
                        }
                        listener.onShareZap(focusedZap, feedType)
                    }
                } else if (type == "link") {
                    val focusedZap: ZapDetails? = zapBackView.getCurrentlyFocusedZapOnCorousal()
                    if (focusedZap != null) {
                        listener.onDeleteZap(focusedZap, feedType)
                    }
                }
            }
            9 -> {
                val parentZapView = target as TurnipParentZapView
                val zapDetails = argument as ZapDetails
                val defaultCardFlags = TurnipParentZapView.defaultFlags
                // All option handling is delegated to the parent zap view.
                parentZapView.toggleZapOptions(zapDetails)
            }
            10 -> {
                val holder = target as AddBestieViewHolder
                val viewType = AddBestieViewHolder.ADD_VIEW_TYPE
                val listener: BestieListener<BestiesContact> = holder.bestieSelectedListener
                val absoluteAdapterPosition = holder.getAbsoluteAdapterPosition()
                // Only the contact is passed on; the adapter position read just above is not sent
                // to the listener.
                listener.onAction(argument as BestiesContact)
            }
            11 -> {
                val view = target as ExpandedPortraitOverlay
                val appliedView = argument as View
                // Above API 28, the overlay toggles its audio slider, which is looked up inside
                // overlayView. On API 28 and lower, the controller is reset and toggleView
                // receives null. Both paths then hide the frame-drop alert for the argument view.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    val overlayView = view.overlayView
                    view.toggleView(overlayView?.findViewById<View>(R.id.audio_slider))
                } else {
                    view.viewModel.controller.reset()
                    view.toggleView(null)
                }
                view.hideFrameDropAlert(appliedView, true)
            }
            else -> {
                // This default branch handles every code not matched above, treating the click as
                // an info bar banner selection.
                val holder = target as InfoBarBannerHolder
                val banner = argument as InfoBarBanner
                val viewType = InfoBarBannerHolder.viewType
                val listener = holder.itemSelectedListener
                // The banner callback runs first, so the selection still takes effect if the
                // analytics below fail.
                listener(banner)
                val context = holder.itemView.context
                val screenName = "Select Infobar"
                Log.e(
                    "AnalyticsApiImpl ",
                    StringBuilder("track - ").append(screenName).toString()
                )
                // Getting the analytics instance and logging the event are wrapped so that any
                // exception is only logged. The event is sent with no parameters.
                try {
                    val analytics = FirebaseAnalytics.getInstance(context)
                    val bundle: Bundle? = null
                    analytics.logEvent(screenName, bundle)
                } catch (e: Exception) {
                    Log.e("AnalyticsApiImpl", "Analytics track exception $e")
                }
            }
        }
    }
}
