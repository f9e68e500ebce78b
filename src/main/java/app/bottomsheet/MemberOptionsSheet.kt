/*
 * Builds a bottom sheet of actions on one audio-room member. Each action row is shown or hidden
 * from the viewer's moderator flag, the permission strings, the member's role and publisher flag,
 * and the mute state passed to the constructor. onViewCreated first sets all visibility and
 * labels, then wires each row to a click handler; report and ban post events carrying the member
 * and close the sheet. Several blocks touch the same rows, so the order of those blocks decides
 * the final state. Views come from a cache filled by findCachedView and emptied in onDestroyView.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.Slider
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform

class MemberOptionsSheet(
    val member: RoomMemberInfo?,
    val isModerator: Boolean?,
    val isMuted: Boolean?,
    val permissions: List<String>?
) : BottomSheetDialogFragment() {
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Lets the framework recreate the sheet without arguments. After that every constructor value
     * is null, so permission-gated rows are hidden and member fields read as null.
     */
    constructor() : this(null, null, null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_audio_room_member_option, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The profile picture URL is null when member is null. The picture is cropped to a circle
        // and then given rounded corners of 40 pixels.
        Glide.with(requireContext()).load(member?.profilePicUrl)
            .transform(CircleCrop(), RoundedCornersTransform(40))
            .into(findCachedView(R.id.user_image) as ImageView)
        (findCachedView(R.id.user_name) as TextView).text = member?.firstName
        // Only a moderator with updatePublisher_room sees the role row. For a moderator without
        // it, the row stays at its layout default; for a non-moderator it is hidden.
        if (isModerator == true) {
            permissions?.let {
                if(it.contains("updatePublisher_room")){
                    (findCachedView(R.id.audio_looby_role_container) as LinearLayout).visibility = View.VISIBLE
                    // A publisher is offered the move to audience. Anyone else is offered the move
                    // to publisher with the publisher icon, and the mute row is hidden.
                    if (member?.publisher == true) {
                        (findCachedView(R.id.mute_action_container) as LinearLayout).visibility = View.VISIBLE
                        (findCachedView(R.id.role_text) as TextView).text =
                            resources.getString(R.string.move_audience_text)
                    } else {
                        (findCachedView(R.id.mute_action_container) as LinearLayout).visibility = View.GONE
                        (findCachedView(R.id.role_image) as ImageView).setImageDrawable(
                            resources.getDrawable(R.drawable.ic_publisher)
                        )
                        (findCachedView(R.id.role_text) as TextView).text =
                            resources.getString(R.string.move_publisher_text)
                    }
                }
            }
        }else{
            (findCachedView(R.id.audio_looby_role_container) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.mute_action_container) as LinearLayout).visibility = View.VISIBLE
        }
        (permissions ?: emptyList()).let {

            // changeRole_club alone decides the club role row; with null permissions the empty
            // list hides it.
            if(it.contains("changeRole_club")){
                (findCachedView(R.id.club_role_container) as LinearLayout).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.club_role_container) as LinearLayout).visibility = View.GONE
            }
            // Ban is offered only when the utility's ban permission check passes and the member's
            // role is not the owner role.
            if(with(AudioRoomCommonUtils) { it.hasBanMemberPermission() } && !AudioRoomCommonUtils.isOwnerRole(member?.role)){
                (findCachedView(R.id.ban_container) as LinearLayout).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.ban_container) as LinearLayout).visibility = View.GONE
            }
        }

        // The admin row toggles: an admin member gets the remove label and icon, and any other
        // role gets the make-admin ones.
        if(AudioRoomCommonUtils.isAdminRole(member?.role)){
            Glide.with(requireContext()).load(R.drawable.ic_admin_remove)
                .into(findCachedView(R.id.room_role_iv) as ImageView)
            (findCachedView(R.id.room_role_tv) as TextView).text =
                resources.getString(R.string.remove_club_admin)
        } else {
            (findCachedView(R.id.room_role_tv) as TextView).text =
                resources.getString(R.string.make_club_admin)
            Glide.with(requireContext()).load(R.drawable.ic_admin)
                .into(findCachedView(R.id.room_role_iv) as ImageView)
        }

        (this@MemberOptionsSheet.permissions ?: emptyList()).let {
            // Every branch here sets the mute row, so this block, not the moderator block above,
            // decides its final visibility.
            if(it.contains("muteMember_room")){
                if(!AudioRoomCommonUtils.isOwnerRole(member?.role)){
                    // Only an explicit false shows the row; null is treated like muted. Example:
                    // muteMember_room granted, non-owner member, isMuted null gives GONE.
                    if (isMuted == false ) {
                        (findCachedView(R.id.mute_action_container) as LinearLayout).visibility = View.VISIBLE
                    } else {
                        (findCachedView(R.id.mute_action_container) as LinearLayout).visibility = View.GONE
                    }
                } else {
                    (findCachedView(R.id.mute_action_container) as LinearLayout).visibility = View.GONE
                }
            } else {
                (findCachedView(R.id.mute_action_container) as LinearLayout).visibility = View.GONE
            }
        }
        // Unlike the blocks above, this one passes the nullable permissions list to the utility's
        // remove check as it is.
        if(with(AudioRoomCommonUtils) { permissions.hasRemoveMemberPermission() }&& !AudioRoomCommonUtils.isOwnerRole(member?.role)){
            (findCachedView(R.id.remove_container) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.remove_container) as LinearLayout).visibility = View.GONE
        }
        // The volume slider is shown only for publishers. Its label shows the value truncated to
        // an integer, so 37.8 reads as 37, and a missing audioOutputVolumeInfo starts the slider
        // at 100.
        if(member?.publisher == true){
            (findCachedView(R.id.user_volume_container) as ConstraintLayout).visibility = View.VISIBLE
            (findCachedView(R.id.userVolumeSlider) as Slider).setLabelFormatter { value -> "${value.toInt()}" }
            (findCachedView(R.id.userVolumeSlider) as Slider).value = (member?.audioOutputVolumeInfo?.toFloat() ?: 100.0f)
        }else{
            (findCachedView(R.id.user_volume_container) as ConstraintLayout).visibility = View.GONE
        }
        // Each row goes to the listener case that acts on this sheet's member and closes it.
        (findCachedView(R.id.mute_action_container) as LinearLayout).setOnClickListener(app.clicks.ActionClickListener(this, 7))

        (findCachedView(R.id.audio_looby_role_container) as LinearLayout).setOnClickListener(ActionClickListener(this, 0))
        (findCachedView(R.id.remove_container) as LinearLayout).setOnClickListener(app.tagging.ClickDispatcher(this, 6))

        (findCachedView(R.id.report_container) as LinearLayout).setOnClickListener {
            // A null member posts no report event, but the sheet still closes.
            member?.let {
                AudioRoomEventObserver.postEvent(AudioRoomEvent.ReportMemberSelected(it))
            }
           dismiss()
        }

        (findCachedView(R.id.ban_container) as LinearLayout).setOnClickListener {
            // Same rule as for report: with no member there is no ban event, yet the sheet closes.
            member?.let {
                AudioRoomEventObserver.postEvent(AudioRoomEvent.OnBanSelected(it))
            }
            dismiss()
        }

        (findCachedView(R.id.club_role_container) as LinearLayout).setOnClickListener(app.observers.ActionClickListener(this, 6))

        // The listener is added after the slider value is set above, so setting the initial volume
        // does not reach it.
        val sliderListener =  SliderVolumeListener(this@MemberOptionsSheet)
        (findCachedView(R.id.userVolumeSlider) as Slider).addOnChangeListener(sliderListener)

        (findCachedView(R.id.block_container) as LinearLayout).setOnClickListener(ActionClickListener(this, 1))

    }

    // Only views that were found are cached; misses are looked up again next time
    fun findCachedView(id : Int) : View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }
}
