/*
 * Handles clicks for many screens with one listener class: actionId picks the branch, and target
 * and payload are cast to the types that branch expects. Each branch forwards the click to a
 * method or callback on target, using payload, and several branches then dismiss a dialog,
 * snackbar or balloon. If actionId does not match the objects given at construction, the click
 * fails with ClassCastException, not the constructor. Any id above 11 falls to the custom banner
 * branch.
 */
package app.creator.overlay

import besties.BestieViewHolder
import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import app.audio.ExpandedPortraitOverlay
import app.feed.FeedRecommendationAdapter
import app.inappnotifications.FollowRequestItemViewHolder
import app.inappnotifications.InAppNotificationViewHolder
import app.reactions3.ReactionType
import app.streamer.overlay2.CustomBannerHolder
import app.streamstart.CarouselAdapter
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity
import com.google.android.material.snackbar.Snackbar
import com.dravaro.network.data.notificaton.FollowRequestItem
import com.dravaro.network.data.notificaton.InAppNotificationItem
import com.dravaro.network.data.zap.Profile
import com.dravaro.network.data.zap.ZapDetails
import com.dravaro.ui.zap.widgets.TurnipParentZapView
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R
import gg.veldafen.android.network.data.BestiesContact
import gg.veldafen.streamer.network.data.stream.CarouselData
import invite.InviteContactAdapter
import com.dravaro.network.data.zap.invite.InviteContactList
import roommembers.AudioChannelHost
import overlaycontrols.OverlayViewModel
import ui.onboarding.contactsync.OtpErrorDialog.Listener as ContactSyncDialogListener

/**
 * target and payload are untyped so one class can serve every call site, and callers must pair
 * them as the chosen branch casts them. For example, 0 needs an IdentifyUserFragment and a Bitmap.
 */
class ClickActionListener(val actionId: Int, val target: Any?, val payload: Any?) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            // Saves the picked face crop through the hosting AICoverCreatorActivity, then closes
            // the picker. requireActivity throws if the fragment is detached.
            0 -> {
                val fragment = target as IdentifyUserFragment
                val bitmap = payload as Bitmap
                (fragment.requireActivity() as AICoverCreatorActivity).saveCroppedFace(
                        fragment.face,
                        bitmap,
                        fragment.contact
                )
                fragment.dismiss()
            }
            // The wrapped action runs first with the same clicked view, and only then is the
            // snackbar dismissed.
            1 -> {
                val bar = target as Snackbar
                (payload as View.OnClickListener).onClick(v)
                bar.dismiss()
            }
            // Always passes false as the second argument, while branch 3 passes the item's own
            // anonymous flag.
            2 -> (target as FollowRequestItemViewHolder).itemClickListener.openClubDetails(
                    (payload as FollowRequestItem).followerProfileId,
                    false
            )
            // Uses only the first entry of profileList, so an empty list throws
            // IndexOutOfBoundsException.
            3 -> {
                val item = payload as InAppNotificationItem
                (target as InAppNotificationViewHolder).itemClickListener.openClubDetails(
                        item.profileList[0].profileId,
                        item.anonymous
                )
            }
            // The clicked view's id picks the reaction, so a click on R.id.claps sends CLAPS and
            // any unlisted id sends NONE. The balloon is dismissed in every case.
            4 -> {
                val host = target as AudioChannelHost
                val balloon = payload as Balloon
                val id = v.id
                if (id == R.id.love) {
                    host.sendReaction(ReactionType.LOVE.reaction)
                } else if (id == R.id.laugh) {
                    host.sendReaction(ReactionType.LAUGH.reaction)
                } else if (id == R.id.claps) {
                    host.sendReaction(ReactionType.CLAPS.reaction)
                } else if (id == R.id.hundred) {
                    host.sendReaction(ReactionType.HUNDRED.reaction)
                } else if (id == R.id.down_hand) {
                    host.sendReaction(ReactionType.HAND_DOWN.reaction)
                } else if (id == R.id.poop) {
                    host.sendReaction(ReactionType.POOP.reaction)
                } else {
                    host.sendReaction(ReactionType.NONE.reaction)
                }
                balloon.dismiss()
            }
            // The safe call skips the action when unfollowCallback is null. The position argument
            // is always 0 here, unlike branch 6.
            5 -> (target as FeedRecommendationAdapter.ProfileCardHolder).unfollowCallback?.onItemAction(
                    0,
                    payload as Profile
            )
            // absoluteAdapterPosition is read at click time, not when the listener was attached.
            6 -> (target as InviteContactAdapter.ContactViewHolder).inviteContactListener.onItemAction(
                    target.absoluteAdapterPosition,
                    payload as InviteContactList
            )
            7 -> (target as TurnipParentZapView).toggleZapOptions(payload as ZapDetails)
            8 -> (target as BestieViewHolder).listener.onAction(payload as BestiesContact)
            // target may be null, in which case the dialog is still dismissed but onConfirm is not
            // called.
            9 -> {
                val listener = target as ContactSyncDialogListener?
                val dialog = payload as Dialog

                listener?.onConfirm()
                dialog.dismiss()
            }
            // Example: with cameraOn true, CAMERA_OFF is posted, cameraOn becomes false, and the
            // controls are then refreshed.
            10 -> {
                val overlay = target as ExpandedPortraitOverlay
                val view = payload as View
                val viewModel = overlay.viewModel
                // The posted action depends on the old cameraOn value, so the flag is flipped
                // only after this.
                viewModel.controlEvents.postValue(
                        if (viewModel.cameraOn) OverlayViewModel.ControlEvent.CAMERA_OFF
                        else OverlayViewModel.ControlEvent.CAMERA_ON
                )
                viewModel.cameraOn = !viewModel.cameraOn
                // Controls are refreshed and the frame-drop alert hidden after the flag flips, so
                // they show the new state.
                overlay.toggleView(null)
                overlay.hideFrameDropAlert(view, true)
            }
            // Forwards the carousel entry unchanged to the adapter's item listener.
            11 -> (target as CarouselAdapter).itemListener.onCarouselClick(payload as CarouselData)
            else -> {
                // Reached for every actionId not matched above, and hands the Uri together with
                // the holder's itemView to customOverlaySelectedListener.
                val holder = target as CustomBannerHolder
                val uri = payload as Uri
                holder.customOverlaySelectedListener.invoke(uri, holder.itemView)
            }
        }
    }
}
