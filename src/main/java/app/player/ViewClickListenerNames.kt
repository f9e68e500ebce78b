package app.player

import android.content.Context
import app.onboarding.FollowRecommendationViewModel
import app.onboarding.followSelectedUsersFromRecommendation
import app.streamer.overlay.Line
import app.streamer.overlay.OverlayText
import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar
import gg.veldafen.streamer.ui.elveRel.streamView.UserInfo
import onboarding.OnboardingViewModel

// The names ViewClickListener's cases give to members that their classes hold under other names.

/** The picked birthday (case 10). */
internal val OnboardingViewModel.selectedDate: Long get() = minimumBirthDateMillis

/** Follows the users picked on the recommendation screen (case 11). */
internal fun FollowRecommendationViewModel.followSelectedUsers(context: Context) = followSelectedUsersFromRecommendation(context)

/** The info bar's fields, their text and its first line, whose text is the shown value (case 22). */
internal val InfoBar.userInfos: List<UserInfo> get() = userInfoList
internal val UserInfo.data: OverlayText get() = text
internal val OverlayText.holder: Line get() = line1
internal var Line.value: String?
    get() = text
    set(value) { text = value }
