/*
 * Runs one UI action on an untyped target, chosen by caseId when the Runnable is posted or called.
 * Case 6 reads a feature flag and login state from Prefs, marks the room onboarding coachmark as
 * shown, then anchors a beacon balloon on the club list and wires the balloon's and bottom sheet's
 * buttons to click handlers. Cases 7 to 11 each make one call on their target: scroll, dismiss,
 * start a transition or hide an overlay.
 */
package app.runnable

import android.graphics.drawable.TransitionDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ClickDispatcher2
import com.dravaro.ui.main.RoomsListFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import gg.veldafen.android.R
import app.inappnotifications.ClickHandler
import app.observers.ActionClickListener
import onboarding.OnBoardingBeaconBalloonFactory
import onboarding.OnBoardingBottomSheetFactory
import overlay.OverlayController
import com.pixplicity.easyprefs.library.Prefs
import tooltips.StreamerOverlayHelper
import ui.ClubInfoDialogFragment
import ui.RoomUserReportFragment

/**
 * One Runnable serves many unrelated targets, and caseId picks the action. The target must have
 * the type that its case casts to, or run() throws ClassCastException. Cases 0-5 and 12-15 and the
 * default were R8-merged library code (Lottie, AppsFlyer, Facebook login, ExoPlayer, Firebase Perf,
 * the photo editor's camera and widgets): the served libraries run their own, so they do nothing here.
 */
class DispatchRunnable(
    val target: Any,
    val caseId: Int
) : Runnable {
    /**
     * The target is only cast inside the chosen case, so a wrong target is not caught at
     * construction and fails only when run() reaches that case.
     */
    override fun run() {
        when (caseId) {
            0 -> { }
            1 -> { }
            2 -> { }
            3 -> { }
            4 -> { }
            5 -> { }
            6 -> {
                val fragment = target as RoomsListFragment
                // Every read of Prefs.getPreferences() throws if Prefs was not built in
                // Application.onCreate.
                val featurePrefs = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                // A missing FEATURE_ZAPS key reads as false, so the whole onboarding path is
                // skipped.
                if (featurePrefs.getBoolean("FEATURE_ZAPS", false)) {
                    // The room onboarding coachmark is shown once, and only to logged-in users
                    val tokenPrefs = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    // isLoggedIn is true only when access_token exists and storedStringLength
                    // returns more than zero for it; an existing key with a zero length counts as
                    // logged out.
                    val isLoggedIn = if (tokenPrefs.contains("access_token")) {
                        val tokenValuePrefs = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        androidx.activity.OutlineHelper.storedStringLength(tokenValuePrefs, "access_token", "") > 0
                    } else {
                        false
                    }
                    val coachmarkPrefs = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    // Example: coachmark flag unset and logged in gives true; once the flag is
                    // true this stays false on every later run.
                    val showCoachmark =
                        !coachmarkPrefs.getBoolean("coachmark_1_room_onboarding", false) && isLoggedIn
                    if (showCoachmark && fragment.isVisible) {
                        val shownPrefs = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // The flag is written only when the fragment is visible. A coachmark skipped
                        // because the fragment was hidden is not marked as shown and can
                        // appear later.
                        shownPrefs.edit().putBoolean("coachmark_1_room_onboarding", true).apply()
                    }
                    // The same condition is checked again after the flag write, so the flag is
                    // already saved even if a helper value or button below is null and nothing is
                    // shown.
                    if (showCoachmark && fragment.isVisible) {
                        // Each helper's value may be null, so every use below is null-safe and a
                        // null value skips that step.
                        val onBoardingBeaconBalloon = StreamerOverlayHelper(
                            fragment,
                            OnBoardingBeaconBalloonFactory::class
                        )
                        val onBoardingBottomSheet = StreamerOverlayHelper(
                            fragment,
                            OnBoardingBottomSheetFactory::class
                        )

                        // The anchor is the item view at adapter position 0 when its holder
                        // exists; with an empty or not yet laid out list it falls back to the
                        // RecyclerView itself, and that fallback cast needs clubList to be
                        // present.
                        onBoardingBeaconBalloon.value?.showAlignBottom(
                            (fragment.findCachedViewById(R.id.clubList) as RecyclerView?)
                                ?.findViewHolderForAdapterPosition(0)?.itemView
                                ?: fragment.findCachedViewById(R.id.clubList) as RecyclerView
                        )

                        // A button missing from its content view stays null and gets no listener.
                        val nextBtn =
                            onBoardingBeaconBalloon.value?.getContentView()?.findViewById<TextView>(R.id.next)
                        val skipBtn =
                            onBoardingBeaconBalloon.value?.getContentView()?.findViewById<TextView>(R.id.skip)
                        val doneBtn =
                            onBoardingBottomSheet.value?.getContentView()?.findViewById<TextView>(R.id.done)
                        // Next gets the fragment and both helpers, while skip gets only the
                        // balloon and done only the bottom sheet; the numbers pick cases inside
                        // those listener classes.
                        nextBtn?.setOnClickListener(
                            ClickHandler(
                                2,
                                fragment,
                                onBoardingBeaconBalloon,
                                onBoardingBottomSheet
                            )
                        )
                        skipBtn?.setOnClickListener(ClickDispatcher2(onBoardingBeaconBalloon, 17))
                        doneBtn?.setOnClickListener(ActionClickListener(onBoardingBottomSheet, 20))
                    }
                }
            }
            7 -> {
                (target as RoomChatFragment).scrollToBottom()
            }
            8 -> {
                (target as ClubInfoDialogFragment).dismiss()
            }
            9 -> {
                (target as RoomUserReportFragment).dismiss()
            }
            // TransitionDrawable.startTransition takes its duration in milliseconds, so the fade
            // runs for 800 ms.
            10 -> {
                (target as TransitionDrawable).startTransition(800)
            }
            11 -> {
                (target as OverlayController).hideDndOverlay()
            }
            // Cases 12 to 15 leave the target untouched, as do any caseId values not listed.
            12 -> { }
            13 -> { }
            14 -> { }
            15 -> { }
            else -> { }
        }
    }
}
