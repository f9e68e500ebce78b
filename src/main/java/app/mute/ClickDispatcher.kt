/*
 * Routes clicks from many screens through one View.OnClickListener whose integer code, fixed at
 * construction, decides how the untyped target is cast and what runs on it. The actions include
 * dismissing sheets, navigating, starting sign-in, picking images, resending an OTP, recording
 * analytics and posting flags to a shared view model. The code and target must be paired correctly
 * by whoever builds the listener, since a mismatched target only fails with a ClassCastException
 * when the click happens. Codes outside 0 to 21 match no branch, and the click does nothing.
 */
package app.mute

import android.os.Build
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.findNavController
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.profile2.ImageSelectorConfigLambda
import app.profile2.PermissionRequestLambda
import app.signin2.SignInDialog
import app.thumbnail.ThumbnailErrorSheet
import app.thumbnail.onRetry
import app.viewmodel.SyncContactListFragment
import app.util2.CoroutineErrorHandling
import analytics.PermissionUtils
import login.FacebookSignInHandler
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.ui.zap.home.HomeAllZapListInDepthOfZapFragment
import com.dravaro.ui.zap.invite.InviteContactsFragment
import gg.veldafen.android.R
import gg.veldafen.android.network.data.onboarding.OtpRequest
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import gg.veldafen.android.ui.onBoarding.AddProfilePictureFragment
import gg.veldafen.android.ui.onBoarding.EnterOtpFragment
import gg.veldafen.streamer.FAQFragment
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamerGameSelectFragment
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import gg.veldafen.streamer.ui.user.EditUserDetailsFragment
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import onboarding.ResendOtpCoroutine
import signin.SignInBottomSheet
import overlaycontrols.OverlayIconsController
import stream.setup.channels.StreamChannelsSheet
import onboarding.list.AddNewInstituteBottomsheet
import app.accounts.AccountDialog

/**
 * Shared click listener; [clickType] selects which screen's handler runs on [target].
 */
class ClickDispatcher(target: Any, clickType: Int) : View.OnClickListener {

    /**
     * Held as Any and cast per branch, so the compiler cannot check that the target suits the
     * code.
     */
    private val target: Any
    private val clickType: Int

    init {
        this.target = target
        this.clickType = clickType
    }

