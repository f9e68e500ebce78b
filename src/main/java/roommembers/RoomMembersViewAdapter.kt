/*
 * Shows a room's members in a RecyclerView by flattening publishers, an optional audience header,
 * audience rows and a counter row into one typed list. updateMembersView rebuilds that list from
 * the member lists and applies the mute, volume and output-volume maps to it. updateCollapsedCount
 * either refreshes two rows or triggers a full rebuild. onCreateViewHolder picks a view holder by
 * row type, and member clicks reach the listener through onUserProfileClicked.
 */
package roommembers

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.ui.room.details.RoomMemberViewType
import com.dravaro.ui.room.details.RoomMembersInfoWithViewType
import gg.veldafen.android.R
import java.util.ArrayList

class RoomMembersViewAdapter(
  private val context: Context,
  val publisherMembers: MutableList<RoomMemberInfo>,
  val audienceMembers: MutableList<RoomMemberInfo>,
  var mutedStates: Map<Int, Boolean>?,
  var volumeInfo: Map<Int, Int>?,
  var audioOutputVolumes: Map<Int, Int>?,
  val localAgoraUid: Int,
  val listener: OnUserProfileClickListener?,
  private val threshold: Int,
  var labels: Map<String, String>?,
) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Fades in from transparent while scaling from 80% to full size around the view's centre over
   * 200 ms.
   */
  val animationSet: AnimationSet = AnimationSet(true).apply {
    duration = 200
    addAnimation(AlphaAnimation(0.0f, 1.0f))
    addAnimation(ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
  }
  /**
   * Backs every adapter position; getItemViewType and onBindViewHolder index into it, and only
   * updateMembersView rebuilds it.
   */
  val items = ArrayList<RoomMembersInfoWithViewType>()

  interface OnUserProfileClickListener {
    fun onUserProfileClick(data: RoomMemberInfo, showName: Boolean)
  }

  /**
   * Clicks on the local user's own row are dropped, so the listener only hears about other
   * members.
   */
  fun onUserProfileClicked(userInfo: RoomMemberInfo, showName: Boolean) {
    if (localAgoraUid != userInfo.agoraUid) {
      listener?.onUserProfileClick(userInfo, showName)
    }
  }

  var audienceExpanded = false
  var hasAudience = false
  var roleIconMap: Map<String, String> = emptyMap()

  fun updateCollapsedCount() {
    // Example: totalCount 50, threshold 20, 5 publishers and 10 audience gives 50 - 15 = 35
    // members not loaded.
    val collapsedCount = totalMemberCount - publisherMembers.size - audienceMembers.size
    Log.d("RoomMembersViewAdapter", "onCountUpdatedCollapsedMember: $collapsedCount ")
    // The last row being the counter means the list was built in the collapsed state.
    val wasCollapsed = itemCount > 0 && getItemViewType(itemCount - 1) == RoomMemberViewType.AUDIENCE_COUNTER.value
    val collapsed = collapsedCount > 0
    // A light refresh is used only when the collapsed state is unchanged and the count moved by at
    // least 3 either way; otherwise the rows themselves must change.
    if (collapsed == wasCollapsed && (collapsedCount >= 3 || collapsedCount <= -3)) {
      notifyItemChanged(itemCount - 1)
      // Position publisherMembers.size is the audience header row, the first row after all
      // publishers.
      notifyItemChanged(publisherMembers.size)
    } else {
      updateMembersView()
    }
  }

  fun updateMembersView() {
    Log.d("RoomMembersViewAdapter", "updateMembersView: ${audienceMembers} $publisherMembers")
    // Rows are rebuilt from scratch in the order: publishers, header, audience, counter.
    items.clear()
    publisherMembers.forEach { publisher ->
      items.add(RoomMembersInfoWithViewType(RoomMemberViewType.PUBLISHER, publisher))
    }

    // Audience rows are built only when the room has an audience. Otherwise only publishers are listed.
    if (hasAudience) {
      items.add(RoomMembersInfoWithViewType(RoomMemberViewType.AUDIENCE_HEADER, null))
      // Keep the local user at the top of the audience list
      val localAudience = audienceMembers.indexOfFirst { it.agoraUid == localAgoraUid }
      // Index 0 needs no move and -1 means the local user is not in the audience; this reorders
      // the caller's audienceMembers list itself.
      if (localAudience > 0) {
        val localAudienceMember = audienceMembers[localAudience]
        audienceMembers.removeAt(localAudience)
        audienceMembers.add(0, localAudienceMember)
      }
      // The counter row is added only when more members exist than are loaded.
      if (totalMemberCount > (audienceMembers.size + publisherMembers.size)) {
        audienceMembers.forEach { audience ->
          items.add(RoomMembersInfoWithViewType(RoomMemberViewType.AUDIENCE, audience))
        }
        items.add(RoomMembersInfoWithViewType(RoomMemberViewType.AUDIENCE_COUNTER, null))
      } else {
        audienceMembers.forEach { audience ->
          items.add(RoomMembersInfoWithViewType(RoomMemberViewType.AUDIENCE, audience))
        }
      }
    }

    // State maps are applied after the rows exist so they can be matched against the new items.
    mutedStates?.let { updateMuted(items, it, null) }
    volumeInfo?.let { updateVolumeInfo(items, it, null) }
    audioOutputVolumes?.let { updateAudioOutputVolume(items, it, null) }
    notifyDataSetChanged()
  }

  var totalCount = 0

  // Uses the loaded member count until the reported total reaches the threshold
  val totalMemberCount
    get() = if (totalCount < threshold) audienceMembers.size + publisherMembers.size else totalCount

  override fun getItemViewType(position: Int): Int {
    return items[position].memberViewType.value
  }

  override fun getItemCount() = items.size

  /**
   * Header and counter rows bind with null data.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as BaseMemberViewHolder).bind(items[position].data)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      RoomMemberViewType.PUBLISHER.value -> {
        // Each holder gets the labels map current at creation; reassigning labels later does not
        // reach holders already created.
        PublisherMemberViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_audio_lobby_publisher_view, parent, false),
          this,
          context,
          ::onUserProfileClicked,
          labels
        )
      }
      RoomMemberViewType.AUDIENCE_HEADER.value -> {
        AudienceHeaderViewHolder(
          LayoutInflater.from(parent.context).inflate(R.layout.item_audio_lobby_header_view, parent, false),
          this,
        )
      }
      RoomMemberViewType.AUDIENCE.value -> {
        AudienceMemberViewHolder(
          LayoutInflater.from(parent.context).inflate(R.layout.item_audio_lobby_audience_view, parent, false),
          this,
          context,
          ::onUserProfileClicked,
          labels
        )
      }
      RoomMemberViewType.AUDIENCE_COUNTER.value -> OverflowViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_audio_lobby_expand_audience, parent, false),
        context,
        this,
      )
      else -> PublisherMemberViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_audio_lobby_publisher_view, parent, false),
        this,
        context,
        ::onUserProfileClicked,
        labels
      )

    }
  }
}
