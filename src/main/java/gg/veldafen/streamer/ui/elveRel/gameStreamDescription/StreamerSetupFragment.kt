/*
 * Runs the stream setup screen, where the user turns Facebook, Twitch, YouTube and custom RTMP
 * destinations on or off, picks an account per platform, sets quality, delay, privacy, watch party
 * and orientation, and then moves on to the overlay widget step. Nearly all state lives in the
 * activity-scoped StreamerSharedViewModel. onViewCreated binds its current values, wires the click
 * and checked-change listeners, and registers observers that are handed this fragment so that
 * view-model changes can reach its public methods. Facebook login results arrive through
 * onActivityResult and FacebookLoginHelper, and the switch handlers open auth URLs in a custom
 * tab. The "new" badges depend on preference flags and on a session counter that onDestroy
 * increments.
 */
package gg.veldafen.streamer.ui.elveRel.gameStreamDescription

import app.analytics3.AnalyticsApiImpl
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.facebook.AccessToken
import app.bottomsheet.CheckChangeDispatcher
import app.bottomsheet.CheckedChangeListener
import stream.setup.channels.StreamChannelsSheet
import app.club.SettingsToggleListener
import com.bumptech.glide.Glide
import ui.createroom.CheckedChangeHandler
import analytics.ErrorSheetDelay
import ui.error.ErrorParam
import app.ui.fragments.ToggleListener
import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.StreamerSharedViewModel.StreamingPlatform
import gg.veldafen.streamer.ui.elveRel.bottomSheet.streamQuality.StreamQualityDialog
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount
import gg.veldafen.streamer.utils.ui.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.login2.ChromeCustomTabLauncher
import app.login2.ChromeCustomTabOpener
import app.login2.FacebookLoginHelper
import app.streamer.core.PermissionDialogFragment
import app.session.AuthSession
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import app.streamer.rtmp.RtmpBottomSheetFragment
import com.facebook.login.LoginManager
import streamdelay.StreamDelayBottomSheet
import streamquality.StreamQualityModel
import app.streamsetup.PermissionViewModel
import app.streamsetup.RecordingFlagObserver
import app.streamsetup.SecondaryFlagObserver
import app.streamsetup.StreamAccountObserver
import app.streamsetup.DelayAndPlatformObserver
import app.streamsetup.StreamPlatformObserver
import app.streamsetup.StreamSettingsObserver
import app.tabs.TabController
import analytics.AuthUrls
import analytics.PermissionUtils

/**
 * Acts as its own click listener and as the Facebook login callback. Every tappable view is routed
 * through onClick by its id.
 */
