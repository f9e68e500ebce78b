/*
 * Routes a view click to one of several actions chosen by an integer id. Each branch casts the
 * untyped owner, param and data to the types it expects, so a caller must pass matching objects or
 * the click throws ClassCastException. The branches open club details, change follow-request
 * state, swap tooltips, forward an item action, pass on reaction clicks and close polls.
 */
package app.inappnotifications

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.ZapAnalytics
import app.feed.ItemActionListener
import app.listeners.SavedSearchProfileViewHolder
import app.polls.PollViewHolder
import app.polls.BottomSheetPollViewHolder
import com.pixplicity.easyprefs.library.Prefs
import app.recycler.BindableViewHolder
import app.reactions2.ReactionUsersAdapter
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.notificaton.FollowRequestItem
import com.dravaro.network.data.notificaton.InAppNotificationItem
import com.dravaro.network.data.notificaton.ProfileInfo
import com.dravaro.ui.main.RoomsListFragment
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.UserReactionValue

class ClickHandler(
    private val id:Int,
    private val owner:Any?,
    private val param:Any?,
    private val data:Any?
):View.OnClickListener{

    /**
     * The argument order differs from the primary constructor, and the FrameLayout is stored as
     * param.
     */
    constructor(owner:BindableViewHolder,data:Any?,param:FrameLayout,id:Int):this(id,owner,param,data)

    /**
     * This constructor always selects id 1, the follow-request branch, with the TextView as param.
     */
    constructor(data:Any?,owner:FollowRequestItemViewHolder,param:TextView):this(1,owner,param,data)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when(id){
            0->{
                (owner as NotificationViewHolder).itemClickListener.openClubDetails((param as ProfileInfo).profileId,(data as InAppNotificationItem).anonymous)
            }
            1->{
                (owner as FollowRequestItemViewHolder).run {
                    val item=data as FollowRequestItem
                    val view=param as TextView
                    //Analytics for the all follow requests page
                    if(item.profileFollowState!= FollowState.REQUESTED.state){
                        // Tracking is skipped when the profile state is REQUESTED, so accepting an
                        // incoming request is not logged here.
                        ZapAnalytics.trackFollowSimple(
                            ZapAnalytics(context),
                            "all_follow_requests_page",
                            "",
                            "",
                            item.followerName,
                            item._id,
                            item.profileFollowState,
                            item.myFollowState,
                            item.myFollowState== FollowState.NOT_FOLLOWING.state
                        )
                    }

                    // The first matching state wins: accept an incoming request, else cancel an
                    // outgoing one, else unfollow, else send a follow. The unfollow branch leaves
                    // myFollowState unchanged.
                    if(item.profileFollowState==FollowState.REQUESTED.state){
                        itemClickListener.onFollowAccepted(item.followerProfileId,item.followerName,item.myFollowState,item.profileFollowState)
                        // The state is updated after the listener call, so the listener receives
                        // the old states.
                        item.profileFollowState=FollowState.FOLLOWING.state
                    } else if(item.myFollowState==FollowState.REQUESTED.state){
                        item.myFollowState=FollowState.NOT_FOLLOWING.state
                        itemClickListener.onUnfollowRequested(item.followerProfileId,item.followerProfilePic,false)
                    } else if(item.myFollowState==FollowState.FOLLOWING.state){
                        //unfollow
                        itemClickListener.onUnfollowRequested(item.followerProfileId,item.followerProfilePic,true)
                    }else if(item.myFollowState!=FollowState.FOLLOWING.state){
                        // The request is marked as pending locally before onAcceptRequest is
                        // notified.
                        item.myFollowState=FollowState.REQUESTED.state
                        itemClickListener.onAcceptRequest(item.followerProfileId)
                    }
                    // The button is redrawn from the updated item in every case.
                    updateFollowButton(item,view)

                }
            }
            2->{
                val fragment=owner as RoomsListFragment
                // Reading value on these Lazy objects may create the balloons on the first click.
                param as Lazy<Balloon?>
                data as Lazy<Balloon?>
                param.value?.run {
                    dismiss()
                }
                (fragment.findCachedViewById(R.id.roomList) as RecyclerView?)?.let {
                    data.value?.run {
                        // The tooltip anchors to the first row when position 0 has a view holder,
                        // else to the list itself.
                        showAlignBottom(it.findViewHolderForAdapterPosition(0)?.itemView ?: it)
                    }
                }
            }
            3->{
                // The position is read at click time, so it follows the item after the list moves.
                param as SavedSearchProfileViewHolder
                (owner as ItemActionListener<Any?>?)?.onItemAction(param.bindingAdapterPosition, data)
            }
            4->{
                owner as UserReactionValue
                param as ReactionUsersAdapter.ReactionViewHolder
                data as String?
                val userId=owner.userId
                val preferences=Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                // Only reactions whose userId equals the stored user_id reach the listener.
                if(userId== preferences.getString("user_id", "")!!){
                    param.listener?.onReactionClick(owner,data)
                }
            }
            5->{
                data as PollInfoData
                owner as PollViewHolder
                param as FrameLayout
                // The listener is notified first, then the close frame is hidden locally.
                owner.pollListener.onPollClosed(data._id)
                param.visibility=View.GONE
            }
            else->{
                // Every id other than 0 to 5 lands here and requires a BottomSheetPollViewHolder.
                data as PollInfoData
                owner as BottomSheetPollViewHolder
                param as FrameLayout
                owner.pollListener.onPollClosed(data._id)
                param.visibility=View.GONE
            }
        }
    }
}
