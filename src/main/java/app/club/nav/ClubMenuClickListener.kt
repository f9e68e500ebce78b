/*
 * Handles menu clicks on ClubDetailsFragment by action code: 0 opens the college page, 1 follows
 * or unfollows the club, 2 logs a create-zap click and opens zap creation in the profile tabs, and
 * other codes open the member list with false, where the FAB listener passes true. For a followed
 * private club, unfollowing goes through UnfollowConfirmationBottomSheet, whose
 * ClubUnfollowListener calls toggleFollow on the same fragment.
 */
package app.club.nav

import android.view.View
import app.analytics.UnfollowConfirmationBottomSheet
import app.analytics2.ProfileZapsFragment
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.zap3.FeedType
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.ui.club.ClubDetailsFragment
import gg.veldafen.auth.util.AuthPrefsUtil
import org.json.JSONObject

class ClubMenuClickListener(private val fragment: ClubDetailsFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.openCollegePage()
            }
            1 -> {
                // If the user is following the club and it is a private one, we need to show
                // a bottom sheet to confirm unfollow.
                val clubDetails = fragment.clubDetails!!
                if (clubDetails.myFollowState == FollowState.FOLLOWING.state &&
                    fragment.clubDetails!!.private
                ) {
                    UnfollowConfirmationBottomSheet(
                        fragment.clubDetails!!._id,
                        fragment.clubDetails!!.thumbnailUrl,
                        ClubUnfollowListener(fragment),
                    ).show(fragment.childFragmentManager, "UnFollowConfirmationBottomSheet")
                } else {
                    // If the club is not followed, or it is public, the follow state toggles at
                    // once with no confirmation.
                    fragment.toggleFollow()
                }
            }
            2 -> {
                val size = fragment.tabFragments.size
                var i = 0
                // Every ProfileZapsFragment tab gets its own events and its own openCreateZap call. If
                // there is no such tab, the click does nothing.
                while (i < size) {
                    if (fragment.tabFragments[i] is ProfileZapsFragment) {
                        val frag = fragment.tabFragments[i] as ProfileZapsFragment
                        val ctx = frag.context
                        // Two parallel payloads are built: a Property list for trackWithProperties
                        // and a JSONObject for the mixpanel call. Both carry the primary club as
                        // the profile id and the current user id.
                        val globalEvent: MutableList<Property> = ArrayList()
                        val event = JSONObject()
                        globalEvent.add(Property("profile", AuthPrefsUtil.getPrimaryClub()))
                        globalEvent.add(Property("user", AuthPrefsUtil.getUserId()))
                        event.put("profile_id", AuthPrefsUtil.getPrimaryClub())
                        event.put("user_id", AuthPrefsUtil.getUserId())
                        val str = FeedType.PROFILE.feedType
                        event.put("page_type", str)
                        // page_type always goes into the JSON, but it is added to the Property
                        // list only when it is non-null.
                        if (str != null) {
                            globalEvent.add(Property("page_type", str))
                        }
                        // Without a context, the trackWithProperties event is skipped, but the
                        // mixpanel event and openCreateZap still run.
                        if (ctx != null) {
                            AnalyticsApiImpl.trackWithProperties(ctx, "click_create_zap", globalEvent)
                        }
                        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
                        mixpanel?.track("click_create_zap", event)
                        frag.openCreateZap(null, null)
                    }
                    i++
                }
            }
            else -> {
                // Fallback for any action code other than 0, 1 and 2.
                fragment.openClubMembers(false)
            }
        }
    }
}
