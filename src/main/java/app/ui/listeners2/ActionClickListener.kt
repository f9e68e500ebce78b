/*
 * Routes a view click to one of many screen-specific actions, chosen by an integer code given at
 * construction together with the object the action runs on. onClick switches on that code, casts
 * the stored target to the type that code expects, and runs a short action on it, such as
 * dismissing a sheet, navigating, writing preferences, or posting player or overlay state. The
 * caller must pair code and target correctly, because each branch casts with as and a mismatched
 * target throws ClassCastException only when the click happens. Codes 0 to 23 have their own
 * branches, and every other code falls through to the progress dialog branch.
 */
package app.ui.listeners2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.ui.room.video.VideoPlayerFragment
import com.dravaro.ui.settings.RoomMembersFragment
import com.dravaro.ui.settings.RoomSettingsFragment
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.EnterOtpFragment
import gg.veldafen.android.ui.onBoarding.FeatureOnBoardingActivity
import gg.veldafen.android.ui.onBoarding.PhoneNumberSignupFragment
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo
import gg.veldafen.streamer.data.CustomRTMP
import gg.veldafen.streamer.ui.kyc.registration.KYCRegistrationFragment
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.streamOngoing.StreamOngoingFragment
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamerGameSelectFragment
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import kotlinx.coroutines.launch
import app.analytics3.AnalyticsApiImpl
import app.signin2.SignInDialog
import bitrate2.RecordBitrateDialog
import ui.onboarding.contactsync.MandatorySyncContactsFragment
import onboarding.list.AllCountryListBottomSheet
import signin.SignInBottomSheet
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlaybackState
import app.clicks2.MemberOptionsBottomSheet
import onboarding.CountrySelectionListener
import overlaycontrols.OverlayViewModel
import overlaycontrols.OverlayIconsController
import app.player.PlayerSyncController
import com.pixplicity.easyprefs.library.Prefs
import app.profile2.ProgressDialogFragment
import app.streamer.rtmp.RtmpBottomSheetFragment
import app.share.ShareLinkSheet
import onboarding.logoutUser
import app.thumbnail.ThumbnailChangeSheet

/**
 * Holds only the target and the action code, both fixed at construction, so one instance repeats
 * the same action on every click.
 */
