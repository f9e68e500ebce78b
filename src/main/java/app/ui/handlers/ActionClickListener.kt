/*
 * Dispatches a click to one handler chosen by an integer id fixed when the listener is built,
 * casting the stored target to the type that id expects and calling into that screen, sheet,
 * dialog or list holder. The listener keeps no mutable state of its own; branches read the target
 * plus app-wide objects such as Prefs, ServiceRegistry and StreamService. Handlers either go back,
 * start outside activities (share chooser, store listing, app settings), record a shown-page flag
 * before asking for a permission, or show dialogs and bottom sheets. Whoever builds the listener
 * must pair each id with its matching target type.
 */
package app.ui.handlers

import android.Manifest
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.navigation.fragment.findNavController
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import app.accounts.AccountDialog
import analytics.PermissionUtils
import announcements.AnnouncementType
import app.analytics3.Analytics
import app.permissions.PermissionRequester
import app.recorder.framerate.FrameRateBottomSheet
import app.registry.ServiceRegistry
import app.share.ShareLinkSheet
import app.signin2.SignInDialog
import app.stream.service.StreamStateChecks
import app.streamer.overlay2.AddNewOverlayHolder
import app.thumbnail.ThumbnailErrorSheet
import app.viewmodel.SyncContactListFragment
import com.lanvora.bottomsheet.AnnouncementBottomSheet
import com.dravaro.ui.zap.college.CollegePageFragment
import dialog.DialogClickListener
import app.streamstart.GameSelectHolder
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.VerifyOtpRequest
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import gg.veldafen.android.ui.onBoarding.AddProfilePictureFragment
import gg.veldafen.android.ui.onBoarding.EnterOtpFragment
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.kyc.details.KYCDetailsFragment
import gg.veldafen.streamer.ui.kyc.registration.KYCRegistrationFragment
import gg.veldafen.streamer.ui.screenRecorder.RecordingListFragment
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.streamOngoing.StreamOngoingFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import gg.veldafen.streamer.ui.user.EditUserDetailsFragment
import invite.ChosenComponentReceiver
import onboarding.PermissionFragment
import com.pixplicity.easyprefs.library.Prefs
import signin.SignInBottomSheet
import overlaycontrols.OverlayIconsController
import stream.setup.channels.DetailsPermissionSheet
import streamongoing.StreamOngoingShowListener
import ui.onboarding.contactsync.MandatorySyncContactsFragment