class StreamerSetupFragment : BaseNavFragment(), FacebookLoginHelper.LoginListener,
    View.OnClickListener {

    /**
     * Scoped to the activity, so the same instance and its platform, account, quality and flag
     * state are shared with the other fragments of that activity.
     */
    val viewModel: StreamerSharedViewModel by activityViewModels()

    /**
     * Set in onViewCreated from StreamerSharedViewModel.pickQuality. It stays null before that, or
     * if no quality is picked, and the quality dialog then opens without a "quality" argument.
     */
    private var selectedQuality: StreamQualityModel? = null

    val logTag = "StreamerSetupFragment"

    /**
     * Keyed by view id. It only stays valid for the current view hierarchy, which is why
     * clearViewCache exists.
     */
    private val viewCache = HashMap<Int, View>()

    // Only views that were found are cached; misses are looked up again next time
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    /**
     * Drops the references to views of a layout that has gone away. Without this,
     * findCachedViewById could hand back views from a destroyed hierarchy.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Preference keys for the "new" badges. Both are read with a default of true, so a badge shows
     * until its key is written false.
     */
    val twitchBadgeKey = "show_new_badge_for_twitch"
    val delayBadgeKey = "stream_delay_new_badge"

    /**
     * Marks CUSTOM as an active streaming platform and selects its first stored account. Adding
     * CUSTOM to streamingPlatforms happens whether or not any account exists.
     */
    fun showRtmpDetails() {
        val rtmpAccounts = this.viewModel.accountsByPlatform[StreamingPlatform.CUSTOM]
        viewModel.streamingPlatforms.add(StreamingPlatform.CUSTOM)
        Log.d(logTag, "onClickSwitchRTMP: rtmpAccounts $rtmpAccounts")
        // With no CUSTOM entry in the map, rtmpAccounts?.size is null, which is not 0, so the
        // branch runs and setAccount receives null. With one or more accounts, the first one is
        // chosen.
        if (rtmpAccounts?.size != 0) {
            viewModel.setAccount(
                StreamingPlatform.CUSTOM,
                rtmpAccounts?.get(0)
            )
        }
        view?.findViewById<ConstraintLayout>(R.id.rtmpDetails)?.visibility = View.VISIBLE
    }

    /**
     * Shows or hides the bound Facebook channel row. The "more" arrow appears only when there are
     * at least two accounts to choose between; for example, one account leaves ivFbMore GONE.
     */
    fun setFacebookChannelVisible(isVisible: Boolean) {
        if (isVisible) {
            view?.findViewById<RelativeLayout>(R.id.rlFBChannel)?.visibility = View.VISIBLE
            this.viewModel.getAccounts(StreamingPlatform.FACEBOOK).let {
                if (it != null && it.isNotEmpty() && (it.size >= 2)) {
                    view?.findViewById<ImageView>(R.id.ivFbMore)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<ImageView>(R.id.ivFbMore)?.visibility = View.GONE
                }
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlFBChannel)?.visibility = View.GONE
        }
    }

    /**
     * The half-transparent alpha is the only visual cue for the disabled state, so alpha and
     * isEnabled must change together.
     */
    fun setCreateButtonEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            view?.findViewById<AppCompatButton>(R.id.create_bt)
                ?.alpha = 1f
            view?.findViewById<AppCompatButton>(R.id.create_bt)
                ?.isEnabled = isEnabled
        } else {
            view?.findViewById<AppCompatButton>(R.id.create_bt)
                ?.alpha = 0.5f
            view?.findViewById<AppCompatButton>(R.id.create_bt)
                ?.isEnabled = isEnabled
        }
    }

    /**
     * Same rule as the Facebook row: ivTwitchMore is visible only for two or more Twitch accounts.
     */
    fun setTwitchChannelVisible(isVisible: Boolean) {
        if (isVisible) {
            view?.findViewById<RelativeLayout>(R.id.rlTwitchChannel)?.visibility = View.VISIBLE
            this.viewModel.getAccounts(StreamingPlatform.TWITCH).let {
                if (it != null && it.isNotEmpty() && (it.size >= 2)) {
                    view?.findViewById<ImageView>(R.id.ivTwitchMore)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<ImageView>(R.id.ivTwitchMore)?.visibility = View.GONE
                }
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlTwitchChannel)?.visibility = View.GONE
        }
    }

    /**
     * The YouTube case also shows or hides the delay row (rlYtDelay), so stream delay can only be
     * reached while a YouTube channel is bound.
     */
    fun setYoutubeChannelVisible(isVisible: Boolean) {
        if (isVisible) {
            view?.findViewById<RelativeLayout>(R.id.rlYtChannel)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rlYtDelay)?.visibility = View.VISIBLE
            this.viewModel.getAccounts(StreamingPlatform.YOUTUBE).let {
                if (it != null && it.isNotEmpty() && (it.size >= 2)) {
                    view?.findViewById<ImageView>(R.id.ivYtMore)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<ImageView>(R.id.ivYtMore)?.visibility = View.GONE
                }
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlYtChannel)?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rlYtDelay)?.visibility = View.GONE
        }
    }

    /**
     * Navigates only while the current destination is ElveRelFragment. Navigation throws when an
     * action is not available from the current destination, so a repeated tap after leaving does
     * nothing.
     */
    fun navigateToOverlayWidget() {
        if (findNavController().currentDestination?.id == R.id.ElveRelFragment) {
            findNavController().navigate(
                R.id.action_ElveRelFragment_to_IxraRixWidgetFragment,
                null
            )
        }
    }

    /**
     * Stores the flag in the shared view model first, then brings the checkbox, the title, the
     * description and the eye icon in line with it.
     */
    @SuppressLint("SetTextI18n")
    fun updatePrivateStreamUi(isPrivate: Boolean, activity: FragmentActivity) {
        this.viewModel.isPrivate = isPrivate
        // Setting isChecked to a different value fires the checkbox's checked-change listener
        // (CheckedChangeHandler). Setting the same value fires nothing.
        view?.findViewById<AppCompatCheckBox>(R.id.checkBoxPrivateStream)?.let {
            it.isChecked = isPrivate
        }
        if (isPrivate) {
            // The title gets a literal suffix; for example, isPrivate true gives the
            // private_stream string followed by " ON".
            view?.findViewById<TextView>(R.id.tvStreamPrivate)?.text =
                "${activity.resources.getString(R.string.private_stream)} ON"
            view?.findViewById<TextView>(R.id.tvStreamPrivateDesc)?.text =
                activity.resources.getString(R.string.stream_will_only_be_visible_to) + " you"
            Glide.with(requireContext()).load(R.drawable.ic_eye_off)
                .into(view?.findViewById<ImageView>(R.id.viewStreamPrivate)!!)
        } else {
            view?.findViewById<TextView>(R.id.tvStreamPrivate)?.text =
                "${activity.resources.getString(R.string.private_stream)} OFF"
            view?.findViewById<TextView>(R.id.tvStreamPrivateDesc)?.text =
                activity.resources.getString(R.string.stream_will_be_visible_to) + " everyone"
            Glide.with(requireContext()).load(R.drawable.ic_eye)
                .into(view?.findViewById<ImageView>(R.id.viewStreamPrivate)!!)
        }

    }


    /**
     * Opens the default auth URL in a custom tab from the grandparent fragment, then records the
     * switch state. facebookSwitchState is observed in onViewCreated, so the write reaches
     * SecondaryFlagObserver.
     */
    fun handleFacebookSwitch(isChecked: Boolean?) {
        accountStore.open(
            requireParentFragment().requireParentFragment(),
            AuthUrls.getDefaultAuthUrl()
        )
        this.viewModel.facebookSwitchState.value = isChecked
    }

    /**
     * Same pattern for YouTube, with the Google auth URL and youtubeSwitchState, which
     * RecordingFlagObserver watches.
     */
    fun handleYoutubeSwitch(isChecked: Boolean?) {
        streamSettingsStore.open(
            requireParentFragment().requireParentFragment(),
            AuthUrls.getGoogleAuthUrl()
        )
        this.viewModel.youtubeSwitchState.value = isChecked
    }

    /**
     * Shows the URL and key of the first CUSTOM account. With no account the two fields keep
     * whatever text they had.
     */
    fun showCustomRtmpAccount() {
        val rtmpAccounts = this.viewModel.accountsByPlatform[StreamingPlatform.CUSTOM]
        rtmpAccounts?.firstOrNull()?.let {
            view?.findViewById<TextView>(R.id.rtmp_url)?.text = it.rtmpUrl
            view?.findViewById<TextView>(R.id.rtmp_key)?.text = it.streamkey
        }
    }

    /**
     * Passes the platform enum name under "platform" to a new StreamChannelsSheet. The sheet is
     * shown on the grandparent's child fragment manager, the same one used for the quality and
     * permission dialogs.
     */
    fun showAccountPicker(platform: StreamingPlatform) {
        StreamChannelsSheet().also {
            val bundle = Bundle()
            bundle.putString("platform", platform.name)
            it.arguments = bundle
        }.also {
            if (!it.isVisible) {
                StreamChannelsSheet().also {
                    val bundle = Bundle()
                    bundle.putString("platform", platform.name)
                    it.arguments = bundle
                }.show(requireParentFragment().requireParentFragment().childFragmentManager, it.tag)

            }

        }
    }

    /**
     * Zero accounts or a null list does nothing. Exactly one account is selected and bound without
     * asking. Two or more open the picker, but only while switchFb is on, so turning the switch
     * off never pops the sheet.
     */
    fun selectFacebookAccount() {
        this.viewModel.getAccounts(StreamingPlatform.FACEBOOK)?.let {
            if (it.isNotEmpty()) {
                if (it.size == 1) {
                    this.viewModel.setAccount(StreamingPlatform.FACEBOOK, it[0])
                    bindFacebookAccount(it[0])
                } else {
                    if (view?.findViewById<SwitchCompat>(R.id.switchFb)?.isChecked == true) {
                        showAccountPicker(StreamingPlatform.FACEBOOK)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindFacebookAccount(streamingAccount: StreamingAccount?) {
        if (streamingAccount != null) {
            setFacebookChannelVisible(true)
            view?.findViewById<TextView>(R.id.tvFbChannelName)?.text = streamingAccount.title
            // Stats text is written only when statistics exist; for example, 1200 subscribers and
            // 5000 views give "1200 subscribers · 5000 views". Without statistics the previous
            // text stays.
            streamingAccount.statistics?.let {
                view?.findViewById<TextView>(R.id.tvFbSubscribers)?.text =
                    "${it.subscriberCount.toString()} subscribers · ${it.viewCount} views"
            }
            streamingAccount.thumbnailUrl?.let {
                Glide.with(requireContext()).load(it)
                    .into(view?.findViewById<CircleImageView>(R.id.ivFBChannel)!!)
            }
        } else {
            setFacebookChannelVisible(false)
        }
    }

    /**
     * Same selection rule as Facebook, gated on switchTwitch for the multi-account case.
     */
    fun selectTwitchAccount() {
        this.viewModel.getAccounts(StreamingPlatform.TWITCH)?.let {
            if (it.isNotEmpty()) {
                if (it.size == 1) {
                    this.viewModel.setAccount(StreamingPlatform.TWITCH, it[0])
                    bindTwitchAccount(it[0])
                } else {
                    if (view?.findViewById<SwitchCompat>(R.id.switchTwitch)?.isChecked == true) {
                        showAccountPicker(StreamingPlatform.TWITCH)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindTwitchAccount(streamingAccount: StreamingAccount?) {
        if (streamingAccount != null) {
            setTwitchChannelVisible(true)
            view?.findViewById<TextView>(R.id.tvTwitchChannelName)?.text = streamingAccount.title
            view?.findViewById<TextView>(R.id.tvTwitchSubscribers)?.text =
                "${streamingAccount.statistics?.subscriberCount.toString().trim()} subscribers · ${streamingAccount.statistics?.viewCount} views"
            streamingAccount.thumbnailUrl?.let {
                Glide.with(requireContext()).load(it)
                    .into(view?.findViewById<CircleImageView>(R.id.ivTwitchChannel)!!)

            }
        } else {
            setTwitchChannelVisible(false)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindYoutubeAccount(streamingAccount: StreamingAccount?) {
        if (streamingAccount != null) {
            setYoutubeChannelVisible(true)
            view?.findViewById<TextView>(R.id.tvYouTubeChannelName)?.text = streamingAccount.title
            view?.findViewById<TextView>(R.id.tvYouTubeSubscribers)?.text =
                "${streamingAccount.statistics?.subscriberCount} subscribers · ${streamingAccount.statistics?.viewCount} views"
            streamingAccount.thumbnailUrl?.let {
                Glide.with(requireContext()).load(it)
                    .into(view?.findViewById<CircleImageView>(R.id.ivYTChannel)!!)

            }
        } else {
            setYoutubeChannelVisible(false)
        }
    }

    /**
     * Same selection rule as the other platforms. The YouTube switch is the view with id
     * registrationSwitch.
     */
    fun selectYoutubeAccount() {
        this.viewModel.getAccounts(StreamingPlatform.YOUTUBE)?.let {
            if (it.isNotEmpty()) {
                if (it.size == 1) {
                    this.viewModel.setAccount(StreamingPlatform.YOUTUBE, it[0])
                    bindYoutubeAccount(it[0])
                } else {
                    if (view?.findViewById<SwitchCompat>(R.id.registrationSwitch)?.isChecked == true) {
                        showAccountPicker(StreamingPlatform.YOUTUBE)
                    }
                }
            }
        }
    }


    /**
     * Receives this fragment both as host and as LoginListener. onActivityResult hands it the
     * results, and it reports back through onLoginSucceeded or onLoginFailed.
     */
    internal val activityResultHandler: FacebookLoginHelper = FacebookLoginHelper(this, this)

    /**
     * Preference key of the session counter that incrementSessionCounter bumps and onViewCreated
     * reads.
     */
    val PREF_NAME = "session_counter"

    /**
     * Reuses the process-wide ChromeCustomTabLauncher instance, creating it on first use, so all
     * fragments share one launcher.
     */
    private val streamSettingsStore: ChromeCustomTabLauncher = run {
        if (ChromeCustomTabLauncher.instance == null) {
            ChromeCustomTabLauncher.instance = ChromeCustomTabLauncher()
        }
        ChromeCustomTabLauncher.instance!!
    }

    /**
     * Same lazy shared-instance pattern for ChromeCustomTabOpener, which handleFacebookSwitch
     * uses.
     */
    private val accountStore: ChromeCustomTabOpener = run {
        if (ChromeCustomTabOpener.instance == null) {
            ChromeCustomTabOpener.instance = ChromeCustomTabOpener()
        }
        ChromeCustomTabOpener.instance!!
    }

    // scoped to the grandparent fragment so it is shared with the surrounding setup flow
    private val permissionViewModel: PermissionViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() })

    /**
     * Reverts every trace of Facebook being on: the enabled flag, the switch and the platform set.
     * The error sheet is shown only if the activity is not finishing.
     */
    override fun onLoginFailed(errorMessage: String?) {
        this.viewModel.isFacebookEnabled.value = false
        view?.findViewById<SwitchCompat>(R.id.switchFb)?.isChecked = false
        this.viewModel.streamingPlatforms.remove(StreamingPlatform.FACEBOOK)

        val error = ErrorParam("Facebook Error", errorMessage.toString(), "OK", null)

        requireActivity().let {
            if (!it.isFinishing) {
                GlobalScope.launch(Dispatchers.Main) {
                    ErrorSheetDelay.show(error, it)
                }
            }
        }
    }

    /**
     * The button is enabled as soon as any destination is active. For example, only switchRTMP
     * checked enables it, while all three flags false or null and RTMP off disable it.
     */
    fun updateCreateButtonState() {
        if (this.viewModel.isFacebookEnabled.value != true &&
            this.viewModel.isTwitchEnabled.value != true &&
            this.viewModel.isYoutubeEnabled.value != true &&
            view?.findViewById<SwitchCompat>(R.id.switchRTMP)?.isChecked != true
        ) {
            setCreateButtonEnabled(false)
        } else {
            setCreateButtonEnabled(true)
        }
    }

    /**
     * Stores the short-lived token in both the grandparent-scoped permission view model and the
     * shared view model, and starts the app-side Facebook auth. It then logs out of the SDK
     * LoginManager; the token string is already kept.
     */
    override fun onLoginSucceeded(accessToken: AccessToken) {
        val shortLivedToken = accessToken.token
        permissionViewModel.facebookToken.value = shortLivedToken
        this.viewModel.facebookAuth(StreamerFBAuthParam(shortLivedToken), requireActivity())
        this.viewModel.facebookAccessToken.value = shortLivedToken
        this.viewModel.streamingPlatforms.add(StreamingPlatform.FACEBOOK)
        LoginManager.getInstance().logOut()
    }


    /**
     * Forwards every result to FacebookLoginHelper, which is how the Facebook login callbacks
     * above are reached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultHandler.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack -> {
                requireActivity().onBackPressed()
            }
            R.id.create_bt -> {
                // When runtime permissions apply and any are missing, the required list is copied
                // into the view model, replacing earlier entries, and a request is raised from the
                // grandparent. The early return keeps navigation from happening until permissions
                // are granted.
                if (PermissionUtils.isRuntimePermissionRequired()) {
                    if (!PermissionUtils.hasPermissions(
                            requireContext(),
                            PermissionViewModel.getRequiredPermissions()
                        )
                    ) {
                        this.viewModel.requiredPermissions.clear()
                        this.viewModel.requiredPermissions.addAll(PermissionViewModel.getRequiredPermissions())
                        requireParentFragment().requireParentFragment().let {
                            // 2 is the request code for the stream permissions
                            PermissionUtils.requestPermissionsWithRationale(
                                it,
                                PermissionViewModel.getRequiredPermissions(),
                                2
                            ) { missingPermissions: List<String> ->
                                PermissionDialogFragment
                                    .newInstance("Require these permission to stream", missingPermissions)
                                    .show(
                                        requireParentFragment().requireParentFragment().childFragmentManager,
                                        "Permission Dialog"
                                    )
                            }
                        }
                        return
                    }
                }
                // Reached when no runtime permission is needed or all permissions are already
                // held.
                navigateToOverlayWidget()
            }
            // Row taps toggle the matching switch through performClick, which flips it and fires
            // its checked-change listener. isPressed is set first, so a listener that checks
            // isPressed treats the change as a user tap.
            R.id.rlFbLayout -> {
                view?.findViewById<SwitchCompat>(R.id.switchFb)?.let {
                    it.isPressed = true
                }
                view?.findViewById<SwitchCompat>(R.id.switchFb)?.performClick()
            }

            // Tapping the Twitch row also clears the Twitch "new" badge: the preference is written
            // false and the highlighter is hidden before the switch toggles.
            R.id.rlTwitchLayout -> {
                // dismiss the Twitch "new" badge for good
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                val editor = preferences.edit()
                editor.putBoolean(twitchBadgeKey, false)
                editor.apply()
                view?.findViewById<TextView>(R.id.tvNewHighlighter)?.visibility = View.GONE
                view?.findViewById<SwitchCompat>(R.id.switchTwitch)?.let {
                    it.isPressed = true
                }
                view?.findViewById<SwitchCompat>(R.id.switchTwitch)?.performClick()
            }

            R.id.rlYtLaout -> {
                view?.findViewById<SwitchCompat>(R.id.registrationSwitch)?.let {
                    it.isPressed = true
                }
                view?.findViewById<SwitchCompat>(R.id.registrationSwitch)?.performClick()
            }

            R.id.rtmpSwitch -> {
                view?.findViewById<SwitchCompat>(R.id.switchRTMP)?.let {
                    it.isPressed = true
                }
                view?.findViewById<SwitchCompat>(R.id.switchRTMP)?.performClick()

            }

            // Both the row and the selector text open the quality dialog, seeded with the current
            // selection when there is one.
            R.id.llStreamLayout, R.id.streamQualitySelector -> {
                val dialog = StreamQualityDialog()
                selectedQuality?.let { qualityObj ->
                    Bundle().apply {
                        putParcelable("quality", qualityObj)
                    }.also {
                        dialog.arguments = it
                    }
                }
                dialog.show(
                    requireParentFragment().requireParentFragment().childFragmentManager,
                    dialog.tag
                )
            }

            // Clears the delay "new" badge first. This sheet uses this fragment's own child
            // fragment manager rather than the grandparent's.
            R.id.rlYtDelay -> {
                changeNewDelayBadge()
                val delayBottomSheet = StreamDelayBottomSheet()
                delayBottomSheet.show(childFragmentManager, StreamDelayBottomSheet().tag)
            }
            R.id.rlYtChannel -> {
                showAccountPicker(StreamingPlatform.YOUTUBE)
            }

            R.id.rlFBChannel -> {
                showAccountPicker(StreamingPlatform.FACEBOOK)
            }

            R.id.rlTwitchChannel -> {
                showAccountPicker(StreamingPlatform.TWITCH)
            }

            // Private stream and watch party rows forward to their checkboxes the same way the
            // platform rows forward to their switches.
            R.id.llPrivateStreamLayout -> {
                view?.findViewById<AppCompatCheckBox>(R.id.checkBoxPrivateStream)?.let {
                    it.isPressed = true
                    it.performClick()
                }
            }

            R.id.llWatchPartyLayout -> {
                view?.findViewById<AppCompatCheckBox>(R.id.checkBoxWatchParty)?.let {
                    it.isPressed = true
                    it.performClick()
                }
            }

            // Seeds the RTMP editor with the URL and key currently on screen, falling back to
            // empty strings when the views are missing.
            R.id.editRTMP -> {
                val rtmpUrl =
                    view?.findViewById<TextView>(R.id.rtmp_url)?.text?.toString() ?: ""
                val rtmpKey =
                    view?.findViewById<TextView>(R.id.rtmp_key)?.text?.toString() ?: ""
                RtmpBottomSheetFragment(rtmpUrl, rtmpKey).show(
                    childFragmentManager,
                    "custom_rtmp_bottomSheet"
                )
            }

            // The orientation choice lives in the view model, so updateOrientationUi only reflects
            // it.
            R.id.portrait_toggle->{
                this.viewModel.isLandscape = false
                updateOrientationUi()
            }

            R.id.landscape_toggle->{
                this.viewModel.isLandscape = true
                updateOrientationUi()
            }
        }
    }

    /**
     * Exactly one of the two toggles is selected at a time, and the description text follows the
     * stored isLandscape value.
     */
    fun updateOrientationUi() {
        if (this.viewModel.isLandscape){
            view?.findViewById<ImageView>(R.id.portrait_toggle)?.isSelected=false
            view?.findViewById<ImageView>(R.id.landscape_toggle)?.isSelected=true
            view?.findViewById<TextView>(R.id.tvStreamModeDesc)?.text=getString(R.string.landscape)
        }else{
            view?.findViewById<ImageView>(R.id.portrait_toggle)?.isSelected=true
            view?.findViewById<ImageView>(R.id.landscape_toggle)?.isSelected=false
            view?.findViewById<TextView>(R.id.tvStreamModeDesc)?.text=getString(R.string.portrait)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stream_setup, container, false)
    }

    /**
     * Counts a session each time the fragment itself is destroyed, not when only its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        incrementSessionCounter()
    }

    // counts visits so the "new" badges stop showing after a few sessions
    private fun incrementSessionCounter() {
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        var counter = preferences.getInt(PREF_NAME, 0)
        counter++
        val editablePreferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val editor = editablePreferences.edit()
        editor.putInt(PREF_NAME, counter)
        editor.apply()
    }

    /**
     * Resets the TabController if one is registered. With none registered, nothing happens.
     */
    override fun onResume() {
        super.onResume()
        ServiceRegistry.getService(TabController::class.java)?.onReset()
    }

    /**
     * Refreshes the profile data on every start, but only for a logged-in session.
     */
    override fun onStart() {
        super.onStart()
        if (AuthSession.isLoggedIn()) {
            this.viewModel.getMeData(AuthSession.accessToken())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsApiImpl.logScreen(requireContext(), "Stream Setup", "Stream Settings")
        AnalyticsApiImpl.track(requireContext(), "STREAM_SETTINGS")
        // The picked quality is both cached locally for the dialog and pushed to qualityLiveData,
        // which StreamSettingsObserver observes.
        this.selectedQuality = StreamerSharedViewModel.pickQuality(this.viewModel).also {
            this.viewModel.qualityLiveData.value = it
        }
        view.findViewById<TextView>(R.id.tvStreamQualityDesc)?.text =
            selectedQuality?.let { "Recommended · ${it.network_req}" }
        view.findViewById<TextView>(R.id.streamQualitySelector)?.text = selectedQuality?.quality
        view.findViewById<AppCompatButton>(R.id.create_bt)?.text =
            resources.getString(R.string.next_stream_preview_text)
        view.findViewById<View>(R.id.btnBack)?.setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.create_bt)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlYtLaout)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlFbLayout)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlTwitchLayout)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.streamQualitySelector)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.llStreamLayout)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlYtChannel)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlYtDelay)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlFBChannel)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlTwitchChannel)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.llPrivateStreamLayout)?.setOnClickListener(this)
        view.findViewById<View>(R.id.llWatchPartyLayout)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.editRTMP)?.setOnClickListener(this)
        view.findViewById<SwitchCompat>(R.id.switchFb)?.setOnCheckedChangeListener(
            CheckedChangeListener(this, 2)
        )
        view.findViewById<SwitchCompat>(R.id.switchRTMP)?.setOnCheckedChangeListener(
            SettingsToggleListener(this, 1)
        )
        view.findViewById<SwitchCompat>(R.id.registrationSwitch)?.setOnCheckedChangeListener(
            ToggleListener(this, 3)
        )
        view.findViewById<SwitchCompat>(R.id.switchTwitch)?.setOnCheckedChangeListener(
            app.ui.listeners.CheckedChangeListener(this, 5)
        )
        view.findViewById<AppCompatCheckBox>(R.id.checkBoxPrivateStream)
            ?.setOnCheckedChangeListener(CheckedChangeHandler(this, 3))
        view.findViewById<AppCompatCheckBox>(R.id.checkBoxWatchParty)
            ?.setOnCheckedChangeListener(CheckChangeDispatcher(this, 1))

        // Each enabled platform binds its stored account; a null account hides the row the same
        // way a disabled platform does.
        if (this.viewModel.isFacebookEnabled.value == true) {
            bindFacebookAccount(
                this.viewModel.getStreamingAccount(StreamingPlatform.FACEBOOK)
            )
        } else {
            setFacebookChannelVisible(false)
        }
        if (this.viewModel.isYoutubeEnabled.value == true) {
            bindYoutubeAccount(
                this.viewModel.getStreamingAccount(StreamingPlatform.YOUTUBE)
            )
        } else {
            setYoutubeChannelVisible(false)
        }
        if (this.viewModel.isTwitchEnabled.value == true) {
            bindTwitchAccount(
                this.viewModel.getStreamingAccount(StreamingPlatform.TWITCH)
            )
        } else {
            setTwitchChannelVisible(false)
        }
        updatePrivateStreamUi(this.viewModel.isPrivate, requireActivity())
        showCustomRtmpAccount()

        // Every observer is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed and receives current values once the view lifecycle starts.
        requireActivity().let {
            this.viewModel.loggedInLiveData.observe(viewLifecycleOwner, StreamPlatformObserver(this,0))
            this.viewModel.selectedPlatformLiveData.observe(viewLifecycleOwner, StreamPlatformObserver(this,1))
            this.viewModel.googleMeData.observe(viewLifecycleOwner, StreamSettingsObserver(this,1))
            this.viewModel.twitchMeData.observe(viewLifecycleOwner, DelayAndPlatformObserver(this,1))
            this.viewModel.facebookMeData.observe(viewLifecycleOwner, StreamAccountObserver(this,1))
            this.viewModel.isYoutubeEnabled.observe(viewLifecycleOwner,RecordingFlagObserver(this,1))
            this.viewModel.isFacebookEnabled.observe(viewLifecycleOwner,SecondaryFlagObserver(this,1))
            this.viewModel.isTwitchEnabled.observe(viewLifecycleOwner, StreamPlatformObserver(this,2))
            this.viewModel.isRoomsLiveData.observe(viewLifecycleOwner, StreamSettingsObserver(this,2))
            this.viewModel.platformStatusLiveData.observe(viewLifecycleOwner, DelayAndPlatformObserver(this,2))
            this.viewModel.qualityLiveData.observe(viewLifecycleOwner, StreamSettingsObserver(this,0))
            this.viewModel.delayLiveData.observe(viewLifecycleOwner, DelayAndPlatformObserver(this,0))
            this.viewModel.permissionsGranted.observe(viewLifecycleOwner, StreamAccountObserver(this,0))
            this.viewModel.youtubeSwitchState.observe(viewLifecycleOwner,RecordingFlagObserver(this,0))
            this.viewModel.facebookSwitchState.observe(viewLifecycleOwner,SecondaryFlagObserver(this,0))
        }

        // A badge shows while its flag is still true, but the counter wins. From the third counted
        // session on (counter >= 3), both badges stay hidden regardless of the flags.
        val counter = Prefs.getPreferences().getInt(PREF_NAME, 0)
        val cPosFeature = Prefs.getBoolean(twitchBadgeKey, true)
        val cPosDelay = Prefs.getBoolean(delayBadgeKey, true)

        if (cPosFeature)
            view.findViewById<TextView>(R.id.tvNewHighlighter)?.visibility = View.VISIBLE
        if (cPosDelay)
            view.findViewById<TextView>(R.id.delayNewHighlighter)?.visibility = View.VISIBLE
        if (counter >= 3) {
            view.findViewById<TextView>(R.id.tvNewHighlighter)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.delayNewHighlighter)?.visibility = View.GONE
        }

        // Applied after the bindings so the toggles reflect the orientation stored in the view
        // model.
        updateOrientationUi()

        view.findViewById<ImageView>(R.id.portrait_toggle)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.landscape_toggle)?.setOnClickListener(this)
    }

    /**
     * Persists the delay badge as seen and hides it immediately. onViewCreated will not show it
     * again.
     */
    private fun changeNewDelayBadge() {
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val editor = preferences.edit()
        editor.putBoolean(delayBadgeKey, false)
        editor.apply()
        view?.findViewById<TextView>(R.id.delayNewHighlighter)?.visibility = View.GONE
    }

}
