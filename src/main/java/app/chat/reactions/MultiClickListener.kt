/*
 * Routes clicks for many unrelated screens through one View.OnClickListener. Each instance stores
 * an integer type code, a target (a view holder, fragment, view or adapter) and a data object.
 * onClick picks a branch by that code, casts target and data to the types that branch expects, and
 * forwards to a callback, view model, dialog or navigation call. The caller must pair the type
 * code with matching target and data objects, because each branch casts without checking and a
 * mismatch throws ClassCastException. Any type code outside 0 to 14, including negative ones,
 * falls into the account-removal branch.
 */
package app.chat.reactions

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.clubdetail.ClubDetails
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.notificaton.InAppNotificationItem
import com.dravaro.network.data.poll.PollOptionData
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.room.polls.PollsResponseFragment
import com.dravaro.ui.zap.widgets.TurnipParentZapView
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView
import com.skydoves.balloon.Balloon
import app.reactions.ReactionsAdapter as ReactionItemAdapter
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.InstituteInfo
import gg.veldafen.chat.ui.viewholder.ReactionBaseViewHolder
import gg.veldafen.streamer.network.data.stream.StreamHomeData
import gg.veldafen.streamer.ui.screenRecorder.RecordingListFragment
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import app.feed.ZapListAdapter
import roommembers.PublisherMemberViewHolder
import invite.InviteAllDialogListener as InviteAllConfirmationDialogListener
import app.profile2.ChannelAdapter as PlatformHolder
import feed.BaseFeedHolder
import feed.ZapBackViewHolder
import feed.ZapBaseViewHolder
import onboarding.list.InstituteListAdapter
import app.leaderboard.LeaderboardAdapter
import poll.PollResponsesBottomSheet
import androidx.navigation.fragment.NavHostFragment
import app.analytics3.AnalyticsApiImpl
import app.inappnotifications.InAppNotificationViewHolder
import recording.RecordingListAdapter
import app.analytics3.Property

class MultiClickListener : View.OnClickListener{

    /**
     * Selects the branch in onClick. Values 0 to 14 each have their own case, and every other
     * value reaches the else branch.
     */
    val type:Int
    val target: Any?
    val data: Any?

    constructor(type:Int,target: Any?,data:Any?){
        this.type = type
        this.target = target
        this.data = data
    }

    //(view, type, reactionsAdapter)
    constructor(data: ReactionItemAdapter, target: ReactionBaseViewHolder) {
        this.type = 11
        this.target = target
        this.data = data
    }



    override fun onClick(v: View?) {
        // Alias for target that branches 1, 7 and 14 cast with a bare `as` statement and then use
        // as the cast type.
        var view = target
        when(type){
            0 -> {
                // Branch 0 is what ReactionsAdapter in this package installs on ordinary reaction
                // rows. It reports the clicked reaction's _id, or null when getReactionAt finds no
                // reaction, such as on the header slot.
                val holder = target as ReactionBaseViewHolder
                val reactionsAdapter = data as ReactionsAdapter

                // adapterPosition is NO_POSITION while the holder has no valid position in the
                // adapter, so the click is dropped instead of indexing the list.
                val position: Int = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val clickCallback = reactionsAdapter.clickCallback
                    if (clickCallback != null) {
                        val reaction = reactionsAdapter.getReactionAt(position)
                        clickCallback.onAction(
                                position
                                , v
                                , if (reaction == null) null else reaction._id
                        )
                    }
                }

            }
            1 -> {
                // Sends the unfollow through the shared view model, then marks the cached
                // clubDetails as NOT_FOLLOWING, hides the follow request container and refreshes
                // the follow buttons. clubDetails must be non-null here, otherwise the !! throws.
                view as ClubDetailsFragment
                val clubItemd = data as ClubDetails
                view.roomSharedViewModel.followProfile(clubItemd._id,false);
                view.clubDetails!!.profileFollowState = FollowState.NOT_FOLLOWING.state
                view.requireView().findViewById<ConstraintLayout>(R.id.follow_request_container).visibility = View.GONE
                view.updateFollowButtons()
            }
            2 ->{
                // Unlike the other branches, here data is the holder and target is the
                // notification item.
                val holder = data as InAppNotificationViewHolder
                val item = target as InAppNotificationItem
                // Get zapId from the notification item
                val zapId = item.zapId
                if (zapId != null) {
                    holder.itemClickListener.openZapList(zapId) // Handle item click
                }
            }
            3 -> {
                val holder = target as PublisherMemberViewHolder
                val roomMemberInfo = data as RoomMemberInfo
                // Hands the member, together with its current muted flag, to the holder's
                // onItemClick function.
                holder.onItemClick.invoke(roomMemberInfo,roomMemberInfo.muted)
            }

            4 -> {
                val holder = target as LeaderboardAdapter.LeaderboardViewHolder
                // data must be a non-null String, or the cast throws.
                holder.listener.onImageClick(data as String)
            }

            5 -> {
                val fragment = target as PollsResponseFragment
                val pollOption = data as PollOptionData
                val users = pollOption.userList
                // Builds a bottom sheet from the option's userList and text and shows it through
                // the fragment's childFragmentManager, so the sheet belongs to that fragment
                // rather than to the activity.
                val pollResponsesBottomSheet = PollResponsesBottomSheet(users, pollOption.text)
                pollResponsesBottomSheet.show(fragment.childFragmentManager, "PollResponseBottomsheet")
            }

            6 -> {
                val holder = target as BaseFeedHolder
                val zapListAdapter = data as ZapListAdapter
                // `target` must be both a BaseFeedHolder and a ZapBaseViewHolder.
                val position = (holder as ZapBaseViewHolder).bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // A back-side holder reports its own currentZap, currentPageIndex and
                    // pagerCount. Any other holder reports the first zap of the adapter item at
                    // that position as page 0 of 1. For example, a back holder with
                    // currentPageIndex 2 and pagerCount 4 sends (position, currentZap, null, 2,
                    // 4). The front case needs a non-null, non-empty zaps list, otherwise the !!
                    // or get(0) throws.
                    if(holder is ZapBackViewHolder){
                        val listener = zapListAdapter.zapRemoveListener
                        if (listener != null) {
                            listener.onItemEvent(
                                    position,
                                    holder.currentZap!!,
                                    null,
                                    holder.currentPageIndex,
                                    holder.pagerCount
                            )
                        }
                    }else{
                        val listener = zapListAdapter.zapRemoveListener
                        if (listener != null) {
                            listener.onItemEvent(
                                    position,
                                    zapListAdapter.getItem(position).zaps!!.get(0),
                                    null,
                                    0,
                                    1
                            )
                        }
                    }
                }

            }

