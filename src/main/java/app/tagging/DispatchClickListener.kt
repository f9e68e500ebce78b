package app.tagging

import android.app.Dialog
import android.util.Log
import android.view.View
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

	/**
	 * Each clickType expects a fixed target and payload pair; a mismatched pair is only caught as
	 * a ClassCastException when the view is clicked. Any clickType outside 0 to 13 lands in the
	 * else branch.
	 */
	override fun onClick(view: View) {
		when (clickType) {
			0 -> {
				val e = target as CustomStickerViewHolder
				e.listener.onAssetClick(payload as CustomZapAsset)
			}
			1 -> {
				val holder = target as ReactionBaseViewHolder
				val i = payload as ReactionsAdapter
				// -1 is RecyclerView.NO_POSITION: the holder is no longer bound to a row, so the
				// click is dropped.
				if (holder.adapterPosition != -1) {
					val e = i.clickListener
					e?.onClick(view)
				}
			}
			2 -> {
				val b = target as FollowMembersAdapter.MemberViewHolder
				b.listener.onMemberClick(payload as FollowMember)
			}
			3 -> {
				val b = target as AudienceMemberViewHolder
				val info = payload as RoomMemberInfo
				b.onItemClick.invoke(info, info.muted)
			}
			4 -> {
				val c = target as DonationItemViewHolder
				val items = payload as DonationItems
				val a = c.listener
				a.onItemClick(items)
			}
			5 -> {
				val c = target as app.mute.ChatMembersListAdapter.MemberViewHolder
				c.listener.onRemoveMember(payload as RoomMemberInfo)
			}
			6 -> {
				val b = target as FeedRecommendationAdapter.ProfileListHolder
				val d = b.profileCallback
				d?.onValueChanged(0, b.bindingAdapterPosition, payload as Profile)
			}
			7 -> {
				val b = target as ZapReactionAdapter.ReactionViewHolder
				val reaction = payload as UsersZapReaction
				val c = b.listener
				c?.onProfileClick(reaction.profileId)
			}
			8 -> {
				val l = target as FeedViewHolder
				val e = payload as ZapActionListener
				val parentZapDetails = l.parentZapView.parentZapDetails
				// Only a "zap" CTA counts as a zap here; a missing parent or missing CTA leaves it
				// false.
				var isZap = false
				if (parentZapDetails != null) {
					val details = parentZapDetails.ctaDetails
					if (details != null) {
						isZap = details.type == "zap"
					}
				}
				val c = l.feedType
				val f = l.parentZapView
				// A "zap" CTA shares after tagging the CTA with the parent's own id. A "link" CTA
				// deletes, and any other type does nothing.
				if (isZap) {
					val parentZapDetails1 = f.parentZapDetails
					if (parentZapDetails1 != null) {
						val details1 = parentZapDetails1.ctaDetails
						// The source id is set before onShareZap so that the listener already sees
						// it.
						details1?.sourceZapId = parentZapDetails1._id
						e.onShareZap(parentZapDetails1, c)
					}
				} else {
					if (parentZapDetails?.ctaDetails?.type == "link") {
						val parentZapDetails1 = f.parentZapDetails
						if (parentZapDetails1 != null) {
							e.onDeleteZap(parentZapDetails1, c)
						}
					}
				}
			}
			9 -> {
				val sprites = target as TaggingStickerSprites
				val view1 = payload as TurnipParentZapView
				val b = view1.parentZapDetails
				// The referrer id is attached to the sprites before they reach the tag listener;
				// with no parent job it is set to null.
				sprites.referrerZapID = b?._id
				val d = view1.tagClickListener
				d?.onItemAction(-1, sprites)
			}
			10 -> {
				val a = target as ContactPermissionListener
				val dialog = payload as Dialog
				// The accept callback runs before the dialog is dismissed.
				a.onAskAgain()
				dialog.dismiss()
			}
			11 -> {
				val b = target as BestieListAdapter.AddedBestieViewHolder
				val c = b.removeBestieListener
				b.absoluteAdapterPosition
				c.onAction(payload as BestiesContact)
			}
			12 -> {
				val c = target as ReactionPickerAdapter
				val e = payload as ReactionBaseViewHolder
				// Same NO_POSITION guard as type 1; here the holder is the payload and the adapter
				// is the target.
				if (e.adapterPosition != -1) {
					val d = c.addButtonClickListener
					d?.onClick(view)
				}
			}
			13 -> {
				val n = target as ExpandedPortraitOverlay
				val view1 = payload as View
				val a = n.viewModel
				// Toggles streaming: STOP_STREAM when the provider reports true, otherwise
				// START_STREAM.
				a.controlEvents.postValue(if (a.streamOn.invoke()) OverlayViewModel.ControlEvent.STOP_STREAM else OverlayViewModel.ControlEvent.START_STREAM)
				n.hideFrameDropAlert(view1, true)
			}
			else -> {
				val e = target as StreamerOverlayWidgetFragment
				@Suppress("UNCHECKED_CAST")
				val f = payload as Lazy<Balloon?>
				// requireContext throws if the fragment is no longer attached, so the analytics
				// call and the rest of this branch never run in that case.
				val context = e.requireContext()
				val property = Property("Custom Banner", "Click Remove CustomBanner")
				Log.e("AnalyticsApiImpl ", "track - (Stream Preview)  $property")
				AnalyticsApiImpl.trackWithProperty(context, "(Stream Preview)", property)
				// Reading the Lazy builds the balloon if it was not built yet; a null balloon is
				// skipped.
				val value = f.value
				value?.dismiss()
				e.loadOverlayUrl()
			}
		}
	}
}
