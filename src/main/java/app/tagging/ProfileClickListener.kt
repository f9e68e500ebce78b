package app.tagging

import android.view.View
import android.widget.FrameLayout
import app.feed.ItemActionListener
import app.polls.BottomSheetPollViewHolder
import app.polls.PollViewHolder
import com.pixplicity.easyprefs.library.Prefs
import app.rooms.adapter.BaseItemViewHolder
import sticker.ItemClickListener
import app.zapreactions.ZapReactionAdapter
import com.example.turnip_media_creator.data.Profile
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.firebaseDatabase.data.PollOptionInfo
import com.dravaro.network.data.search.FollowRecommendationProfile
import com.dravaro.network.data.zap.UsersZapReaction
import gg.veldafen.android.R
import app.audio.ExpandedPortraitOverlay

class ProfileClickListener(
		val clickType: Int,
		val owner: Any?,
		val data: Any?,
		val extra: Any?
) : View.OnClickListener {

	/**
	 * Like DispatchClickListener, clickType fixes the expected types of owner, data and extra. A
	 * wrong combination fails with ClassCastException on click.
	 */
	override fun onClick(view: View) {
		when (clickType) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				val c = owner as ItemClickListener<Profile>?
				val e = data as ProfileViewHolder
				val profile = extra as Profile
				// With no listener the click is ignored.
				if (c != null) {
					e.bindingAdapterPosition
					c.onItemClick(profile)
				}
			}
			1 -> {
				@Suppress("UNCHECKED_CAST")
				val d = owner as ItemActionListener<com.dravaro.network.data.profile.Profile>?
				val e = data as BaseItemViewHolder
				if (d != null) {
					val profile = extra as FollowRecommendationProfile
					// Only five fields of the recommendation are copied into the network Profile.
					// The position can be -1 if the holder is no longer bound.
					d.onItemAction(e.bindingAdapterPosition, com.dravaro.network.data.profile.Profile(profile._id, profile.profileId, profile.username, profile.name, profile.thumbnailUrl))
				}
			}
			2 -> {
				val g = owner as PollViewHolder
				val view1 = extra as FrameLayout
				g.pollListener.onPollClosed((data as PollInfoData)._id)
				// 8 is View.GONE, so the poll container is removed from layout after the dismissal
				// is reported.
				view1.visibility = 8
			}
			3 -> {
				val p = owner as BottomSheetPollViewHolder
				val d = data as PollInfoData
				val map = extra as Map.Entry<*, *>
				val s = d._id
				// The entry's value must be a PollOptionInfo; its key is not used.
				val s1 = (map.value as PollOptionInfo)._id
				p.pollListener.onPollUpdated(s, s1)
			}
			4 -> {
				val reaction = owner as UsersZapReaction
				val b = data as ZapReactionAdapter.ReactionViewHolder
				val s = extra as String
				val userId = reaction.userId
				val a2 = Prefs.getPreferences()
				// Prefs must be built in Application.onCreate before any reaction click, or this
				// throws.
				if (a2 == null) {
					throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
				}
				// With no stored user id this is "", so the click does nothing unless a reaction's
				// userId is also "".
				val sValue = a2.getString("user_id", "")
				val string = sValue!!
				// Only the current user's own reaction reacts to the click.
				if (userId == string) {
					val c = b.listener
					c?.onReactionClick(reaction, s)
				}
			}
			else -> {
				val n = owner as ExpandedPortraitOverlay
				val view1 = data as View
				val v = extra as View
				// The slider value is applied before the frame-drop alert is hidden.
				n.toggleView(view1.findViewById(R.id.bitrate_slider))
				n.hideFrameDropAlert(v, true)
			}
		}
	}
}
