package app.club.nav

import app.analytics.EventTracker
import com.dravaro.ui.club.ClubDetailsFragment

/**
 * Listener for the unfollow confirmation sheet; toggles the follow state of the club.
 */
class ClubUnfollowListener(private val fragment: ClubDetailsFragment) : EventTracker {

    /**
     * Both arguments are ignored. The call only toggles the club's follow state.
     */
    override fun trackEvent(profileId: String, thumbnail: String) {
        fragment.toggleFollow()
    }
}
