/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance holds a target
 * object and a case number; onClick casts the target to the type that case expects, then runs that
 * screen's action. The cases cover room and club deletion, sign-in sheets, link sharing,
 * onboarding steps, stream start, stop and reconnect, permission checks before recording or game
 * start, an expandable app list, and stream setup navigation. State lives only in each target and
 * its view models, and pairing a case number with a target of another type fails at the cast. Case
 * 26 does nothing, and any number not listed goes to ConfirmPopupView.a.
 */
package app.clicks2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.zap.invite.InviteContactsFragment
import com.dravaro.util.ImageUtil

import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.InstituteInfo
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import gg.veldafen.android.ui.onBoarding.AddProfilePictureFragment
import gg.veldafen.android.ui.onBoarding.EnterUserNameFragment
import gg.veldafen.android.ui.onBoarding.PhoneNumberSignupFragment
import gg.veldafen.android.ui.onBoarding.followrecommendation.AddBirthdayFragment
import gg.veldafen.streamer.ui.kyc.registration.KYCRegistrationFragment
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.streamEnd.StreamEndFragment
import gg.veldafen.streamer.ui.elveRel.bottomSheet.moreGames.StreamMoreGamesDialog
import gg.veldafen.streamer.ui.elveRel.gameSelect.Games
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamerGameSelectFragment
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment
import gg.veldafen.streamer.ui.elveRel.streamView.bottomSheet.container.infobar.details.StreamerOverlayPaymentDetailsFragment

import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import api.converter.CoroutineErrorContext
import app.room.details.deleteRoom
import app.club.nav.deleteClubCoroutine
import app.util2.CoroutineErrorHandling
import kotlinx.coroutines.launch
import signin.SignInBottomSheet
import signin.SignInBottomSheet as LoginModeSheet
import app.feed.FeedRecommendationAdapter
import app.alarm.AlarmPermissionFragment
import app.signin2.SignInDialog
import app.share.ShareLinkSheet
import app.analytics3.AnalyticsApiImpl
import overlaycontrols.OverlayIconsController
import overlaycontrols.OverlayViewModel.ControlEvent
import onboarding.logoutUser
import onboarding.list.AddNewInstituteBottomsheet
import analytics.PermissionUtils
import recorder.RecorderPermissionCallback
import gamestart.GameStartPermissionCallback
import signin.SignInBottomSheet as FacebookSignInHandler
import reconnect.ReconnectHandler
import installed.AppInfo
import sorting.AppSortComparator
import moregames.AppSelectListener
import app.streamstart.GameSelectHolder
import com.facebook.appevents.AppEventsLogger
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView

import java.util.Collections

/**
 * The target and case number are fixed at construction, so one listener instance always runs the
 * same branch on the same object; the target must be of the type that branch casts to, or the
 * click throws ClassCastException.
 */
class ClickDispatcher(val target: Any, val caseId: Int) : View.OnClickListener {

