/*
 * Dispatches row clicks for profile lists, follow recommendations, polls, zap reactions and the
 * portrait stream overlay, with clickType picking the branch. The owner, data and extra slots hold
 * different object types in each branch, and each branch casts them back with `as`. A mismatched
 * pairing throws ClassCastException when the row is tapped. Types 0 to 4 have their own branches,
 * and every other value falls through to the overlay branch.
 */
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

	override fun onClick(view: View) {
		when (clickType) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				val listener = owner as ItemClickListener<Profile>?
				val holder = data as ProfileViewHolder
				val profile = extra as Profile
				// A row bound with a null listener stays clickable but does nothing.
				if (listener != null) {
					holder.bindingAdapterPosition
					listener.onItemClick(profile)
				}
			}
			1 -> {
				@Suppress("UNCHECKED_CAST")
				val listener = owner as ItemActionListener<com.dravaro.network.data.profile.Profile>?
				val holder = data as BaseItemViewHolder
				if (listener != null) {
					val profile = extra as FollowRecommendationProfile
					// The search-result profile is copied into a new network Profile from five of
					// its fields: _id, profileId, username, name and thumbnailUrl. That copy goes
					// out with the row's current binding position.
					listener.onItemAction(holder.bindingAdapterPosition, com.dravaro.network.data.profile.Profile(profile._id, profile.profileId, profile.username, profile.name, profile.thumbnailUrl))
				}
			}
			2 -> {
				val holder = owner as PollViewHolder
				val container = extra as FrameLayout
				holder.pollListener.onPollClosed((data as PollInfoData)._id)
				// The poll container is removed from layout after the dismissal is reported.
				container.visibility = View.GONE
			}
			3 -> {
				val holder = owner as BottomSheetPollViewHolder
				val poll = data as PollInfoData
				// Only the entry's value is used, as the PollOptionInfo whose id is sent. The map
				// key is ignored.
				val entry = extra as Map.Entry<*, *>
				val pollId = poll._id
				val optionId = (entry.value as PollOptionInfo)._id
				holder.pollListener.onPollUpdated(pollId, optionId)
			}
			4 -> {
				val reaction = owner as UsersZapReaction
				val holder = data as ZapReactionAdapter.ReactionViewHolder
				val zapId = extra as String
				val userId = reaction.userId
				val preferences = Prefs.getPreferences()
				// If Prefs was never built, this click throws rather than comparing user ids.
				if (preferences == null) {
					throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
				}
				// With no stored user_id, the comparison runs against the empty default string.
				val currentUserId = preferences.getString("user_id", "")!!
				// Only the current user's own reaction reacts to the click.
				if (userId == currentUserId) {
					holder.listener?.onReactionClick(reaction, zapId)
				}
			}
			else -> {
				val overlay = owner as ExpandedPortraitOverlay
				val portraitView = data as View
				val alertView = extra as View
				// The bitrate slider is looked up inside the view passed as data, shown or hidden,
				// and then the frame-drop alert is hidden.
				overlay.toggleView(portraitView.findViewById(R.id.bitrate_slider))
				overlay.hideFrameDropAlert(alertView, true)
			}
		}
	}
}