            7 ->{
                view as InviteAllConfirmationDialogListener
                // cancel() is used on the dialog, so any cancel listener set on it runs as well as
                // its dismissal.
                val dialog  = data as Dialog
                view.onConfirm()
                dialog.cancel()
            }

            8 -> {
                val parentZapView = target as TurnipParentZapView
                val linkData = data as LinkStickerSprites
                val linkClickListener = parentZapView.linkClickListener
                // Branches 8 and 9 both pass -1 as the first argument and do nothing when no
                // linkClickListener is set. They differ only in the type that target is cast to.
                if (linkClickListener != null) linkClickListener.onItemAction(-1, linkData)
            }

            9 -> {
                val parentZapView = target as TurnipBrirarioZapView.ZapBackPagerAdapter
                val linkData = data as LinkStickerSprites
                val linkClickListener = parentZapView.linkClickListener
                if (linkClickListener != null) linkClickListener.onItemAction(-1, linkData)
            }

            10 -> {
                val holder = target as InstituteListAdapter.InstituteViewHolder
                // data is the InstituteInfo bound to the row, and it is forwarded as the
                // selection.
                val investor = data as InstituteInfo
                val listener = holder.listener
                holder.absoluteAdapterPosition
                listener.onInstituteSelected(investor)
            }

            11 -> {
                // Same flow as branch 0 but for the other adapter type. It calls
                // reactionClickHandler and sends the reaction's item, or an empty string when
                // there is no reaction at that position.
                val reactionsAdapter = data as ReactionItemAdapter
                val holder = target as ReactionBaseViewHolder
                val position: Int = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val clickCallback = reactionsAdapter.reactionClickHandler
                    if (clickCallback != null) {
                        clickCallback.onAction(
                                position
                                , v
                                , if (reactionsAdapter.getReactionAt(position) != null) reactionsAdapter.getReactionAt(
                                position
                        )!!.item else ""
                        )
                    }
                }

            }

            12 ->{
                val holder = target as RecordingListFragment.RecordingListModel
                val recordingListAdapter = data as RecordingListAdapter
                try {

                    // Asks the system for an activity that can play the file at holder.path as
                    // MP4. setDataAndType sets the URI and the MIME type together, since calling
                    // setType alone would clear the data URI.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(holder.path))
                    intent.setDataAndType(Uri.parse(holder.path), "video/mp4")
                    recordingListAdapter.context.startActivity(intent)
                }catch (e: ActivityNotFoundException){
                    Toast.makeText(
                            recordingListAdapter.context,
                            "No Video Player Application installed", Toast.LENGTH_LONG
                    ).show()
                }
            }
            13 ->{
                val view = target as StreamGameStartFragment
                val streamHomeData = data as StreamHomeData
                // Opens the bannerUrl of the stream home data through the fragment's openUrl.
                view.openUrl(streamHomeData.bannerUrl)
            }

            14 -> {
                view as StreamerOverlayWidgetFragment
                // data is a Lazy holding the info-bar tooltip. Reading value creates the tooltip
                // if it does not exist yet, and the Balloon? cast allows null, in which case
                // nothing is dismissed.
                val changeInfoBarToolTip = data as Lazy<*>
                val context = view.requireContext()
                // Records the click as an analytics event before the tooltip is dismissed and the
                // screen navigates to the widget bottom sheet.
                val property = Property("Info Bar","Click Change Infobar")
                Log.e("AnalyticsApiImpl ", "track - (Stream Preview)  " + property)
                AnalyticsApiImpl.trackWithProperties(context, "(Stream Preview)", listOf(property))
                val balloon = changeInfoBarToolTip.value as Balloon?
                if (balloon != null) balloon.dismiss()
                // findNavController needs the fragment to sit inside a NavHostFragment whose
                // current destination has this action; otherwise navigation throws.
                NavHostFragment.findNavController(view).navigate(R.id.action_StreamerOverlayWidgetFragment_to_IxraRixWidgetBottomSheetFragment, null)
            }

            else -> {
                // Fallback for every other type code: removes a linked streaming account. Nullable
                // platform, userId and type are sent as empty strings so that every property has a
                // value.
                val holder = target as PlatformHolder
                val channels = data as StreamingAccount
                val properties = listOf(
                        Property("platform",channels.platform ?: ""),
                        Property("id",channels._id),
                        Property("email",channels.userId ?: ""),
                        Property("email",channels.type ?: "")
                )
                Log.e("AnalyticsApiImpl ", "track - Remove Account  " + properties)
                // The analytics call needs a Context from the clicked view, so it is skipped when
                // v is null. The removal callback still runs in that case.
                if (v != null) AnalyticsApiImpl.trackWithProperties(v.context, "Remove Account", properties)
                holder.onRemove.invoke(channels)
            }
        }

    }
}
