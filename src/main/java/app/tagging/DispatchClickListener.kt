/*
 * Routes clicks from many screens through one View.OnClickListener whose integer clickType picks
 * which cast and callback to run. The creator picks the type and passes the matching target and
 * payload objects. onClick then casts them back with `as`, so a pairing that does not fit the type
 * throws ClassCastException at click time, not at construction. Every type from 0 to 13 has its
 * own branch. Any other value runs the streamer-overlay branch.
 */
package app.tagging

import android.app.Dialog
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import besties.BestieListAdapter
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.chat.reactions.ReactionsAdapter
import app.club.FollowMembersAdapter
import app.listeners.ContactPermissionListener
import app.donation3.DonationItemViewHolder
import app.feed.FeedRecommendationAdapter
import app.feed.ZapActionListener
import app.mute.MembersListAdapter
import app.reactions.ReactionsAdapter as ReactionPickerAdapter
import roommembers.AudienceMemberViewHolder
import app.zapreactions.ZapReactionAdapter
import com.example.turnip_media_creator.data.CustomZapAsset
import com.dravaro.network.data.clubdetail.FollowMember
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.network.data.zap.Profile
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.UsersZapReaction
import com.dravaro.ui.room.donation.DonationItems
import com.dravaro.ui.zap.widgets.TurnipParentZapView
import com.skydoves.balloon.Balloon
import gg.veldafen.android.network.data.BestiesContact
import gg.veldafen.chat.ui.viewholder.ReactionBaseViewHolder
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import app.audio.ExpandedPortraitOverlay
import overlaycontrols.OverlayViewModel
import feed.FeedViewHolder

/**
 * Shared click listener; [clickType] selects which screen's action runs on [target] with [payload].
 */
class DispatchClickListener(
		private val clickType: Int,
		private val target: Any?,
		private val payload: Any?
) : View.OnClickListener {

	override fun onClick(view: View) {
		when (clickType) {
			0 -> {
				val holder = target as CustomStickerViewHolder
				holder.listener.onAssetClick(payload as CustomZapAsset)
			}
			1 -> {
				val holder = target as ReactionBaseViewHolder
				val adapter = payload as ReactionsAdapter
				// At NO_POSITION the holder is no longer bound to a row, so the click is dropped.
				if (holder.adapterPosition != RecyclerView.NO_POSITION) {
					adapter.clickListener?.onClick(view)
				}
			}
			2 -> {
				val holder = target as FollowMembersAdapter.MemberViewHolder
				holder.listener.onMemberClick(payload as FollowMember)
			}
			3 -> {
				val holder = target as AudienceMemberViewHolder
				val info = payload as RoomMemberInfo
				// The member's current muted flag goes to the callback together with the member,
				// so the receiver knows the state being toggled.
				holder.onItemClick.invoke(info, info.muted)
			}
			4 -> {
				val holder = target as DonationItemViewHolder
				val items = payload as DonationItems
				holder.listener.onItemClick(items)
			}
			5 -> {
				val holder = target as app.mute.ChatMembersListAdapter.MemberViewHolder
				holder.listener.onRemoveMember(payload as RoomMemberInfo)
			}
			6 -> {
				val holder = target as FeedRecommendationAdapter.ProfileListHolder
				// The first argument is always 0; the position is read when the click happens, not
				// when the listener is set.
				holder.profileCallback?.onValueChanged(0, holder.bindingAdapterPosition, payload as Profile)
			}
			7 -> {
				val holder = target as ZapReactionAdapter.ReactionViewHolder
				val reaction = payload as UsersZapReaction
				holder.listener?.onProfileClick(reaction.profileId)
			}
			8 -> {
				val holder = target as FeedViewHolder
				val listener = payload as ZapActionListener
				val parentZapDetails = holder.parentZapView.parentZapDetails
				// isZap is true only when the parent zap and its CTA details both exist and the
				// CTA type is "zap". Otherwise it stays false.
				var isZap = false
				if (parentZapDetails != null) {
					val details = parentZapDetails.ctaDetails
					if (details != null) {
						isZap = details.type == "zap"
					}
				}
				val feedType = holder.feedType
				val parentZapView = holder.parentZapView
				if (isZap) {
					val zapDetails = parentZapView.parentZapDetails
					if (zapDetails != null) {
						val ctaDetails = zapDetails.ctaDetails
						// The CTA is stamped with the parent zap's id before sharing. Example: a
						// parent with _id "a1" and CTA type "zap" leaves ctaDetails.sourceZapId =
						// "a1", then calls onShareZap.
						ctaDetails?.sourceZapId = zapDetails._id
						listener.onShareZap(zapDetails, feedType)
					}
				} else {
					// A CTA type of "link" leads to onDeleteZap. Any other type, or a missing
					// parent zap, makes the click do nothing.
					if (parentZapDetails?.ctaDetails?.type == "link") {
						val zapDetails = parentZapView.parentZapDetails
						if (zapDetails != null) {
							listener.onDeleteZap(zapDetails, feedType)
						}
					}
				}
			}
			9 -> {
				val sprites = target as TaggingStickerSprites
				val zapView = payload as TurnipParentZapView
				// The referrer becomes null when the view has no parent zap details. The sprite is
				// changed in place before it is handed on.
				sprites.referrerZapID = zapView.parentZapDetails?._id
				// -1 is passed as the position because this click does not come from an adapter
				// row.
				zapView.tagClickListener?.onItemAction(-1, sprites)
			}
			10 -> {
				val listener = target as ContactPermissionListener
				val dialog = payload as Dialog
				// The retry callback runs before the dialog closes, and the dialog closes whether
				// or not the callback shows something new.
				listener.onAskAgain()
				dialog.dismiss()
			}
			11 -> {
				val holder = target as BestieListAdapter.AddedBestieViewHolder
				val listener = holder.removeBestieListener
				holder.absoluteAdapterPosition
				listener.onAction(payload as BestiesContact)
			}
			12 -> {
				val adapter = target as ReactionPickerAdapter
				val holder = payload as ReactionBaseViewHolder
				if (holder.adapterPosition != RecyclerView.NO_POSITION) {
					adapter.addButtonClickListener?.onClick(view)
				}
			}
			13 -> {
				val overlay = target as ExpandedPortraitOverlay
				val alertView = payload as View
				val viewModel = overlay.viewModel
				// The event is chosen from the stream state at click time. If streamOn() returns
				// true, STOP_STREAM is posted; otherwise START_STREAM. postValue delivers it to
				// observers on the main thread.
				viewModel.controlEvents.postValue(if (viewModel.streamOn.invoke()) OverlayViewModel.ControlEvent.STOP_STREAM else OverlayViewModel.ControlEvent.START_STREAM)
				overlay.hideFrameDropAlert(alertView, true)
			}
			else -> {
				val fragment = target as StreamerOverlayWidgetFragment
				@Suppress("UNCHECKED_CAST")
				val balloon = payload as Lazy<Balloon?>
				val context = fragment.requireContext()
				val property = Property("Custom Banner", "Click Remove CustomBanner")
				Log.e("AnalyticsApiImpl ", "track - (Stream Preview)  $property")
				AnalyticsApiImpl.trackWithProperty(context, "(Stream Preview)", property)
				// Reading value forces the Lazy to initialise if it has not already, then the
				// balloon is dismissed if one was produced.
				balloon.value?.dismiss()
				// The overlay is reloaded after the event is logged and the balloon is gone.
				fragment.loadOverlayUrl()
			}
		}
	}
}