    /**
     * The View argument is used only by the fallback branch, which passes it on to
     * ConfirmPopupView.a.
     */
    override fun onClick(v: View) {
        when (caseId) {
            0 -> {
                // Deletes either a room or a club, chosen by isRoom, through the parent fragment
                // that owns the details and the view model.
                val self = target as DeleteRoomBottomSheet
                // If the parent is not the expected container, or its details are still null,
                // nothing is deleted, but the sheet is still dismissed below.
                if (self.isRoom) {
                    (self.parentFragment as? RoomDetailsContainerFragment)?.let { container ->
                        container.roomInfo?.let {
                            // The id, view model and activity are read before launching, so the
                            // coroutine works with the values present at click time.
                            val roomViewModel = container.viewModel
                            val roomId = it._id
                            val activity = container.requireActivity()
                            // Launch the coroutine on the view model's scope
                            roomViewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                                roomViewModel.deleteRoom(activity, roomId)
                            }
                        }
                    }
                } else {
                    (self.parentFragment as? ClubDetailsFragment)?.let { container ->
                        container.clubDetails?.let {
                            // The flag is raised before the delete starts, so the club screen
                            // already knows a refresh is due when the coroutine finishes.
                            container.isPendingRefresh = true
                            val clubViewModel = container.profileViewModel
                            val clubId = it._id
                            val activity = container.requireActivity()
                            clubViewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                                deleteClubCoroutine(clubViewModel, activity, clubId)
                            }
                        }
                    }
                }
                // Runs in both branches right after the coroutine is launched; the delete keeps
                // running on the view model's scope after the sheet is gone.
                self.dismiss()
            }
            1 -> (target as SignInBottomSheet).startSignIn("google_sign_in")
            2 -> {
                val self = target as FeedRecommendationAdapter.AggregatedProfilesHolder
                // threshold is used both as the position reported to the callback and as the index
                // into profileList, so it must be a valid index or this throws; a null callback
                // skips the call.
                self.callback?.onItemAction(self.threshold, self.profileList[self.threshold])
            }
            3 -> (target as InviteContactsFragment).shareInvite(InviteContactsFragment.ShareTarget.WHATSAPP)
            4 -> {
                val self = target as ShareLinkSheet
                // The link goes to the clipboard first and the toast tells the user to paste it as
                // a sticker, because the story intent carries only images.
                self.copyLink(7)
                Toast.makeText(self.requireContext(), "Link copied. Add it as a link sticker", Toast.LENGTH_LONG).show()

                val instagramIntent = Intent("com.instagram.share.ADD_TO_STORY")
                instagramIntent.putExtra("source_application", "YOUR_FACEBOOK_APP_ID")
                // The captured share image becomes the sticker asset, while the cached bitmap
                // becomes the background set as the intent's data.
                self.savedBitmap = self.captureShareImage()
                val cachedAndSavedBitmapUri: Uri? = ImageUtil.saveBitmapToUri(self.requireContext(), self.cachedBitmap)

                instagramIntent.setDataAndType(cachedAndSavedBitmapUri, "image/*")
                val stickerBitmapUri: Uri? = ImageUtil.saveBitmapToUri(self.requireContext(), self.savedBitmap)
                instagramIntent.putExtra("interactive_asset_uri", stickerBitmapUri)
                // The read grant on the intent covers the data URI; the sticker URI is granted
                // separately to the receiving package on the next line.
                instagramIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                self.activity?.grantUriPermission("com.instagram.android", stickerBitmapUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val hostActivity = self.activity!!
                // The activity is started only if some app can handle the intent; the share click
                // is tracked either way.
                if (hostActivity.packageManager.resolveActivity(instagramIntent, 0) != null) {
                    hostActivity.startActivityForResult(instagramIntent, 0)
                }
                self.trackShareClick("instagram")
            }
            5 -> {
                val self = target as AlarmPermissionFragment
                val intent = Intent()
                // Opens the system screen where the user allows exact alarms; no result is read
                // back here.
                intent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                self.requireContext().startActivity(intent)
            }
            6 -> (target as SignInDialog).dialog.dismiss()
            7 -> {
                val self = target as HomeActivity
                // Shows a fresh sign-in sheet with is_logging_in set to false, tagged so the
                // fragment manager can find it as login_fragment.
                SignInBottomSheet().apply {
                    val args = Bundle()
                    args.putBoolean("is_logging_in", false)
                    arguments = args
                }.show(self.supportFragmentManager, "login_fragment")
            }
            8 -> (target as AddGraduationInfoFragment).submitOnboarding()
            9 -> {
                val self = target as AddProfilePictureFragment
                self.pickImage()
            }
            10 -> {
                val self = target as EnterUserNameFragment
                // Passing false to showDialog selects how the dialog opens; the boolean's meaning
                // is defined by SignInDialog.
                SignInDialog(self.requireActivity()).showDialog(false)
            }
            11 -> {
                val self = target as PhoneNumberSignupFragment
                val phoneViewModel = self.phoneViewModel
                val context = self.requireContext()
                // Logout runs on the view model's scope, so it is cancelled when that view model
                // is cleared, and errors go to the logging context.
                phoneViewModel.viewModelScope.launch(CoroutineErrorHandling.loggingContext) {
                    logoutUser(phoneViewModel, context)
                }
            }
            12 -> {
                val self = target as AddNewInstituteBottomsheet
                // A new institute is built from whatever the user typed in the search field, with
                // a fixed member count text and the other fields left null; the sheet then closes.
                self.newInstituteAddedListener
                    .onInstituteAdded(
                        InstituteInfo(
                            null,
                            self.requireView()
                                .findViewById<EditText>(R.id.searchTextView).text.toString(),
                            null,
                            "1 member",
                            null,
                            null
                        )
                    )
                self.dismiss()
            }
            13 -> {
                val self = target as AddBirthdayFragment
                // Returns to the previous screen in the navigation back stack.
                self.findNavController().popBackStack()
            }
            14 -> {
                val self = target as LoginModeSheet
                self.showLoginMode()
            }
            // Returns to the previous screen in the navigation back stack.
            15 -> (target as KYCRegistrationFragment).findNavController().popBackStack()
            16 -> {
                val self = target as FacebookSignInHandler
                self.startSignIn("fb_sign_in")
            }
            17 -> {
                val self = target as OverlayIconsController
                self.viewModel.run {
                    // The event flips with the current stream state: STOP_STREAM while streaming,
                    // START_STREAM otherwise; postValue delivers it to observers later on the main
                    // thread.
                    controlEvents.postValue(
                        if (streamOn.invoke())
                            ControlEvent.STOP_STREAM
                        else
                            ControlEvent.START_STREAM
                    )
                }
                // After the event is posted, the panel is toggled and the control enters cooldown.
                self.togglePanel(null)
                self.onCoolDown(true)
            }
            18 -> {
                val self = target as ReconnectHandler
                // Order matters: the reconnect event is posted, the UI shows reconnecting, and
                // forceReconnect is already true while reconnect() runs.
                self.viewModel.controlEvents.postValue(ControlEvent.FORCE_RECONNECT)
                self.onReconnecting(true)
                self.forceReconnect = true
                self.reconnect()
            }
            19 -> {
                val self = target as ScreenRecorderFragment
                // Only when storage is granted are the required permissions checked; if any is
                // missing they are recorded on the streamer view model, requested through the
                // grandparent fragment, and the click ends there.
                if (PermissionUtils.isStorageGranted())
                    if (!PermissionUtils.hasPermissions(self.requireContext(), PermissionUtils.getRequiredPermissions())) {
                        self.streamerViewModel.value.requestedPermissions.clear()
                        self.streamerViewModel.value.requestedPermissions.addAll(PermissionUtils.getRequiredPermissions())
                        PermissionUtils.requestPermissionsWithRationale(
                            self.requireParentFragment().requireParentFragment(),
                            PermissionUtils.getRequiredPermissions(), 2,
                            RecorderPermissionCallback(self)
                        )
                        return
                    }
                // From API 23 on, the overlay permission is needed before recording; without it
                // the settings screen for this package opens and recording does not start on this
                // click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(self.requireContext()))
                    (self.requireParentFragment().requireParentFragment()).startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + (self.requireParentFragment().requireParentFragment()).requireActivity().getPackageName())
                        ),
                        2084
                    )
                else {
                    // Audio choices are copied from the switches into the recorder view model
                    // before capture starts, so the recording uses the settings shown at click
                    // time.
                    self.recorderViewModel.setRecordAudio(self.requireView().findViewById<SwitchCompat>(R.id.recordAudioSwitch).isChecked)
                    self.recorderViewModel.setInternalAudio(self.requireView().findViewById<AppCompatCheckBox>(R.id.internalAudioSelector).isChecked)
                    self.recorderViewModel.setMicrophoneAudio(self.requireView().findViewById<AppCompatCheckBox>(R.id.mircophoneSelector).isChecked)

                    (self.requireParentFragment().requireParentFragment()).startActivityForResult(
                        (self.requireParentFragment().requireParentFragment().requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager)
                            .createScreenCaptureIntent(),
                        64
                    )
                    val analyticsContext = self.requireContext()
                    // The events logger is created once and cached in AnalyticsApiImpl.sdkLogger,
                    // so later clicks reuse it.
                    if (AnalyticsApiImpl.sdkLogger == null) {
                        AnalyticsApiImpl.sdkLogger = AppEventsLogger.newLogger(analyticsContext)
                    }
                    val eventsLogger = AnalyticsApiImpl.sdkLogger!!
                    // The logger's failures are handed to its crash guard instead of being thrown
                    if (!CrashShieldHandler.isObjectCrashing(eventsLogger)) {
                        try {
                            eventsLogger.logEvent("StartTrial")
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, eventsLogger)
                        }
                    }
                }
            }
            20 -> {
                val self = target as StreamEndFragment
                self.findNavController().navigateUp()
            }
            21 -> {
                val self = target as StreamMoreGamesDialog
                // The label text is the toggle state: if it reads "more", the list expands and the
                // label becomes "less"; otherwise the list hides and the label goes back to
                // "more".
                if (self.requireView().findViewById<TextView>(R.id.tvAppName).text.toString() == self.context?.resources?.getString(R.string.more)) {
                    self.requireView().findViewById<TextView>(R.id.tvAppName).apply {
                        text = self.context?.resources?.getString(R.string.less)
                    }
                    val model = self.sharedViewModel
                    val apps = ArrayList<Games>()
                    val context = model.appContext
                    val installedApps = ArrayList<AppInfo>()
                    // The list is built from installed packages, leaving out this app itself, each
                    // entry keeping its label, package name and icon.
                    val installedPackages: List<PackageInfo> = context.packageManager.getInstalledPackages(0)
                    for (i in 0 until installedPackages.size) {
                        val info = installedPackages[i]
                        if (info.packageName != context.packageName) {
                            val applicationInfo = info.applicationInfo
                            // Skip system apps and updated system apps
                            if ((applicationInfo.flags and 0x81) <= 0) {
                                val label = applicationInfo.loadLabel(context.packageManager).toString()
                                val packageName = info.packageName
                                val icon = info.applicationInfo.loadIcon(context.packageManager)
                                installedApps.add(AppInfo(label, packageName, icon))
                            }
                        }
                    }
                    // The collected apps are sorted with AppSortComparator before being wrapped as
                    // Games entries that have only name, package and icon set.
                    Collections.sort(installedApps, AppSortComparator(3))
                    for (app in installedApps) {
                        apps.add(Games(0, app.name, null, null, app.packageName, null, app.icon))
                    }
                    // An adapter is attached only when the RecyclerView has none, so only the
                    // first expansion sets up the list; later expansions just make it visible
                    // again.
                    if (self.requireView().findViewById<RecyclerView>(R.id.rvAllApps).getAdapter() == null) {
                        with(self.requireView().findViewById<RecyclerView>(R.id.rvAllApps).apply {
                            layoutManager = LinearLayoutManager(self.requireContext())
                        }) {
                            // Item animations are turned off, and the adapter starts from the game
                            // already chosen in the shared view model.
                            itemAnimator = null
                            adapter = GameSelectHolder(apps,
                                self.requireContext(), self.sharedViewModel.selectedGameLiveData.value,
                                AppSelectListener(self))
                        }
                        self.requireView().findViewById<RecyclerView>(R.id.rvAllApps).apply {
                            isNestedScrollingEnabled = true
                        }
                    }
                    self.requireView().findViewById<RecyclerView>(R.id.rvAllApps).apply {
                        visibility = View.VISIBLE
                    }
                } else {
                    self.requireView().findViewById<TextView>(R.id.tvAppName).apply {
                        text = self.context?.resources?.getString(R.string.more)
                    }
                    self.requireView().findViewById<RecyclerView>(R.id.rvAllApps).apply {
                        visibility = View.GONE
                    }
                }
            }
            // Delegates to the fragment's own handler for its more games button.
            22 -> StreamerGameSelectFragment.onMoreGamesClicked(target as StreamerGameSelectFragment)
            23 -> {
                val self = target as StreamGameStartFragment
                self.run {
                    // If storage is granted but permissions are missing, they are recorded and
                    // requested from the grandparent fragment, though only on API 23 and above; in
                    // both cases the click returns before any navigation.
                    if (PermissionUtils.isStorageGranted()) {
                        if (!PermissionUtils.hasPermissions(self.requireContext(), PermissionUtils.getRequiredPermissions())) {
                            viewModel.requestedPermissions.clear()
                            viewModel.requestedPermissions.addAll(PermissionUtils.getRequiredPermissions())
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                val fragment = self.requireParentFragment().requireParentFragment()
                                PermissionUtils.requestPermissionsWithRationale(fragment, PermissionUtils.getRequiredPermissions(),
                                    2, GameStartPermissionCallback(self))
                            }
                            return
                        }
                    }
                }
                self.run {
                    // Navigation happens only while the current destination is this fragment, so a
                    // second quick click does not fire the action from another screen.
                    if (self.findNavController().currentDestination?.id == R.id.StreamGameStartFragment) self.findNavController().navigate(R.id.action_StreamGameStartFragment_to_recordingListFragment, null)
                }
            }
            24 -> {
                val self = target as StreamerSetupGameDescriptionFragment
                self.run {
                    AnalyticsApiImpl.track(requireContext(), "Click Next (Stream Description)")
                    // An edit is tracked whenever the saved value differs from the field; for
                    // example, if the description has not loaded, null differs from any text, even
                    // empty, so both edit events are sent.
                    if (descriptionViewModel.gameDescription.value?.data?.title != self.requireView().findViewById<TextInputEditText>(R.id.edStreamTitle).text.toString()) AnalyticsApiImpl.track(requireContext(), "Edit Stream Title")
                    if (descriptionViewModel.gameDescription.value?.data?.description != self.requireView().findViewById<TextInputEditText>(R.id.edStreamDesc).text.toString()) AnalyticsApiImpl.track(requireContext(), "Edit Stream Description")
                    sharedViewModel.run {
                        // The shared setup state is cleared and the setup flags reset, while the
                        // typed title and description are stored, so the next screen starts from a
                        // fresh setup with these texts.
                        setupEntries.clear()
                        streamTitle = self.requireView().findViewById<TextInputEditText>(R.id.edStreamTitle).text.toString()
                        streamDescription = self.requireView().findViewById<TextInputEditText>(R.id.edStreamDesc).text.toString()
                        setupStarted.postValue(false)
                        setupReady.postValue(false)
                        setupEdited = false
                        setupItems.clear()
                    }
                    self.findNavController().run {
                        // Navigates only from the description screen, so repeated clicks cannot
                        // run the action from the wrong destination.
                        if (currentDestination?.id == R.id.StreamGameDescFragment) self.findNavController().navigate(R.id.action_StreamGameDescFragment_to_ElveRelFragment, null)
                    }
                }
            }
            25 -> {
                val self = target as StreamerOverlayPaymentDetailsFragment
                // The back click is tracked first, then navigation moves to the overlay widget
                // container.
                AnalyticsApiImpl.track(self.requireContext(), "Click Back (Fill Infobar)")
                self.findNavController().navigate(R.id.action_StreamerOverlayPaymentDetailsFragment_to_StreamAddOverlayWidgetContainerFragment, null)
            }
            // This case leaves the click with no effect.
            26 -> {}
            else -> ConfirmPopupView.a(target as ConfirmPopupView, v)
        }
    }
}
