/*
 * Routes clicks from many screens through one View.OnClickListener: the constructor pairs a target
 * object with an integer kind, and onClick casts the target to the type that kind expects and runs
 * that screen's action. Most branches are short: dismissing sheets, navigating, toggling
 * visibility, or opening intents. The longest branch, kind 22, reads the payment and social rows
 * from a RecyclerView, stores them in a view model and on disk, copies them into the stream
 * config's info bar, and then observes the result. The only state kept across clicks is the lazily
 * built observer used by that branch.
 */
package app.player

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import app.analytics3.AnalyticsApiImpl
import chatoverlay.ChatReplyView
import app.util2.AuthPrefs
import overlaycontrols.OverlayIconsController
import stream.setup.channels.AdditionalPermissionSheet

import com.google.android.material.textfield.TextInputEditText
import com.dravaro.ui.settings.RoomSettingsFragment
import com.dravaro.ui.zap.recommendation.AllRecommendedProfileFragment
import com.dravaro.util.ImageUtil

import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import gg.veldafen.android.ui.onBoarding.EnterUserNameFragment
import gg.veldafen.android.ui.onBoarding.PhoneNumberSignupFragment
import gg.veldafen.android.ui.onBoarding.followrecommendation.AddBirthdayFragment
import gg.veldafen.streamer.db.InfoBar
import gg.veldafen.streamer.ui.kyc.registration.KYCRegistrationFragment
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.elveRel.bottomSheet.StreamGameInstallDialog
import gg.veldafen.streamer.ui.elveRel.gameSelect.SocialInfo
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamerGameSelectFragment
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import gg.veldafen.streamer.ui.elveRel.streamView.UserInfoType
import gg.veldafen.streamer.ui.elveRel.streamView.bottomSheet.container.infobar.details.StreamerOverlayPaymentDetailsFragment
import gg.veldafen.streamer.ui.user.ProfileFragment

import infobar.InfoBarStore
import infobar.InfoType
import paymentdetails.InfoWidgetData
import infobar.StreamerOverlayPaymentDetailsListAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import login.LoginBottomSheet

import ly.img.android.pesdk.ui.widgets.ConfirmPopupView

import overlay.OverlayController
import analytics.PermissionUtils
import com.pixplicity.easyprefs.library.Prefs
import app.onboarding.FollowUserRecommendationFragment
import reporting.ErrorReporter
import overlay2.RoomOverlayView
import app.registry.ServiceRegistry
import share.ShareLinkBottomSheet
import sheets.SimpleBottomSheet
import app.signin2.SignInDialog
import app.streamer.overlay.CameraPermissionCallback

/**
 * Shared click listener; [kind] selects which handler runs for [target].
 */
class ViewClickListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    /**
     * Built once per listener on first use, so repeated kind 22 clicks pass the same Observer
     * instance to observe; each change calls onInfoBarUpdated on the target, which must then be a
     * StreamerOverlayPaymentDetailsFragment.
     */
    private val infoBarObserver by lazy {
        Observer<Any?> { (target as StreamerOverlayPaymentDetailsFragment).onInfoBarUpdated() }
    }

    /**
     * Every branch casts target to the type its kind needs, so pairing a kind with the wrong
     * target throws ClassCastException on click. The clicked view may be null and only the
     * fallback branch reads it.
     */
    override fun onClick(view: View?) {
        // Used only by kinds 19 and 22 to record click events.
        val analyticsApi = AnalyticsApiImpl

        when (kind) {
            0 -> {
                // Kind 0 flips the panel body between VISIBLE and GONE; a body that is INVISIBLE
                // becomes VISIBLE, and a null body leaves the click with no effect.
                val panel = target as CollapsiblePanel
                val body = panel.body
                if (body != null) {
                    body.visibility = if (body.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
            1 -> {
                target as SimpleBottomSheet
                target.dismiss()
            }
            2 -> {
                val rm = target as RoomSettingsFragment
                // The text is read from the fragment's view on each click, so this needs the view
                // to exist, since requireView throws otherwise.
                val roomName = rm.requireView().findViewById<TextView>(R.id.room_name).text
                // Both null and zero-length names show the toast and skip saving; a name of only
                // spaces is not empty and reaches saveRoom.
                if (roomName.isNullOrEmpty()) {
                    Toast.makeText(
                        rm.requireContext(),
                        "Room name cannot be empty",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    rm.saveRoom()
                }
            }
            3 -> {
                val data = target as LoginBottomSheet
                // Kind 3 starts sign-in with a fixed provider key; what that key selects is
                // decided by LoginBottomSheet.
                data.startSignIn("fb_sign_in")
            }
            4 -> {
                val fl = target as AllRecommendedProfileFragment
                NavHostFragment.findNavController(fl).popBackStack()
            }
            5 -> {
                target as ShareLinkBottomSheet

                // Records the chosen option before the share bitmap is built and the intent is
                // fired.
                target.selectShareOption(4)
                Toast.makeText(
                    target.requireContext(),
                    "Link copied. Attach it to your snap",
                    Toast.LENGTH_LONG
                )
                    .show()

                // The bitmap is regenerated and stored on the sheet on every click, then written
                // out so that the intent can carry it as a Uri.
                target.shareBitmap = target.createShareBitmap()
                val imgUri = ImageUtil.saveBitmapToUri(target.requireContext(), target.shareBitmap)

                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND

                // Both parts are nullable, and string concatenation turns a null part into the
                // text "null"; for example, text "Hi " and url null give "Hi null?c=4".
                shareIntent.putExtra(Intent.EXTRA_TEXT, target.shareData?.shareText + target.shareData?.shareUrl + "?c=4")
                shareIntent.type = "text/plain"

                shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri)
                // This second assignment replaces "text/plain", so the intent is sent with type
                // image/jpeg while still carrying the text extra.
                shareIntent.type = "image/jpeg"

                // Restricting the intent to one package means no chooser appears; if that app is
                // missing, startActivity throws ActivityNotFoundException, which the catch below
                // turns into a toast.
                shareIntent.setPackage("com.snapchat.android")
                try {
                    target.startActivity(shareIntent)
                    // Logged only after startActivity returns, so a failed launch is not counted
                    // as a share.
                    target.logShare("snapchat")
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(target.requireContext(), "App not installed", Toast.LENGTH_SHORT).show()
                }
            }
            6 -> {
                target as HomeActivity

                val loginBottomSheet = LoginBottomSheet()
                // Kind 6 opens a fresh login sheet with is_logging_in set to false, under the
                // fragment tag "login_fragment".
                val bundle = Bundle().apply {
                    putBoolean("is_logging_in", false)
                }
                loginBottomSheet.arguments = bundle
                loginBottomSheet.show(target.supportFragmentManager, "login_fragment")
            }
            7 -> {
                target as AddGraduationInfoFragment

                // Saving happens before popBackStack so that the fragment is still attached when
                // saveGraduationInfo runs.
                target.saveGraduationInfo()
                NavHostFragment.findNavController(target).popBackStack()
            }
            8 -> {
                target as EnterUserNameFragment

                Log.d("RoomPrefsUtil", "clearAccessToken: ")
                // Kind 8 clears the stored token and every saved onboarding field, and resets the
                // restored-name flag, so that the phone signup step starts without earlier
                // answers.
                Prefs.remove("access_token")
                Prefs.remove("entered_name")
                Prefs.remove("entered_handle")
                Prefs.remove("onboarding_profile_pic")
                Prefs.remove("onboarding_stage")
                Prefs.remove("has_verified_phone_number")
                Prefs.remove("birthday_info")
                Prefs.remove("graduation_info")
                Prefs.remove("has_shown_zap_introduction_page")
                Prefs.remove("has_shown_contact_sync_page")
                AuthPrefs.hasRestoredEnteredName = false
                NavHostFragment.findNavController(target).navigate(
                    R.id.action_enterUserNameFragment_to_phoneNumberSignupFragment, null
                )
            }
            9 -> {
                target as PhoneNumberSignupFragment

                // The true argument is passed straight to showDialog; its meaning is defined by
                // SignInDialog.
                SignInDialog(target.requireActivity()).showDialog(true)
            }
            10 -> {
                target as AddBirthdayFragment

                // The selected date is stored as a Long under birthday_info, the same key that
                // kind 8 removes.
                val selectedAt = target.viewModel.selectedDate

                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                val editor = preferences.edit()
                editor.putLong("birthday_info", selectedAt)
                editor.apply()

                // The action is defined from addBirthdayFragment, so navigating from any other
                // current destination would fail; a second fast tap after the first navigation
                // therefore does nothing.
                if (NavHostFragment.findNavController(target).currentDestination?.id == R.id.addBirthdayFragment) {
                    NavHostFragment.findNavController(target).navigate(
                        R.id.action_addBirthdayFragment_to_addGraduationInfoFragment, null
                    )
                }
            }
            11 -> {
                target as FollowUserRecommendationFragment

                val viewModel = target.viewModel
                // The context is read on the main thread before the coroutine starts, so the IO
                // block never calls requireContext itself.
                val context = target.requireContext()
                viewModel.scope.launch(Dispatchers.IO) {
                    viewModel.followSelectedUsers(context)
                }
            }
            12 -> {
                target as KYCRegistrationFragment

                // Only valid personal details move the form on: the submit area and bank details
                // appear while the next button and personal details are hidden, and then the step
                // state is set to true.
                if (target.validatePersonalDetails()) {
                    target.findCachedView(R.id.submit_container).visibility = View.VISIBLE
                    target.findCachedView(R.id.next_button).visibility = View.GONE
                    target.findCachedView(R.id.personal_details_view).visibility = View.GONE
                    target.findCachedView(R.id.bank_details_view).visibility = View.VISIBLE
                    target.setStepState(true)
                }
            }
            13 -> {
                target as OverlayController

                target.toggleStream()
            }
            14 -> {
                target as OverlayIconsController

                // The toggle runs first, then the panel changes: on API 29 and above the audio
                // slider is passed in, while on older versions the recording controller is reset
                // and togglePanel receives null.
                target.onToggle(true)

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    target.togglePanel(target.rootView.findViewById(R.id.audio_slider))
                } else {
                    target.recordingController.reset()
                    target.togglePanel(null)
                }
            }
            15 -> {
                target as ChatReplyView

                target.close()
            }
            16 -> {
                target as RoomOverlayView

                // The application context has no activity task, so FLAG_ACTIVITY_NEW_TASK is
                // required to start HomeActivity from it.
                target.view.context.applicationContext
                    .startActivity(
                        Intent(
                            target.view.context.applicationContext,
                            HomeActivity::class.java
                        ).apply {
                            flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    )
                // The callback is optional and runs only after the start request has been made.
                target.onOpen?.invoke()
            }
            17 -> {
                val streamFragment = target as ScreenRecorderFragment
                // Kind 17 sends the press through the hosting activity's back handling rather than
                // popping navigation directly.
                streamFragment.requireActivity().onBackPressed()
            }
            18 -> {
                target as AdditionalPermissionSheet
                // Only a StreamerOverlayWidgetFragment parent gets the flag cleared and the
                // settings screen opened; with any other parent or no parent, the sheet is simply
                // dismissed.
                when (val parentFragment = target.parentFragment) {
                    is StreamerOverlayWidgetFragment -> {
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // The flag is turned off before the settings screen is attempted, so it
                        // stays false even if opening that screen fails.
                        preferences.edit().putBoolean("show_additional_permission_for_mi", false).apply()
                        try {
                            OverlayController.OverlayPermissions.openPermissionSettings(
                                parentFragment
                            )
                        } catch (e: Exception) {
                            // A failure to open settings is reported when an ErrorReporter is
                            // registered and is otherwise dropped; the sheet is dismissed in
                            // either case.
                            ServiceRegistry.getService(ErrorReporter::class.java)
                                ?.logError(
                                    e.message.toString(),
                                    Exception("Error While showing additional Permission page")
                                )
                        }
                    }
                }
                target.dismiss()
            }
            19 -> {
                target as StreamGameInstallDialog

                try {
                    // The market scheme opens a store app. If no app handles that scheme, the
                    // https page for the same package name is opened instead, and a failure there
                    // is not caught.
                    target.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=${target.packageName}")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    target.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${target.packageName}")
                        )
                    )
                }

                // Tracking and dismissal run after either launch path succeeds.
                analyticsApi.track(target.requireContext(), "Click Install-game")
                target.dismiss()
            }
            20 -> {
                StreamerGameSelectFragment.onNextClicked(
                    target as StreamerGameSelectFragment
                )
            }
            21 -> {
                target as StreamerOverlayWidgetFragment

                // A camera that is on is turned off directly, with no permission check. Only the
                // path that turns the camera on may ask for permission.
                if (target.overlayViewModel.isCameraOn.value == true) {
                    target.overlayViewModel.toggleCamera(target.requireContext())
                } else {
                    // Camera permission is checked only when storage is already granted; without
                    // storage access, the camera is toggled with no camera check.
                    if (PermissionUtils.isStorageGranted()) {
                        if (!PermissionUtils.hasPermissions(
                                target.requireContext(),
                                listOf(Manifest.permission.CAMERA)
                            )
                        ) {
                            // The request is made through the grandparent fragment with request
                            // code 2, and the callback wraps this fragment. The early return
                            // leaves the toggle to whatever runs after the permission result.
                            PermissionUtils.requestPermissionsWithRationale(
                                target.requireParentFragment().requireParentFragment(),
                                listOf(Manifest.permission.CAMERA),
                                2,
                                CameraPermissionCallback(target)
                            )
                            return
                        }
                    }
                    target.overlayViewModel.toggleCamera(target.requireContext())
                }
            }
            22 -> {
                target as StreamerOverlayPaymentDetailsFragment

                analyticsApi.track(target.requireContext(), "Save (Fill Infobar)")

                target.detailsViewModel.let { detailsViewModel ->
                    val editTextList = (target.findCachedView(R.id.payment_and_social_detail_list) as RecyclerView).adapter as StreamerOverlayPaymentDetailsListAdapter
                    val infoData = editTextList.widgetList
                    var paytmValue: String? = null
                    var upiValue: String? = null
                    var twitterValue: String? = null
                    var facebookValue: String? = null
                    var instagramValue: String? = null
                    // For each row, updatedDataList gets one InfoWidgetData holding the raw text,
                    // blank text included, while the five fields keep only non-blank text and stay
                    // null otherwise.
                    val updatedDataList = mutableListOf<InfoWidgetData>().apply {
                        // Rows are read by adapter index from the attached RecyclerView children,
                        // so a row whose view is not attached yields null from
                        // findViewHolderForAdapterPosition and adds
                        // nothing to updatedDataList or the social fields.
                        infoData.forEachIndexed { index, infoType ->
                            (target.findCachedView(R.id.payment_and_social_detail_list) as RecyclerView)
                                .findViewHolderForAdapterPosition(index)?.itemView?.apply {
                                    findViewById<TextInputEditText>(R.id.infoValue)
                                        ?.text?.let {
                                            // The same text is sorted into one of the five social
                                            // fields by row type; any other type is still added to
                                            // updatedDataList.
                                            when (infoData[index]) {
                                                InfoType.PAYTM -> {
                                                    paytmValue = it.takeIf { !it.isBlank() }?.toString()
                                                }
                                                InfoType.UPI_HANDLE -> {
                                                    upiValue = it.takeIf { !it.isBlank() }?.toString()
                                                }
                                                InfoType.TWITTER_HANDLE -> {
                                                    twitterValue = it.takeIf { !it.isBlank() }?.toString()
                                                }
                                                InfoType.FACEBOOK_HANDLE -> {
                                                    facebookValue = it.takeIf { !it.isBlank() }?.toString()
                                                }
                                                InfoType.INSTAGRAM_HANDLER -> {
                                                    instagramValue = it.takeIf { !it.isBlank() }?.toString()
                                                }
                                                else -> {}
                                            }
                                            add(
                                                InfoWidgetData(
                                                    infoType,
                                                    it.toString()
                                                )
                                            )
                                        }
                                }
                            // This runs once per row, outside the null-safe block, so the final
                            // SocialInfo reflects every row read; rows without an attached holder
                            // keep their field null.
                            target.sharedViewModel.socialInfo =
                                SocialInfo(
                                    paytmValue,
                                    upiValue,
                                    twitterValue,
                                    facebookValue,
                                    instagramValue
                                )
                        }
                    }

                    // Built in parallel with the view model data so that the whole list, empty
                    // values included, is written to the store.
                    val infoBarList = mutableListOf<InfoBar>()

                    // Only non-empty entries stay in the view model; every entry is persisted.
                    detailsViewModel.data.clear()
                    // Example: rows PAYTM "abc" and TWITTER "" give view model data [PAYTM "abc"]
                    // and a store list holding both entries.
                    updatedDataList.forEach { widgetData ->
                        widgetData.takeIf { it.value.isNotEmpty() }?.let { detailsViewModel.data.add(it) }
                        infoBarList.add(
                            InfoBar(
                                widgetData.infoType,
                                widgetData.value
                            )
                        )
                    }

                    // The disk write runs on IO inside the view model's scope, and this code
                    // continues without waiting for it.
                    detailsViewModel.viewModelScope.launch(Dispatchers.IO) {
                        InfoBarStore.saveDataList(infoBarList)
                    }

                    val setupViewModel = target.setupViewModel
                    // This is the filtered list from the loop above, so only non-empty values
                    // reach the info bar.
                    val infoBarDataList = target.detailsViewModel.data
                    setupViewModel.streamConfig?.let { streamConfig ->
                        val userInfoValues = LinkedHashMap<UserInfoType, String>()
                        for (widgetData in infoBarDataList) {
                            when (widgetData.infoType) {
                                InfoType.PAYTM -> userInfoValues[UserInfoType.PAYMENT] = widgetData.value
                                InfoType.TWITTER_HANDLE -> userInfoValues[UserInfoType.TWITTER] = widgetData.value
                                InfoType.INSTAGRAM_HANDLER -> userInfoValues[UserInfoType.INSTAGRAM] = widgetData.value
                                InfoType.FACEBOOK_HANDLE -> userInfoValues[UserInfoType.FACEBOOK] = widgetData.value
                                InfoType.UPI_HANDLE -> userInfoValues[UserInfoType.UPI] = widgetData.value
                                else -> {}
                            }
                        }
                        val infoBar = streamConfig.infoBar
                        for (info in infoBar.userInfos) {
                            // Every user info slot is overwritten, and a type missing from the map
                            // becomes null. With the example above, PAYMENT gets "abc" and TWITTER
                            // gets null.
                            info.data.holder.value = userInfoValues[info.type]
                        }
                        // Setting the value publishes the same infoBar object after its holders
                        // have been updated, so observers see all five slots changed together.
                        setupViewModel.infoBarDataList.value = infoBar
                    }

                    // The observer is tied to the fragment's view lifecycle, so it stops when that
                    // view is destroyed; when LiveData already holds a value, it is delivered once
                    // the owner is active.
                    setupViewModel.infoBarDataList.observe(target.viewLifecycleOwner, infoBarObserver)
                }
            }
            23 -> {
                val pf = target as ProfileFragment
                // Kind 23 opens KYC registration by destination id rather than by an action, so it
                // works from any current destination.
                NavHostFragment.findNavController(pf).navigate(R.id.KYCRegistrationFragment, null)
            }
            else -> {
                // Any kind outside 0 to 23 casts the target to ConfirmPopupView and hands it,
                // together with the clicked view, to b.
                ConfirmPopupView.b(target as ConfirmPopupView, view)
            }
        }
    }
}
