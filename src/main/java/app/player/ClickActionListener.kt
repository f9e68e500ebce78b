/*
 * Routes one click to one of several screen-specific handlers, picked by the integer actionId
 * given at construction. Each branch casts target with an unchecked cast to the type it expects,
 * so a mismatched target and id throws ClassCastException on click. The branches cover player
 * control toggling, member profile or removal, storage and microphone permission checks, sharing a
 * captured image, onboarding steps that save entered values to Prefs and navigate, KYC submission,
 * stream overlay toggles, and error and progress dialogs. The listener keeps no state of its own
 * beyond target and actionId, and every handler reads and writes state on its target or that
 * target's parent fragments.
 */
package app.player

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.navigation.fragment.findNavController
import app.analytics3.AnalyticsApiImpl
import app.listeners3.BottomSheetBuilder
import app.clicks2.ImageSelectorConfigurator
import app.clicks2.ReadStoragePermissionHandler
import app.clicks2.RemoveUserBottomSheet
import app.club.nav.RemoveClubMemberAction
import api.converter.CoroutineErrorContext
import app.streamer.overlay.AudioPermissionCallback
import app.permissions.PermissionRequester
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import app.share.ShareLinkSheet
import signin.SignInBottomSheet
import app.signin2.SignInDialog
import app.streamsetup.PermissionRequestCallback
import app.thumbnail.ThumbnailChangeSheet
import app.thumbnail.onChangeClicked
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.ui.club.setting.ClubMembersFragment
import com.dravaro.ui.settings.RoomMembersFragment
import com.dravaro.ui.settings.RoomSettingsFragment
import com.dravaro.util.ImageUtil
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.AddProfilePictureFragment
import gg.veldafen.android.ui.onBoarding.EnterUserNameFragment
import gg.veldafen.android.ui.onBoarding.PhoneNumberSignupFragment
import gg.veldafen.android.ui.onBoarding.followrecommendation.AddBirthdayFragment
import gg.veldafen.streamer.network.data.kyc.KYCMetaData
import gg.veldafen.streamer.ui.kyc.registration.KYCRegistrationFragment
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.elveRel.bottomSheet.StreamGameInstallDialog
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamerGameSelectFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import kotlinx.coroutines.launch
import ly.img.android.pesdk.ui.widgets.ErrorPopupView
import onboarding.list.AllCountryListBottomSheet
import onboarding.ActionPhoneNumberSignupFragmentToEnterOtpFragment
import overlay2.RoomOverlayView
import analytics.PermissionUtils
import recorder.quality.QualityDialogFragment
import stream.setup.channels.DetailsPermissionSheet
import overlaycontrols.OverlayViewModel
import overlaycontrols.OverlayIconsController
import ui.error.ErrorDialogFragment
import app.profile2.ProgressDialogFragment

/**
 * Shared click listener for several screens; [actionId] selects the handler and [target] is the
 * screen or view the handler works on.
 */
