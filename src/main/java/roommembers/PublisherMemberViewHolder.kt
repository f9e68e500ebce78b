/*
 * Binds one publisher row of the member list from a RoomMemberInfo: name, avatar, mute icon,
 * speaking indicator and latest reaction. The row tag caches uid plus role, and the reaction image
 * tag caches the reaction last shown. Binds with unchanged data therefore skip reloading and
 * reanimating. Taps pass the member's muted flag to onItemClick, and the speaking animation is
 * shared from the adapter.
 */
package roommembers

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import app.reactions3.reactionIconRes
import app.reactions3.ReactionType
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R

class PublisherMemberViewHolder(
    val view: View,
    private val roomMembersViewAdapter: RoomMembersViewAdapter,
    private val context: Context,
    val onItemClick: (RoomMemberInfo, Boolean) -> Unit,
    private val nameMap: Map<String, String>?
) : BaseMemberViewHolder(view) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun bind(data: Any?) = with(view) {
        // A null item or a non-RoomMemberInfo item makes this cast throw.
        val info = data as RoomMemberInfo
        val animationSet = roomMembersViewAdapter.animationSet

        // Name and avatar are only rebound when the member or their role changed
        val shouldUpdate = view.tag != info.agoraUid.toString() + info.role

        if (shouldUpdate) {
            // Storing the key before rebinding lets the next bind of this member and role skip
            // this block.
            view.tag = info.agoraUid.toString() + info.role
            AudioRoomCommonUtils.setRoleText(
                context,
                info.role,
                info.firstName,
                findViewById<TextView>(R.id.name),
                nameMap
            )

            // Glide bypasses its memory cache here and shows the logo while the picture loads.
            Glide.with(context)
                .load(info.profilePicUrl)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_turnip_logo)
                .into(findViewById<ImageView>(R.id.profile_icon))
        }
        
        // The listener is rebound each time so a recycled row never reports the previous member.
        findViewById<ConstraintLayout>(R.id.person_view).setOnClickListener { onItemClick.invoke(info, info.muted) }

        // This mute icon is unconditional, unlike the speaking indicator, which also depends on
        // volume.
        findViewById<ImageView>(R.id.user_mute_state).isVisible = info.muted

        // Speaking indicator for unmuted members above the volume threshold
        if (!info.muted && info.getVolumeInfoInt() > 20) {
            // The animation runs only when the indicator first appears, not on every volume
            // update.
            if (findViewById<ImageView>(R.id.speech_indicator).visibility == View.GONE) {
                findViewById<ImageView>(R.id.speech_indicator).apply {
                    visibility = View.VISIBLE
                    startAnimation(animationSet)
                }
            }
        } else {
            // An unmuted member at volume 30 shows the indicator, while volume 20 or a muted
            // member hides it.
            findViewById<ImageView>(R.id.speech_indicator).visibility = View.GONE
        }

        // An empty string or NONE falls through to the hide branch, like null.
        info.interaction?.takeIf { it.isNotEmpty() && it != ReactionType.NONE.reaction }?.let {
            // If the tag already matches, the icon and the animation are left alone.
            val shouldUpdateIcon = findViewById<ImageView>(R.id.reaction_publisher).tag != it
            if (shouldUpdateIcon) {
                findViewById<ImageView>(R.id.reaction_publisher).tag = it
                findViewById<ImageView>(R.id.reaction_publisher).isVisible = true

                findViewById<ImageView>(R.id.reaction_publisher).setImageResource(
                    reactionIconRes(it)
                )

                AnimationUtils.loadAnimation(context, R.anim.reactions_scale_animation).let {
                    findViewById<ImageView>(R.id.reaction_publisher).startAnimation(it)
                }
            }
        } ?: run {
            findViewById<ImageView>(R.id.reaction_publisher).isVisible = false
            // Clearing the tag lets the same reaction show and animate again later.
            findViewById<ImageView>(R.id.reaction_publisher).tag = ReactionType.NONE.reaction
        }
    }
}