    override fun onClick(view: View) {
        when (clickType) {
            0 -> (target as MuteUserBottomSheet).dismiss()
            // The picker opens only when nothing is selected locally and there is no existing
            // cover: viewData null, or its coverImageUrl null or empty. Otherwise the click is
            // ignored.
            1 -> {
                val banner = target as TurnipBannerView
                if (banner.selectedImage == null && (banner.viewData == null
                            || banner.viewData!!.coverImageUrl.isNullOrEmpty())
                ) banner.pickImage()
            }
            2 -> {
                val home = target as HomeAllZapListInDepthOfZapFragment
                home.findNavController().popBackStack()
            }
            3 -> {
                val invite = target as InviteContactsFragment
                invite.shareInvite(InviteContactsFragment.ShareTarget.INSTAGRAM)
            }
            4 -> {
                // Forwards the click, with the same view, to another listener held as the target.
                val I_STRING_FUNC = target as View.OnClickListener
                I_STRING_FUNC.onClick(view)
            }
            5 -> {
                val dialog = target as SignInDialog
                dialog.startSignIn("fb_sign_in")
            }
            6 -> {
                val graduationFrag = target as AddGraduationInfoFragment
                // A null fragment manager means the fragment is not attached, and the click then
                // does nothing.
                val fm = graduationFrag.fragmentManager
                if (fm != null) {
                    // Whatever the user has typed in the search field is handed to the sheet as
                    // the new institute's name, together with the fragment's selection listener.
                    val name =
                        (graduationFrag.requireView().findViewById<View>(R.id.searchTextView) as EditText).text
                            .toString()
                    val bottomSheet = AddNewInstituteBottomsheet(name, graduationFrag.institutionSelectedListener)
                    val tag = AddNewInstituteBottomsheet::class.java.simpleName
                    bottomSheet.show(fm, tag)
                }
            }
            7 -> {
                val profileFrag = target as AddProfilePictureFragment
                profileFrag.pickImage()
            }
            8 -> {
                val otpFrag = target as EnterOtpFragment
                val resendButton = otpFrag.requireView().findViewById<View>(R.id.resend_otp)
                    as AppCompatTextView
                // The button is disabled before the request starts so repeated taps cannot launch
                // more resends while one is running.
                resendButton.isEnabled = false
                val vm = otpFrag.viewModel
                val request = OtpRequest(otpFrag.args.phoneNumber, otpFrag.args.countryCode)
                val context = otpFrag.requireContext()
                val dispatchContext = CoroutineErrorHandling.loggingContext
                val contract = ResendOtpCoroutine(vm, context, request)
                val scope = vm.viewModelScope
                // Runs in the view model's scope, so the resend is cancelled if that view model is
                // cleared, with loggingContext added to the coroutine context.
                scope.launch(dispatchContext) { contract.execute() }
            }
            9 -> {
                val sharedPrefsProvider = target as SyncContactListFragment
                val preferences = Prefs.getPreferences()
                // Prefs must be initialised in the Application before this click, or the branch
                // throws instead of continuing.
                if (preferences == null) {
                    throw RuntimeException("Prefs class not correctly instantiated. " +
                            "Please call Builder.setContext().build() in the Application class onCreate.")
                } else {
                    val SP_KEY = "has_shown_contact_sync_page"
                    // The flag is written with apply, which commits asynchronously, and the
                    // listener is told about the skip right after.
                    preferences.edit().putBoolean(SP_KEY, true).apply()
                    sharedPrefsProvider.notifyListenerSkipped()
                }
            }
            10 -> {
                val signInSheet = target as SignInBottomSheet
                signInSheet.showSignupMode()
            }
            11 -> {
                val faqFrag = target as FAQFragment
                faqFrag.requireActivity().onBackPressed()
            }
            12 -> {
                val handler = target as FacebookSignInHandler
                handler.signIn("google_sign_in")
            }
            13 -> {
                val overlayController = target as OverlayIconsController
                // The bitrate slider view is looked up from the controller's root view and handed
                // to togglePanel, and then onCoolDown receives true.
                val parent = overlayController.rootView.findViewById<View>(R.id.bitrate_slider)
                overlayController.togglePanel(parent)
                overlayController.onCoolDown.invoke(true)
            }
            14 -> {
                val streamChannelsSheet = target as StreamChannelsSheet
                val context = streamChannelsSheet.requireContext()
                // A null selectedPlatform throws here, before anything is tracked or posted.
                val platformName = streamChannelsSheet.selectedPlatform!!
                    .name
                AnalyticsApiImpl.trackProperty(
                    context,
                    "Click Add Account",
                    Property("platform", platformName)
                )
                // YouTube, Twitch and Facebook each post true to their own LiveData through
                // postValue, which can be called from any thread. Other platforms are only
                // tracked, and the sheet is dismissed in every case.
                when (streamChannelsSheet.selectedPlatform) {
                    StreamerSharedViewModel.StreamingPlatform.YOUTUBE -> {
                        val sharedVM = streamChannelsSheet.sharedViewModel
                        val data = true
                        sharedVM.addYoutubeAccount.postValue(data)
                    }
                    StreamerSharedViewModel.StreamingPlatform.TWITCH -> {
                        val sharedVM2 = streamChannelsSheet.sharedViewModel
                        val data2 = true
                        sharedVM2.addTwitchAccount.postValue(data2)
                    }
                    StreamerSharedViewModel.StreamingPlatform.FACEBOOK -> {
                        val sharedVM3 = streamChannelsSheet.sharedViewModel
                        val data3 = true
                        sharedVM3.addFacebookAccount.postValue(data3)
                    }
                    else -> { }
                }
                streamChannelsSheet.dismiss()
            }
            15 -> StreamerGameSelectFragment.onNextClicked(target as StreamerGameSelectFragment)
            16 -> {
                val gameStartFrag = target as StreamGameStartFragment
                val currentDestination = gameStartFrag.findNavController().currentDestination
                // Navigation happens only while the current destination is
                // StreamGameStartFragment. Calling navigate with an action the current destination
                // lacks throws, so a second tap after leaving is ignored. The analytics event is
                // recorded either way.
                if (currentDestination != null && currentDestination.id == R.id.StreamGameStartFragment) {
                    gameStartFrag.findNavController().navigate(R.id.action_StreamGameStartFragment_to_FAQFragment, null)
                }
                AnalyticsApiImpl.track(gameStartFrag.requireContext(), "faq_home_screen")
            }
            17 -> {
                val descriptionFrag = target as StreamerSetupGameDescriptionFragment
                // The event is tracked before going back, so it is recorded even though the screen
                // is then left.
                AnalyticsApiImpl.track(descriptionFrag.requireContext(), "Click Back (Stream Description)")
                descriptionFrag.requireActivity().onBackPressed()
            }
            18 -> {
                val errorSheet = target as ThumbnailErrorSheet
                errorSheet.listener.onRetry()
                errorSheet.dismiss()
            }
            19 -> {
                val overlayFrag = target as StreamerOverlayWidgetFragment
                AnalyticsApiImpl.track(overlayFrag.requireContext(), "Click Infobar Button(Stream Preview)")
                val currentDestination = overlayFrag.findNavController().currentDestination
                // The click is always tracked, but the navigation action runs only when the
                // current destination's id equals IxraRixWidgetFragment.
                if (currentDestination != null && currentDestination.id == R.id.IxraRixWidgetFragment) {
                    overlayFrag.findNavController().navigate(R.id.action_StreamerOverlayWidgetFragment_to_IxraRixWidgetBottomSheetFragment, null)
                }
            }
            20 -> {
                val detailsFragment = target as EditUserDetailsFragment

                // On API 33 and above, the media image and video permissions are checked; below
                // that, external storage write permission is checked instead.
                val permissions =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val mediaImages = "android.permission.READ_MEDIA_IMAGES"
                        val mediaVideo = "android.permission.READ_MEDIA_VIDEO"
                        listOf(
                            mediaImages,
                            mediaVideo
                        )
                    } else {
                        val write = "android.permission.WRITE_EXTERNAL_STORAGE"
                        listOf(write)
                    }
                if (PermissionUtils.shouldCheckPermissions()) {
                    val context1 = detailsFragment.requireContext()
                    // When permissions are missing, on API 23 and above they are requested through
                    // the grandparent fragment with request code 4 and a callback built from this
                    // fragment. The return then skips the picker; below API 23 the branch simply
                    // returns.
                    if (!PermissionUtils.hasPermissions(context1, permissions)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val parentFrag = detailsFragment.requireParentFragment()
                            val parent = parentFrag.requireParentFragment()
                            val request_code = 4
                            PermissionUtils.requestPermissions(
                                parent,
                                permissions,
                                request_code,
                                PermissionRequestLambda(detailsFragment)
                            )
                        }
                        return
                    }
                }
                val launcher = detailsFragment.imagePicker
                // The picker launches only when permissions are granted or need no check, and when
                // the fragment's launcher exists. A fresh config is first filled in by
                // ImageSelectorConfigLambda.
                if (launcher != null) {
                    val configLambda = ImageSelectorConfigLambda
                    val config = com.esafirm.imagepicker.features.ImagePickerConfig()
                    configLambda.invoke(config)
                    launcher.launch(config)
                }
            }
            21 -> {
                val accountDialog = target as AccountDialog
                // The dialog is dismissed before the account is selected. The account id comes
                // from the dialog's arguments, and missing arguments or a missing key throw at the
                // non-null assertion.
                accountDialog.dismiss()
                val getSharedVM = accountDialog.viewModelLazy.value
                val bundleArgs = accountDialog.arguments
                val bundleKey = "streamingAccountID"
                val streamingAccountID = bundleArgs?.getString(bundleKey)
                getSharedVM.selectAccount(accountDialog.requireActivity(), streamingAccountID!!)
            }
        }
        return
    }
}
