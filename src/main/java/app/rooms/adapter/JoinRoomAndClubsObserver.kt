/*
 * Observes results for RoomsListFragment, chosen by kind: kind 0 handles a join-room result, and
 * any other kind handles the user's clubs result. After a successful join it navigates to room
 * details and then resets the view model's joinRoomState to null; Loading shows the fragment's
 * spinner. The clubs result picks a primary club and stores the full club list as JSON in
 * preferences. When the zaps preference is on, it also shows a one-time coachmark balloon under
 * the profile icon. Every preference access goes through Prefs.getPreferences(), and the code
 * throws a RuntimeException when that returns null.
 */
package app.rooms.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.balloon.BalloonKey
import androidx.navigation.fragment.NavHostFragment
import com.skydoves.balloon.balloon
import com.pixplicity.easyprefs.library.Prefs
import com.google.gson.Gson
import com.dravaro.network.data.roomInvite.JoinRoomResponse
import com.dravaro.ui.main.RoomsListFragment
import com.dravaro.util.AudioRoomCommonUtils
import feature.flags.FeatureFlag
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.MyClubsResponse
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success

class JoinRoomAndClubsObserver(
    private val fragment: RoomsListFragment, private val kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // The null that the success branch resets the state to comes back here and is
                // ignored.
                val result = value as StatefulResult<*>?
                when (result) {
                    is Success -> {
                        // The generic payload is cast to JoinRoomResponse, and the club id passed
                        // to navigation falls back to an empty string when the room has no club.
                        val response = result.data as JoinRoomResponse
                        try {
                            // Any exception from navigation is caught, so the state reset below
                            // still runs.
                            NavHostFragment.findNavController(fragment).navigate(
                                RoomsListToRoomDetailsAction(
                                    response.data._id,
                                    response.data.name,
                                    response.data.agoraChannel,
                                    response.data.thumbnailUrl,
                                    false,
                                    response.data.club?._id ?: "",
                                )
                            )
                        } catch (e: Exception) {
                        }
                        // Clearing the state keeps this observer from handling the same Success a
                        // second time.
                        fragment.roomsViewModel.joinRoomState.value = null
                    }
                    is Loading -> {
                        // Loading makes the spinner visible, and no branch of this observer hides
                        // it again.
                        fragment.requireView().findViewById<View>(R.id.loading_view).visibility =
                            View.VISIBLE
                    }
                    else -> {}
                }
            }
            else -> {
                // This branch needs a non-null value, because the cast to a non-null
                // StatefulResult throws on null.
                val result = value as StatefulResult<*>
                when (result) {
                    is Success -> {
                        (result.data as MyClubsResponse).data?.let { data ->
                            if (data.clubs.isEmpty())
                                // With no clubs, the profile image is loaded with null, and no
                                // primary club, club list or coachmark is saved or shown.
                                fragment.loadProfileImage(null)
                            else {
                                val primaryPrefs = Prefs.getPreferences()
                                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                // An empty or missing primary_club value means none has been
                                // chosen yet, so the first club becomes primary.
                                if (primaryPrefs.getString("primary_club", "")!!.isEmpty()) {
                                    fragment.loadProfileImage(data.clubs[0].thumbnailUrl)
                                    fragment.savePrimaryClub(data.clubs[0])
                                } else {
                                    // Looks up the stored primary id among the returned clubs, and
                                    // a null result means that club is no longer listed. For
                                    // example, a stored id b with clubs [a, c] finds nothing, so
                                    // club a is loaded and saved as primary.
                                    val primaryClub = data.clubs.find { club ->
                                        val clubPrefs = Prefs.getPreferences()
                                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                        club._id == clubPrefs.getString("primary_club", "")!!
                                    }
                                    if (primaryClub == null) {
                                        fragment.loadProfileImage(data.clubs[0].thumbnailUrl)
                                        fragment.savePrimaryClub(
                                            data.clubs[0]
                                        )
                                    } else {
                                        fragment.loadProfileImage(primaryClub.thumbnailUrl)
                                        fragment.savePrimaryClub(
                                            primaryClub
                                        )
                                    }
                                }
                                // The whole list, not just the primary club, is serialized with
                                // Gson and written under owned_club_list with apply, which writes
                                // to disk asynchronously.
                                val clubs = Gson().toJson(data.clubs)
                                val ownedPrefs = Prefs.getPreferences()
                                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                ownedPrefs.edit().putString(
                                    "owned_club_list", clubs
                                ).apply()
                                val zapsPrefs = Prefs.getPreferences()
                                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                // The coachmark part runs only when FEATURE_ZAPS is true, and it
                                // counts as false when the preference is absent.
                                if (zapsPrefs.getBoolean(
                                        "FEATURE_ZAPS", false
                                    )
                                ) {
                                    val coachmarkPrefs = Prefs.getPreferences()
                                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                    // The coachmark is shown only once: the flag is cleared on first display
                                    val isCoachmarkShown = if (coachmarkPrefs.getBoolean(
                                            FeatureFlag.COACHMARK_PROFILE_ICON.value, true
                                        )
                                    ) {
                                        // The flag is written false here, before the visibility
                                        // check below, so from this point on the coachmark counts
                                        // as shown.
                                        val editPrefs = Prefs.getPreferences()
                                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                        editPrefs.edit().putBoolean(
                                            FeatureFlag.COACHMARK_PROFILE_ICON.value, false
                                        ).apply()
                                        true
                                    } else {
                                        false
                                    }
                                    if (isCoachmarkShown) {
                                        // Joins the coachmark sentence with the explore-my-clubs
                                        // string wrapped in bold tags, and Html.fromHtml then
                                        // turns the result into styled text.
                                        val coachMark =
                                            fragment.getString(R.string.club_position_coachmark) + "<b>" + fragment.getString(
                                                R.string.explore_my_clubs
                                            ) + "</b>"

                                        val clubCoachMarkText =
                                            Html.fromHtml(coachMark)

                                        val profileIcon =
                                            fragment.requireView().findViewById<ImageView>(
                                                R.id.ivProfile
                                            )
                                        // When the fragment is not visible, no balloon is shown on
                                        // the profile icon.
                                        if (fragment.isVisible) {
                                            // The holder's value is null-checked at each use, so a
                                            // missing balloon skips both setting the text and
                                            // showing it.
                                            val coachmarkBalloon =
                                                fragment.balloon<BalloonKey>()
                                            coachmarkBalloon.value?.getContentView()?.findViewById<TextView>(
                                                R.id.simple_text_tv
                                            )?.text =
                                                clubCoachMarkText
                                            // The balloon is anchored below the profile icon with
                                            // no horizontal offset and an 8 dp vertical offset
                                            // converted to pixels.
                                            coachmarkBalloon.value?.showAlignBottom(
                                                profileIcon,
                                                0,
                                                AudioRoomCommonUtils.dpToPx(
                                                    8,
                                                    fragment.requireContext()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