/** Shared click listener; [actionId] selects which handler runs for [target]. */
class ActionClickListener(val target: Any, val actionId: Int) : View.OnClickListener {
    /**
     * Each actionId expects target to be one specific type; a mismatched pair throws
     * ClassCastException. Ids outside 0–23 do nothing (the library case R8 merged here is kept aside).
     */
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val fragment = target as CollegePageFragment
                // popBackStack returns false and changes nothing when the college page is already
                // the start destination of its graph.
                fragment.findNavController().popBackStack()
            }
            1 -> {
                val sheet = target as ShareLinkSheet
                // The share click is tracked before the chooser opens, so it is counted even if
                // the user then cancels the chooser.
                sheet.trackShareClick("native_share")
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // Share text and URL are joined with no separator and the URL gets ?c=0
                    // appended, e.g. text "Watch " and url "abc" give "Watch abc?c=0".
                    putExtra(Intent.EXTRA_TEXT, "${sheet.shareData?.shareText}${sheet.shareData?.shareUrl}?c=0")
                    type = "text/plain"
                }
                // The broadcast goes to ChosenComponentReceiver when the user picks an app in the
                // chooser; FLAG_MUTABLE lets the system add the chosen component to the intent,
                // and FLAG_UPDATE_CURRENT reuses any pending intent already held under the same
                // request code.
                val pi = PendingIntent.getBroadcast(
                    sheet.requireContext(),
                    666,
                    Intent(sheet.requireContext(), ChosenComponentReceiver::class.java),
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                // The chooser overload taking an IntentSender exists from API 22, so older devices
                // get a plain chooser that reports no choice back.
                sheet.startActivity(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                        Intent.createChooser(sendIntent, null, pi.intentSender)
                    else Intent.createChooser(sendIntent, null)
                )
            }
            2 -> {
                val sheet = target as AnnouncementBottomSheet
                when (sheet.type) {
                    // Both hard and soft store updates open the store app's listing first.
                    AnnouncementType.UPDATE_PLAYSTORE.name, AnnouncementType.UPDATE_PLAYSTORE_SOFT.name -> {
                        try {
                            sheet.requireContext().startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gg.veldafen.android")))
                        } catch (e: ActivityNotFoundException) {
                            // With no app able to handle the market: scheme, the same listing is
                            // opened as a web page instead.
                            sheet.requireContext().startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=gg.veldafen.android")))
                        }
                    }
                    // In-app updates keep the sheet open.
                    AnnouncementType.UPDATE_IN_APP.name -> Unit
                    else -> sheet.dismiss()
                }
            }
            3 -> {
                (target as SignInDialog).startSignIn("google_sign_in")
            }
            4 -> {
                val fragment = target as AddGraduationInfoFragment
                // Clears the search field in place; the view must exist, or requireView throws.
                fragment.requireView().findViewById<EditText>(R.id.searchTextView).text.clear()
            }
            5 -> {
                val fragment = target as AddProfilePictureFragment
                // A new sign-in dialog is created on the host activity for every click rather than
                // reused.
                SignInDialog(fragment.requireActivity()).showDialog(false)
            }
            6 -> {
                val fragment = target as EnterOtpFragment
                // The code typed into the four OTP boxes.
                val otp = listOf(R.id.opt_1, R.id.opt_2, R.id.opt_3, R.id.opt_4)
                    .joinToString("") { fragment.requireView().findViewById<EditText>(it).text.toString() }
                // The API takes the OTP as a number, so leading zeros are dropped ("0123" is sent as
                // 123). An empty or non-numeric OTP shows the incorrect-OTP line.
                try {
                    val request = VerifyOtpRequest(fragment.args.countryCode, fragment.args.phoneNumber, Integer.parseInt(otp))
                    fragment.viewModel.verifyOtp(request, fragment.requireContext())
                } catch (e: NumberFormatException) {
                    fragment.showOtpError()
                }
            }
            7 -> {
                val fragment = target as PermissionFragment
                // Prefs.getPreferences returns null until the library is initialised, and this
                // turns that into a crash with a setup message.
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                val editor = preferences.edit()
                // The flag is stored before the permission check, so the page counts as shown even
                // when no request follows; apply writes it to disk asynchronously.
                editor.putBoolean("has_shown_pn_permission_page", true)
                editor.apply()
                // POST_NOTIFICATIONS is a runtime permission only from Android 13, so older
                // devices skip the request; it also needs the request switch enabled and the
                // permission not yet held.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && PermissionUtils.isPermissionRequestEnabled()
                    && !PermissionUtils
                        .hasPermissions(fragment.requireContext(), listOf(Manifest.permission.POST_NOTIFICATIONS))
                ) {
                    // The icon is shown only when a request is about to be made; binding is null
                    // when the fragment has no view, and the null-aware calls then skip it.
                    fragment.binding?.iconImage?.visibility = View.VISIBLE
                    PermissionUtils.requestPermissions(fragment, listOf(Manifest.permission.POST_NOTIFICATIONS), 34)
                }
            }
            8 -> {
                val fragment = target as SyncContactListFragment
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                val editor = preferences.edit()
                // As with the notification page, the seen flag is stored before the contacts
                // permission is requested.
                editor.putBoolean("has_shown_contact_sync_page", true)
                editor.apply()
                fragment.requestContactsPermission()
            }
            9 -> {
                val fragment = target as MandatorySyncContactsFragment
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The app-details settings screen needs a package: URI naming this app, so the
                // user lands on its own permission settings.
                intent.data = Uri.parse("package:" + fragment.requireContext().packageName)
                fragment.startActivity(intent)
            }
            10 -> {
                (target as SignInBottomSheet).startSignIn("fb_sign_in")
            }
            11 -> {
                (target as KYCDetailsFragment).findNavController().popBackStack()
            }
            12 -> {
                (target as KYCRegistrationFragment).findNavController().popBackStack()
            }
            13 -> {
                val controller = target as OverlayIconsController
                // The reconnect panel is looked up inside the controller's own view and handed to
                // togglePanel.
                controller.togglePanel(controller.view.findViewById<View>(R.id.stream_reconnect_panel))
            }
            14 -> {
                val fragment = target as RecordingListFragment
                // Back goes through the activity, not the nav controller, so back handling
                // registered on the activity runs.
                fragment.requireActivity().onBackPressed()
            }
            15 -> {
                val fragment = target as ScreenRecorderFragment
                val frameRateSheet = FrameRateBottomSheet()
                // The sheet lives in the grandparent fragment's child manager;
                // requireParentFragment throws if the recorder is not nested two levels deep. A
                // sheet not yet added has a null tag, so it is shown without one.
                frameRateSheet.show(
                    fragment.requireParentFragment().requireParentFragment().childFragmentManager,
                    frameRateSheet.tag,
                )
            }
            16 -> {
                val fragment = target as StreamOngoingFragment
                // The state is read from StreamService at click time: a live stream gets the stop
                // wording, any other state the cancel wording.
                val isStreaming =
                    StreamStateChecks.isStreamingState(StreamService.streamState)
                val titleText = fragment.requireContext().getString(
                    if (isStreaming) R.string.stop_streaming else R.string.cancel_streaming)
                val messageText = fragment.requireContext().getString(
                    if (isStreaming) R.string.stop_streaming_desc else R.string.cancel_streaming_desc)
                // The dialog is built once and cached. Its title and message are set again on
                // every click to match the current streaming state.
                if (fragment.alertDialog == null) {
                    // Yes hands the fragment to DialogClickListener with id 2; No has no listener
                    // and only closes the dialog.
                    fragment.alertDialog = AlertDialog.Builder(
                        fragment.requireContext(),
                        android.R.style.Theme_DeviceDefault_Light_Dialog_Alert,
                    )
                        .setTitle(titleText)
                        .setMessage(messageText)
                        .setPositiveButton(android.R.string.yes, DialogClickListener(fragment, 2))
                        .setNegativeButton(android.R.string.no, null)
                        .create()
                }
                fragment.alertDialog!!.setTitle(titleText)
                fragment.alertDialog!!.setMessage(messageText)
                // A new show listener replaces the old one on each click.
                fragment.alertDialog!!.setOnShowListener(StreamOngoingShowListener(fragment))
                fragment.alertDialog!!.show()
            }
            17 -> {
                val holder = target as GameSelectHolder.GameRow
                // Forwards the click to the row's item view, so this control does whatever tapping
                // the row does.
                holder.itemView.performClick()
            }
            18 -> {
                (target as StreamerSetupGameDescriptionFragment).onRetryClicked()
            }
            19 -> {
                val sheet = target as ThumbnailErrorSheet
                // With no listener set the retry is skipped, but the sheet is still dismissed.
                sheet.listener?.onRetryClicked()
                sheet.dismiss()
            }
            20 -> {
                val fragment = target as StreamerOverlayWidgetFragment
                val permissionsRequired = listOf(Manifest.permission.RECORD_AUDIO)
                val permissionsUtil = ServiceRegistry.getService(PermissionRequester::class.java)
                // Comparing with true treats both a missing PermissionRequester service (null) and
                // a false result as not granted, so the audio permission sheet is shown.
                if (permissionsUtil?.hasPermissions(fragment.requireContext(), permissionsRequired) != true) {
                    DetailsPermissionSheet().show(
                        fragment.childFragmentManager,
                        "request_audio_bottom_sheet",
                    )
                } else {
                    // postValue can be called from any thread; observers receive true later on the
                    // main thread.
                    fragment.overlayViewModel.isAudioEnabled.postValue(true)
                }
            }
            21 -> {
                val holder = target as AddNewOverlayHolder
                // The holder's callback runs with no arguments.
                holder.addNewOverlaySelectedListener.invoke()
            }
            22 -> {
                val fragment = target as EditUserDetailsFragment
                val backIcon = fragment.requireView().findViewById<ImageView>(R.id.ivBack)
                val tracker = ServiceRegistry.getService(Analytics::class.java)
                // If no Analytics service is registered, the tracking call is skipped and the rest
                // still runs.
                tracker?.track(backIcon.context, "Reply-to-chat")
                val inputMethodManager = backIcon.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden using the back icon's window token before saving, so it
                // is closed even if the save moves to another screen.
                inputMethodManager.hideSoftInputFromWindow(backIcon.windowToken, 0)
                fragment.saveUserDetails()
            }
            23 -> (target as AccountDialog).dismiss()
        }
    }
}