class ClickActionListener(val target: Any, val actionId: Int) : View.OnClickListener {
    /**
     * Ids 0 to 20 are tested in order. Every other value except 21, including negatives and values
     * above 21, falls into the ErrorPopupView branch, and 21 alone reaches the progress dialog
     * branch.
     */
    override fun onClick(view: View) {
        if (actionId == 0) {
            // When youtubeControls is null nothing happens at all, so the audio seek bar is left
            // as it was too.
            val playerSyncController = target as PlayerSyncController
            val youtubeControls = playerSyncController.youtubeControls
            if (youtubeControls != null) {
                val audioSeekBar = playerSyncController.audioSeekBar
                if (audioSeekBar != null) {
                    // The audio seek bar is hidden whichever way the controls toggle.
                    audioSeekBar.visibility = View.GONE
                }
                // Only GONE turns into VISIBLE. Any other state, VISIBLE or INVISIBLE, turns into
                // GONE, so an INVISIBLE control panel is hidden rather than shown.
                if (youtubeControls.visibility == View.GONE) {
                    youtubeControls.visibility = View.VISIBLE
                } else {
                    youtubeControls.visibility = View.GONE
                }
            }
        } else if (actionId == 1) {
            val removeUserBottomSheet = target as RemoveUserBottomSheet
            // inRoom picks the handler. Inside a room the member profile is opened through
            // RoomMembersFragment; otherwise the member is removed through ClubMembersFragment.
            // The safe casts mean a parent of any other type makes the click do nothing except
            // dismiss.
            if (removeUserBottomSheet.inRoom) {
                val parentFragment = removeUserBottomSheet.parentFragment
                val roomMembersFragment = parentFragment as? RoomMembersFragment
                if (roomMembersFragment != null) {
                    roomMembersFragment.openMemberProfile(removeUserBottomSheet.member.id)
                }
            } else {
                val parentFragment2 = removeUserBottomSheet.parentFragment
                val clubMembersFragment = parentFragment2 as? ClubMembersFragment
                if (clubMembersFragment != null) {
                    val userId = removeUserBottomSheet.member.id
                    val viewModel = clubMembersFragment.viewModel
                    val clubId = clubMembersFragment.args.clubId
                    val context = clubMembersFragment.requireContext()
                    // The user id, club id and context are read from the fragments before launch,
                    // so the coroutine body never touches the fragment. Errors thrown by
                    // RemoveClubMemberAction are handled through
                    // CoroutineErrorContext.exceptionContext.
                    viewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                        RemoveClubMemberAction(viewModel, context, clubId, userId)()
                    }
                }
            }
            // The sheet is dismissed in both branches, even when the parent cast fails and no
            // action was taken.
            removeUserBottomSheet.dismiss()
        } else if (actionId == 2) {
            val roomSettingsFragment = target as RoomSettingsFragment
            // On Android 13 (TIRAMISU) and above, the two media read permissions are checked;
            // below that, only WRITE_EXTERNAL_STORAGE is checked.
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            // The image selector opens when isStorageGranted() returns false or when
            // hasPermissions reports the listed permissions as held. Otherwise the request is made
            // only on API 23 (M) and above, and below that the click has no effect.
            if (!PermissionUtils.isStorageGranted() || PermissionUtils.hasPermissions(roomSettingsFragment.requireContext(), permissions)) {
                val launcher = roomSettingsFragment.bottomSheetLauncher
                if (launcher != null) {
                    // The builder is created with 0 and configured by ImageSelectorConfigurator
                    // before launch. A null bottomSheetLauncher makes this path a no-op.
                    val builder2 = BottomSheetBuilder(0)
                    ImageSelectorConfigurator.invoke(builder2)
                    launcher.launch(builder2)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request goes through the grandparent fragment with request code 4, and the
                // result is handled by ReadStoragePermissionHandler. requireParentFragment throws
                // IllegalStateException if either level is missing.
                PermissionUtils.requestPermissionsWithRationale(
                    roomSettingsFragment.requireParentFragment().requireParentFragment(),
                    permissions,
                    4,
                    ReadStoragePermissionHandler(roomSettingsFragment)
                )
            }
        } else if (actionId == 3) {
            val signInBottomSheet = target as SignInBottomSheet
            signInBottomSheet.showSignUpOptions()
        } else if (actionId == 4) {
            val shareLinkSheet = target as ShareLinkSheet
            // The captured bitmap is stored on the sheet first, so saveBitmapToUri writes that
            // same savedBitmap field to a Uri.
            shareLinkSheet.savedBitmap = shareLinkSheet.captureShareImage()
            val imageUri = ImageUtil.saveBitmapToUri(shareLinkSheet.requireContext(), shareLinkSheet.savedBitmap)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            val sb = StringBuilder()
            // shareText and shareUrl are joined with no separator and then the fixed suffix is
            // added. For example, "Watch " and "abc" give "Watch abc?c=2".
            sb.append(shareLinkSheet.shareData?.shareText)
            sb.append(shareLinkSheet.shareData?.shareUrl)
            sb.append("?c=2")
            shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString())
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            // The second type assignment replaces the first, so the intent goes out as image/jpeg
            // and carries both the text and the image stream. setPackage limits delivery to one
            // package, so when that package is not installed, ActivityNotFoundException leads to
            // the toast.
            shareIntent.type = "image/jpeg"
            shareIntent.setPackage("com.whatsapp")
            try {
                shareLinkSheet.startActivity(shareIntent)
                // The click is tracked only after startActivity returns without throwing.
                shareLinkSheet.trackShareClick("whatsapp")
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(shareLinkSheet.requireContext(), "App not installed", Toast.LENGTH_SHORT).show()
            }
        } else if (actionId == 5) {
            val addProfilePictureFragment = target as AddProfilePictureFragment
            addProfilePictureFragment.findNavController().popBackStack()
        } else if (actionId == 6) {
            val enterUserNameFragment = target as EnterUserNameFragment
            // The name is saved under "entered_name" before navigating. If Prefs.getPreferences()
            // returns null, a RuntimeException with setup instructions is thrown and no navigation
            // happens.
            val enteredName = (enterUserNameFragment.findCachedView(R.id.enter_username_et) as EditText).text.toString()
            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val editor = preferences.edit()
            editor.putString("entered_name", enteredName)
            // apply() writes asynchronously, so the navigation below does not wait for the write
            // to reach storage.
            editor.apply()
            enterUserNameFragment.findNavController().navigate(R.id.action_enterUserNameFragment_to_addProfilePictureFragment, null)
        } else if (actionId == 7) {
            val phoneNumberSignupFragment = target as PhoneNumberSignupFragment
            val navController = phoneNumberSignupFragment.findNavController()
            // The phone number and country code are passed as navigation arguments. The number is
            // then read again from the same view and saved under "user_phone_number" after
            // navigate returns.
            val phoneNumber = (phoneNumberSignupFragment.requireView().findViewById<View>(R.id.user_phone_number) as AppCompatEditText).text.toString()
            val countryCode = phoneNumberSignupFragment.selectedCountry?.countryPhoneCode.toString()
            navController.navigate(ActionPhoneNumberSignupFragmentToEnterOtpFragment(phoneNumber, countryCode))
            val savedPhoneNumber = (phoneNumberSignupFragment.requireView().findViewById<View>(R.id.user_phone_number) as AppCompatEditText).text.toString()
            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val editor = preferences.edit()
            editor.putString("user_phone_number", savedPhoneNumber)
            editor.apply()
        } else if (actionId == 8) {
            val allCountryListBottomSheet = target as AllCountryListBottomSheet
            allCountryListBottomSheet.dismiss()
        } else if (actionId == 9) {
            val addBirthdayFragment = target as AddBirthdayFragment
            // The dialog is built on the hosting activity, so requireActivity throws if the
            // fragment is detached.
            SignInDialog(addBirthdayFragment.requireActivity()).showDialog(false)
        } else if (actionId == 10) {
            val kycRegistrationFragment = target as KYCRegistrationFragment
            // Nothing is read or sent unless validateAccountDetails() returns true. The seven
            // field values are passed to KYCMetaData in the order pan, name, phone, dob, account
            // name, account number, IFSC, so they must match that constructor's parameter order.
            if (kycRegistrationFragment.validateAccountDetails()) {
                val pan = (kycRegistrationFragment.findCachedViewById(R.id.pan_value) as TextInputEditText).text.toString()
                val name = (kycRegistrationFragment.findCachedViewById(R.id.name_value) as TextInputEditText).text.toString()
                val phone = (kycRegistrationFragment.findCachedViewById(R.id.phone_value) as TextInputEditText).text.toString()
                val dob = (kycRegistrationFragment.findCachedViewById(R.id.dob_value) as TextInputEditText).text.toString()
                val accName = (kycRegistrationFragment.findCachedViewById(R.id.acc_name_value) as TextInputEditText).text.toString()
                val accNumber = (kycRegistrationFragment.findCachedViewById(R.id.account_value) as TextInputEditText).text.toString()
                val ifscCode = (kycRegistrationFragment.findCachedViewById(R.id.value_ifsc) as TextInputEditText).text.toString()
                val registerUserDetails = KYCMetaData(pan, name, phone, dob, accName, accNumber, ifscCode)
                val viewModel = kycRegistrationFragment.viewModel
                viewModel.registerUserForKYC(registerUserDetails)
            }
        } else if (actionId == 11) {
            val iconsController = target as OverlayIconsController
            // onCoolDown(true) runs before the toggle. The posted state is the opposite of the
            // current flag, and then the flag is flipped. For example, cameraOn true posts
            // CAMERA_OFF and leaves cameraOn false. postValue delivers to observers later, on the
            // main thread.
            iconsController.onCoolDown.invoke(true)
            val overlayViewModel = iconsController.viewModel
            overlayViewModel.cameraState.postValue(
                if (overlayViewModel.cameraOn) OverlayViewModel.CameraState.CAMERA_OFF else OverlayViewModel.CameraState.CAMERA_ON
            )
            overlayViewModel.cameraOn = !overlayViewModel.cameraOn
            iconsController.togglePanel(null)
        } else if (actionId == 12) {
            val roomOverlayView = target as RoomOverlayView
            // Any pending handle on the room view model is cancelled before onClose is invoked,
            // and onClose runs only if it is set.
            roomOverlayView.roomViewModel.handle?.cancel()
            val closeListener = roomOverlayView.onClose
            if (closeListener != null) {
                closeListener.invoke()
            }
        } else if (actionId == 13) {
            val screenRecorderFragment = target as ScreenRecorderFragment
            val qualityDialogFragment = QualityDialogFragment()
            // The dialog is attached to the grandparent fragment's child fragment manager.
            // requireParentFragment throws IllegalStateException if either level is missing.
            qualityDialogFragment.show(
                screenRecorderFragment.requireParentFragment().requireParentFragment().childFragmentManager,
                qualityDialogFragment.tag
            )
        } else if (actionId == 14) {
            val detailsPermissionSheet = target as DetailsPermissionSheet
            // RECORD_AUDIO is requested with code 32 only when the parent is a
            // StreamerOverlayWidgetFragment and a PermissionRequester is registered in
            // ServiceRegistry. The sheet is dismissed in every case.
            val overlayWidgetFragment = detailsPermissionSheet.parentFragment as? StreamerOverlayWidgetFragment
            if (overlayWidgetFragment != null) {
                val audioPermissions = listOf(Manifest.permission.RECORD_AUDIO)
                val permissionRequester = ServiceRegistry.getService(PermissionRequester::class.java)
                if (permissionRequester != null) {
                    permissionRequester.requestPermissions(overlayWidgetFragment, audioPermissions, 32)
                }
            }
            detailsPermissionSheet.dismiss()
        } else if (actionId == 15) {
            val streamGameInstallDialog = target as StreamGameInstallDialog
            // The click is tracked first. Both game install fields on the shared view model are
            // then cleared before navigating to the description screen, and the dialog is
            // dismissed last.
            AnalyticsApiImpl.track(streamGameInstallDialog.requireContext(), "Click Continue-anyway")
            streamGameInstallDialog.sharedViewModel.gameToInstall = null
            streamGameInstallDialog.sharedViewModel.gameInstallInfo = null
            streamGameInstallDialog.findNavController().navigate(R.id.action_StreamGameInstallDialog_to_StreamDescFragment, null)
            streamGameInstallDialog.dismiss()
        } else if (actionId == 16) {
            val errorDialogFragment = target as ErrorDialogFragment
            val errorCta = errorDialogFragment.errorCta
            if (errorCta != null) {
                var link = errorCta.link
                val context = errorDialogFragment.requireContext()
                if (link != null) {
                    // Links without a scheme are opened as http.
                    if (!link.startsWith("http://") && !link.startsWith("https://")) {
                        link = "http://" + link
                    }
                    val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    context.startActivity(openURL)
                }
            }
            // A set onDismissCallback runs before the dismiss. In both branches the dialog is
            // dismissed after any link has been opened.
            val onDismissCallback = errorDialogFragment.onDismissCallback
            if (onDismissCallback != null) {
                onDismissCallback.invoke()
                errorDialogFragment.dismiss()
            } else {
                errorDialogFragment.dismiss()
            }
        } else if (actionId == 17) {
            val gameSelectFragment = target as StreamerGameSelectFragment
            // The back press is dispatched before the tracking call, and both use the fragment's
            // activity and context.
            gameSelectFragment.requireActivity().onBackPressed()
            AnalyticsApiImpl.track(gameSelectFragment.requireContext(), "Click Back (Game Selection)")
        } else if (actionId == 18) {
            val setupFragment = target as StreamerSetupGameDescriptionFragment
            val mediaPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            // The permission condition and request code 4 are the same as in the room settings
            // branch, but this branch has no API 23 check. With the permission held, an existing
            // thumbnail opens the change sheet with the fragment as listener; otherwise the image
            // picker opens directly.
            if (!PermissionUtils.isStorageGranted() || PermissionUtils.hasPermissions(setupFragment.requireContext(), mediaPermissions)) {
                if (setupFragment.sharedViewModel.hasThumbnail) {
                    val thumbnailBottomSheet = ThumbnailChangeSheet()
                    thumbnailBottomSheet.listener = setupFragment
                    thumbnailBottomSheet.show(setupFragment.requireActivity().supportFragmentManager, thumbnailBottomSheet.tag)
                } else {
                    setupFragment.openImagePicker()
                }
            } else {
                PermissionUtils.requestPermissionsWithRationale(
                    setupFragment.requireParentFragment().requireParentFragment(),
                    mediaPermissions,
                    4,
                    PermissionRequestCallback(setupFragment)
                )
            }
        } else if (actionId == 19) {
            val thumnailChangeSheet = target as ThumbnailChangeSheet
            // onChangeClicked is called on the sheet's listener before the sheet is dismissed.
            thumnailChangeSheet.listener.onChangeClicked()
            thumnailChangeSheet.dismiss()
        } else if (actionId == 20) {
            val overlayWidgetFragment = target as StreamerOverlayWidgetFragment
            // Turning the mic off needs no permission check and returns early. A null micOn counts
            // as off, so the RECORD_AUDIO check runs. When that check fails, the request uses code
            // 2, and AudioPermissionCallback handles the result.
            val micOn = overlayWidgetFragment.overlayViewModel.micOn.value
            if (micOn == true) {
                overlayWidgetFragment.overlayViewModel.toggleMic(overlayWidgetFragment.requireContext())
                return
            }
            if (!PermissionUtils.isStorageGranted() || PermissionUtils.hasPermissions(overlayWidgetFragment.requireContext(), listOf(Manifest.permission.RECORD_AUDIO))) {
                overlayWidgetFragment.overlayViewModel.toggleMic(overlayWidgetFragment.requireContext())
            } else {
                PermissionUtils.requestPermissionsWithRationale(
                    overlayWidgetFragment.requireParentFragment().requireParentFragment(),
                    listOf(Manifest.permission.RECORD_AUDIO),
                    2,
                    AudioPermissionCallback(overlayWidgetFragment)
                )
            }
        } else if (actionId != 21) {
            ErrorPopupView.a(target as ErrorPopupView, view)
        } else {
            val progressDialogFragment = target as ProgressDialogFragment
            // The dialog is made non-cancelable and both buttons are made non-clickable before the
            // click is forwarded to actionClickListener, so later taps on those buttons are
            // ignored. This branch never re-enables them.
            progressDialogFragment.isCancelable = false
            (progressDialogFragment.findCachedViewById(R.id.deleteButton) as AppCompatButton).isClickable = false
            (progressDialogFragment.findCachedViewById(R.id.cancelButton) as AppCompatButton).isClickable = false
            val actionFunction = progressDialogFragment.actionClickListener
            if (actionFunction != null) {
                actionFunction.onClick(view)
            }
        }
    }
}