class ActionClickListener(private val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> (target as VideoPlayerFragment).dismiss()
            // The status comes from whether the tracker is currently PLAYING, and the timestamp is
            // the wall clock at click time; for example, at second 42 the shared position is 52.
            1 -> ((target as PlayerSyncController).apply {
                // Shares a position ten steps ahead of the current progress
                notifyState(
                    WatchPartyPlayerInfo(
                        PlayerSyncController.playerStatusFor(playerTracker.state == PlaybackState.PLAYING),
                        (playerTracker.currentSecond + 10).toLong(),
                        System.currentTimeMillis()
                    )
                )
            })
            2 -> (target as MemberOptionsBottomSheet).apply {
                // The member profile opens only when the sheet's parent is RoomMembersFragment;
                // under any other parent the sheet is just dismissed.
                getParentFragment().run { if (this is RoomMembersFragment) openMemberProfile(member.id) }
                dismiss()
            }
            3 -> ((target as RoomSettingsFragment).apply {
                requireView().findViewById<TurnipBannerView>(R.id.iv_room_cover).clearBanner()
            })
            4 -> {
                (target as SignInBottomSheet).showLoginMode()
            }
            5 -> {
                (target as ShareLinkSheet).apply {
                    trackShareClick("copy_link")
                    // Disabling the copy container after the first tap keeps the copied icon and
                    // text shown and stops repeated copies.
                    requireView().findViewById<LinearLayout>(R.id.copyContainer).isEnabled = false
                    requireView().findViewById<ImageView>(R.id.copyIV).setImageResource(R.drawable.ic_copied_white_tranparent_20)
                    requireView().findViewById<TextView>(R.id.copyTV).text = "Copied"
                    // The copied text is shareText, then shareUrl, then "?c=1", with nothing
                    // between them; for example, shareText "Watch " and shareUrl "u" give "Watch
                    // u?c=1". If shareData is null, string templates insert the word null for each
                    // part.
                    context?.getSystemService(Context.CLIPBOARD_SERVICE).run {
                        (this as ClipboardManager).setPrimaryClip(
                            ClipData.newPlainText("label", "${shareData?.shareText}${shareData?.shareUrl}?c=1")
                        )
                    }
                }
            }
            // Forwards the same clicked view to another listener, so this branch only adds the
            // indirection.
            6 -> (target as View.OnClickListener).apply {
                onClick(view)
            }
            7 -> (target as AllBriraRioListFragment).apply {
                findNavController().popBackStack()
            }
            8 -> (target as SignInDialog).apply {
                dialog.dismiss()
            }
            9 -> (target as EnterOtpFragment).apply {
                gotoPhoneNumberSignupPage()
            }
            10 -> ((target as FeatureOnBoardingActivity).apply {
                // Throws when Prefs.getPreferences() is null; the preference write and tracking run
                // before HomeActivity starts and this activity finishes.
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                preferences.edit().putBoolean("NEW_FEATURE_NUMBER_3", false).apply()
                AnalyticsApiImpl.track(this, "Complete Onboarding")
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            })
            11 -> ((target as PhoneNumberSignupFragment).apply {
                AllCountryListBottomSheet(
                    selectedCountry,
                    CountrySelectionListener(this)
                ).show(
                    childFragmentManager,
                    "ALL_COUNTRY_LIST_BOTTOM_SHEET"
                )
            })
            12 -> ((target as MandatorySyncContactsFragment).apply {
                val viewModel = contactSyncViewModel
                val context = requireContext()
                // The context is read before launching because requireContext throws once the
                // fragment is detached, and the coroutine may run after that; viewModelScope
                // cancels the logout if the view model is cleared.
                viewModel.viewModelScope.launch {
                    logoutUser(viewModel, context)
                }
            })
            13 -> (target as SignInBottomSheet).apply {
                startSignIn("google_sign_in")
            }
            // The target must be a no-argument lambda; the generic types are erased at runtime, so
            // only a non-function target fails this cast.
            14 -> (target as () -> Unit).apply {
                invoke()
            }

            15 -> (target as KYCRegistrationFragment).apply {
                // Returns the form to the personal details step by hiding the submit and bank
                // sections and showing the next button, then resets the step state.
                requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.submit_container).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.next_button).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.personal_details_view).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.bank_details_view).visibility = View.GONE
                setStepState(false)
            }

            16 -> ((target as OverlayIconsController).apply {
                // The event is chosen from the flag before it is flipped, so when screen share is
                // on, SCREENSHARE_OFF is posted and the flag becomes false; postValue delivers the
                // event to observers on the main thread later.
                viewModel.controlEvents.postValue(if (viewModel.screenshareOn) OverlayViewModel.ControlEvent.SCREENSHARE_OFF else OverlayViewModel.ControlEvent.SCREENSHARE_ON)
                viewModel.screenshareOn = !viewModel.screenshareOn
                togglePanel(null)
                coolDownFrameAlert.invoke(true)
            })
            17 -> ((target as ScreenRecorderFragment).apply {
                RecordBitrateDialog().also {
                    // The dialog is shown through the grandparent fragment's child manager;
                    // requireParentFragment throws if either parent level is missing.
                    it.show(requireParentFragment().requireParentFragment().childFragmentManager, it.tag)
                }
            })
            18 -> (target as StreamOngoingFragment).apply {
                // The game package saved under selectedGamePackageName is launched only when the
                // package manager resolves a launch intent for it; the task is finished and
                // removed either way.
                if (requireContext().packageManager.getLaunchIntentForPackage(Prefs.getString("selectedGamePackageName", "")) != null) {
                    startActivity(    requireContext().packageManager.getLaunchIntentForPackage(Prefs.getString("selectedGamePackageName", "")))
                }
                requireActivity().finishAndRemoveTask()
            }
            19 -> (target as RtmpBottomSheetFragment).apply {
                (parentFragment as? StreamerSetupFragment)?.let {
                    // String?.plus turns a null field text into the literal "null", so the values
                    // passed to CustomRTMP are never null.
                    val rtmpUrlText = requireView().findViewById<TextInputEditText>(R.id.rtmp_url_value).text?.toString().plus("")
                    val rtmpKeyText = requireView().findViewById<TextInputEditText>(R.id.rtmp_key_value).text?.toString().plus("")
                    val rtmp = CustomRTMP(rtmpUrlText, rtmpKeyText)
                    it.viewModel.syncCustomRTMP(rtmp)
                }
                dismiss()
            }
            20 -> (target as StreamerGameSelectFragment).apply {
                // The manufacturer name is compared in lower case, and only oppo and xiaomi get a
                // dialog pointing at their own settings package; other devices do nothing on this
                // click.
                if (Build.MANUFACTURER.lowercase() == "oppo") {
                    showEnableDialog(getString(R.string.bubble_disappearing_title), getString(R.string.bubble_disappearing_desc_oppo), "com.coloros.phonemanager")
                } else {
                    if (Build.MANUFACTURER.lowercase() == "xiaomi") {
                        showEnableDialog(getString(R.string.bubble_disappearing_title), getString(R.string.bubble_disappearing_desc_xiaomi), "com.miui.securitycenter")
                    }}
            }
            21 -> ((target as StreamGameStartFragment).apply {
                // Navigating only from the start destination keeps a second quick tap from firing
                // the action after the graph has already moved on, where it would not be found;
                // the analytics event is tracked on every click.
                if (findNavController().currentDestination?.id == R.id.StreamGameStartFragment) {
                    findNavController().navigate(R.id.action_StreamGameStartFragment_to_StreamGameSelectFragment,null)
                }
                AnalyticsApiImpl.track(requireContext(), "Start Stream Setup")
            })
            22 -> ((target as ThumbnailChangeSheet).apply {
                // The listener is notified before the sheet is dismissed, and a null listener
                // still leads to dismissal.
                listener?.onThumbnailClick()
                dismiss()})
            23 -> (target as StreamerOverlayWidgetFragment).apply {
                AnalyticsApiImpl.track(requireContext(), "Click Back (Stream Preview)")
                // The back press is sent to the hosting activity after the event is tracked.
                requireActivity().onBackPressed()}
            else -> (target as ProgressDialogFragment).apply {
                // onDeleteClickListener may be null; the dialog is dismissed regardless.
                onDeleteClickListener?.onClick(view)
                dismiss()
            }
        }
    }
}
