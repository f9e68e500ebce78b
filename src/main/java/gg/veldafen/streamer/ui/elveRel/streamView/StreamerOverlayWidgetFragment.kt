/*
 * Runs the full-screen landscape stream preview: a live camera preview over the selected game's
 * image, microphone and camera toggles, a start button, an info bar with two popup menus and a
 * one-time coach mark. State flows through two view models: sharedViewModel is scoped to the
 * activity, and overlayViewModel is scoped to the grandparent fragment. Click listeners and
 * LiveData observers receive this fragment and call back into it. onCreate forces landscape and
 * onCreateView applies immersive flags. onViewCreated wires the listeners, restores saved
 * selections and runs before onActivityCreated builds the camera preview. onResume starts the
 * preview, onStop stops it, and onDestroyView restores portrait.
 */
package gg.veldafen.streamer.ui.elveRel.streamView

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.datastore.preferences.protobuf.NoOpObserver
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner

import com.appsflyer.internal.WidgetTooltipTask
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.skydoves.balloon.Balloon

import app.ui.handlers.ActionClickListener as ActionDispatcher
import app.analytics3.AnalyticsApiImpl as AnalyticsTracker
import app.ui.listeners2.ActionClickListener as CallbackClickListener
import app.mute.ClickDispatcher
import coachmark.CoachmarkBalloonFactory
import app.streamer.overlay.BannerMenuClickListener as DispatchClickListener
import app.infobar.OverlayDownloadState
import settings.OverlaySettings as BaseOverlayFragment
import app.player.ViewClickListener as ActionClickListener
import app.player.ClickActionListener as ToggleClickListener
import infobar.CustomBannerTooltipFactory
import infobar.InfoBarTooltipFactory
import app.chat.reactions.MultiClickListener as IndexedClickListener
import app.clicks.ClickDispatcher as MenuClickListener
import app.streamer.ui.FragmentUpdateObserver
import app.streamer.ui.MultiFragmentObserver
import app.streamer.overlay.BannerType
import app.streamer.overlay.CameraStateObserver
import app.streamer.overlay.InfoBarObserver
import app.streamer.overlay.OrientationChangeListener
import app.streamer.overlay.OverlayBooleanObserver
import app.streamer.overlay.PermissionAndStreamObserver
import app.streamer.overlay.UploadState as PreviewState
import app.streamer.overlay.StreamPreviewClickListener
import app.streamer.overlay.StreamPreviewViewModel
import app.streamer.overlay.SystemUiVisibilityListener
import overlay.ViewStateObserver
import app.permissions.PermissionRequester
import app.tagging.DispatchClickListener as PopupClickListener
import app.camera.preview.Camera2Preview
import app.registry.ServiceRegistry
import com.pixplicity.easyprefs.library.Prefs
import app.tabs.TabController
import tooltips.StreamerOverlayHelper as MenuBalloonHelper

import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.streamView.model.StreamSelections

import kotlinx.android.synthetic.main.fragment_streamer_overlay_widget.*

import com.bumptech.glide.load.engine.DiskCacheStrategy

class StreamerOverlayWidgetFragment : BaseNavFragment() {
    val sharedViewModel: StreamerSharedViewModel by activityViewModels()

    /**
     * The owner is the parent's parent fragment, so sibling fragments under that grandparent share
     * this instance; if the fragment is not nested two levels deep, requireParentFragment throws
     * IllegalStateException on first access.
     */
    val overlayViewModel: StreamPreviewViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 32 are handled; a denial, or a missing PermissionRequester
        // (the elvis yields false), leaves streamButtonValue unchanged.
        if (requestCode == 32) {
            val permissionRequester = ServiceRegistry.get(PermissionRequester::class.java)
            if (permissionRequester?.hasPermissions(
                    requireContext(),
                    listOf(Manifest.permission.RECORD_AUDIO)
                ) ?: false
            ) {
                // postValue delivers true later on the main thread to the
                // PermissionAndStreamObserver registered in onViewCreated.
                overlayViewModel.streamButtonValue.postValue(true)
            }
        }
    }

    /**
     * Records the choice in the activity-scoped model and swaps the icon; mic is a view reference,
     * so this must only run while the view exists.
     */
    fun setMicEnabled(enabled: Boolean) {
        sharedViewModel.isMicEnabled = enabled
        if (enabled) {
            mic.setImageResource(R.drawable.overlay_widget_screen_mic_on_icon)
        } else {
            mic.setImageResource(R.drawable.overlay_widget_screen_mic_off_icon)
        }
    }

    var cameraPreview: Camera2Preview? = null

    var fragmentView: View? = null

    /**
     * Passing false disables the button and shows the progress bar so a second tap cannot start
     * another stream; onStop passes true to reset it.
     */
    fun setStartButtonState(enabled: Boolean) {
        if (enabled) {
            rlStartStream.isEnabled = true
            tvStartStream.text = "Start Streaming"
            pBar.visibility = View.GONE
        } else {
            rlStartStream.isEnabled = false
            tvStartStream.text = "Starting..."
            pBar.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the info bar and reloads the current overlay, if there is one.
     */
    fun loadOverlayUrl() {
        info_bar.visibility = View.GONE
        sharedViewModel.isOverlayMissing = false
        overlayViewModel.isInfoBarVisible = false
        // The static overlayUrl on the settings class is cleared before the reload.
        BaseOverlayFragment.overlayUrl = null

        // Nothing is reloaded when the overlay manager holds no URL.
        sharedViewModel.overlayManager.overlayUrl?.apply { overlayViewModel.loadOverlayUrl(this) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without a runtime permission check the microphone counts as granted
        val permissionRequester = ServiceRegistry.get(PermissionRequester::class.java)
        // A null registry makes the outer check false, so the mic counts as granted; a null
        // registry in the inner lookup gives false instead.
        val isMicGranted = if (permissionRequester?.isRuntimePermissionRequired() ?: false) {
            ServiceRegistry.get(PermissionRequester::class.java)
                ?.hasPermissions(requireContext(), listOf(Manifest.permission.RECORD_AUDIO)) ?: false
        } else {
            true
        }
        // Only a denial is written. Because this runs after onViewCreated, a restored isMicAllowed
        // of true is overwritten with false when RECORD_AUDIO is missing, while a granted mic
        // keeps the restored value.
        if (!isMicGranted) {
            overlayViewModel.isMicAllowed.value = isMicGranted
        }

        // Created once per activity creation and bound to the camera_preview view; onResume starts
        // it and onStop stops it.
        cameraPreview = Camera2Preview(
            requireContext(),
            camera_preview,
            object : Camera2Preview.ErrorListener {
                override fun onError2(exception: Exception) {
                    // camera errors are ignored here
                }
            },
            false,
        )
        // The shared model starts with the mic on each time this runs, whatever the permission
        // result above.
        setMicEnabled(true)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isLandscape = activity?.resources?.configuration?.orientation == ORIENTATION_LANDSCAPE
        if (!isLandscape) {
            // The activity rotates to landscape at creation; onDestroyView sets portrait again.
            requireActivity().requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View
        requireActivity().window.decorView.systemUiVisibility = DEFAULT_FLAGS
        val decorView = requireActivity().window.decorView
        // The listener is given the decor view it is registered on.
        decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(decorView))

        AnalyticsTracker.logScreen(
            requireContext(),
            "Stream Setup",
            "Stream Preview",
        )

        // The screen and both events are sent each time the view is created, including on return
        // from the back stack.
        AnalyticsTracker.trackWithProperty(requireContext(), "STREAM_PREVIEW", null)
        AnalyticsTracker.track(requireContext(), "STREAM_PREVIEW")

        view =
            inflater.inflate(R.layout.fragment_streamer_overlay_widget, container, false)

        return view
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the immersive flags and the landscape lock applied when the view was created.
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        requireActivity().requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        overlayViewModel.isInfoBarVisible = false
    }

    override fun onResume() {
        super.onResume()
        // Skipped when no TabController is registered.
        ServiceRegistry.get(TabController::class.java)?.handleOnFullScreenChangeToVisible()

        cameraPreview?.startPreview()
    }

    override fun onStop() {
        super.onStop()

        // Returning to the screen then shows an idle stream button and "Start Streaming" even if a
        // start was in progress.
        overlayViewModel.streamButtonValue.postValue(false)
        setStartButtonState(true)
        cameraPreview?.stopPreview()
    }


    /**
     * DEFAULT_FLAGS ORs four system UI flags into a single int that onCreateView applies to the
     * decor view.
     */
    companion object {
        // immersive sticky full screen
        const val DEFAULT_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reference is kept past onDestroyView, since nothing here clears it.
        fragmentView = view

        try {
            val gameplayImageUrl = sharedViewModel.selectedGameLiveData.value?.gameplayImageUrl
            // Disk and memory caching are both disabled, so the image is fetched again on every
            // view creation; a null URL is passed to Glide unchanged.
            Glide.with(this).load(gameplayImageUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.drawable.game_preview_placeholder)
                .into(game_image)
        } catch (e: OutOfMemoryError) {
            // the game image is left out when memory runs short
        }

        // Reflects only the state at this moment; later changes arrive through the downloadState
        // observer below.
        if (sharedViewModel.overlayManager.downloadState.value == OverlayDownloadState.DOWNLOADING) loading_view.visibility = View.VISIBLE

        // Each helper builds a balloon from the given factory class; value must be non-null or the
        // lookups below throw NullPointerException.
        val imageMenu = MenuBalloonHelper(this, InfoBarTooltipFactory::class)
        val textMenu = MenuBalloonHelper(this, CustomBannerTooltipFactory::class)

        // Each listener receives this fragment and an integer selector; mic and rlStartStream both
        // pass 20, but to different listener classes.
        widget.setOnClickListener(ClickDispatcher(this, 19))

        camera.setOnClickListener(ActionClickListener(this, 21))

        mic.setOnClickListener(ToggleClickListener(this, 20))

        btn_back.setOnClickListener(CallbackClickListener(this, 23))

        rlStartStream.setOnClickListener(ActionDispatcher(this, 20))

        info_bar.setOnClickListener(DispatchClickListener(1, this, textMenu, imageMenu))

        // Both menu layouts must contain these ids, since a missing id yields null and the
        // setOnClickListener calls below then throw.
        val tvSettings = imageMenu.value?.getContentView()!!.findViewById<TextView>(R.id.tvSettings)
        val imageMenuRemove = imageMenu.value?.getContentView()!!.findViewById<TextView>(R.id.tvRemove)
        val imageTvChange = imageMenu.value?.getContentView()!!.findViewById<TextView>(R.id.tvChange)
        val txtMenuRemove = textMenu.value?.getContentView()!!.findViewById<TextView>(R.id.tvRemove)
        val textTvChange = textMenu.value?.getContentView()!!.findViewById<TextView>(R.id.tvChange)

        // The same listener class serves the settings entry with 1 and the text menu's change
        // entry with 0.
        tvSettings.setOnClickListener(StreamPreviewClickListener(this, imageMenu, 1))

        imageMenuRemove.setOnClickListener(MenuClickListener(7, this, imageMenu))

        txtMenuRemove.setOnClickListener(PopupClickListener(14, this, textMenu))

        textTvChange.setOnClickListener(StreamPreviewClickListener(this, textMenu, 0))

        imageTvChange.setOnClickListener(IndexedClickListener(14, this, imageMenu))

        val tooltipPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // An absent key reads as "", which counts as empty, so the tooltip task is posted 200 ms
        // later on the current thread's looper.
        val text = tooltipPrefs.getString("tooltip_text", "")!!

        if (TextUtils.isEmpty(text)) {
            Handler().postDelayed(WidgetTooltipTask(requireContext(), this, widget, 7), 200)
        }
        // The listener is enabled only when the device can report orientation.
        OrientationChangeListener(this, requireContext()).also {
            if (it.canDetectOrientation()) it.enable()
        }

        // All observers use viewLifecycleOwner, so they detach when the view is destroyed; the
        // same observer class takes index 0 or 1 to handle different LiveData.
        overlayViewModel.bannerType.observe(viewLifecycleOwner, InfoBarObserver(this, 0))
        overlayViewModel.isCameraEnabled.observe(viewLifecycleOwner, CameraStateObserver(this, 0))
        overlayViewModel.streamButtonValue.observe(viewLifecycleOwner, PermissionAndStreamObserver(this, 0))
        overlayViewModel.isMicAllowed.observe(viewLifecycleOwner, OverlayBooleanObserver(this, 0))
        sharedViewModel.appBroadcastEventLiveData.observe(viewLifecycleOwner, MultiFragmentObserver(this, 2))
        sharedViewModel.coachMarkEventLiveData.observe(viewLifecycleOwner, InfoBarObserver(this, 1))
        sharedViewModel.overlayManager.downloadState.observe(viewLifecycleOwner, FragmentUpdateObserver(this, 2))
        sharedViewModel.viewState.observe(viewLifecycleOwner, ViewStateObserver(this))
        overlayViewModel.isOverlayLoading.observe(viewLifecycleOwner, CameraStateObserver(this, 1))
        overlayViewModel.previewState.observe(viewLifecycleOwner, PermissionAndStreamObserver(this, 1))
        sharedViewModel.overlayManager.isOverlayReady.observe(viewLifecycleOwner, OverlayBooleanObserver(this, 1))
        // Subscribing a no-op observer keeps uploadState active for this view's lifetime.
        overlayViewModel.uploadState.observe(viewLifecycleOwner, NoOpObserver())

        // Restores the last saved preview selections
        val presetPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // On first launch the key is absent, Gson returns null for "", and reading cameraEnabled
        // throws a NullPointerException that the catch below logs, so defaults stay.
        val previewSettings = presetPrefs.getString("previewSettings", "")!!
        try {
            val selections = Gson().fromJson(previewSettings, StreamSelections::class.java)
            // Only non-null saved fields overwrite the view model, so a missing field keeps the
            // current value.
            selections.cameraEnabled?.let {
                overlayViewModel.isCameraEnabled.value = selections.cameraEnabled
            }
            selections.getMicEnabled()?.let {
                overlayViewModel.isMicAllowed.value = selections.getMicEnabled()
            }
            // A null or other banner type leaves the banner unchanged.
            when (selections.bannerType) {
                BannerType.INFO_BAR_BANNER -> {
                    overlayViewModel.infoBarBanner = selections.infoBarBanner
                    overlayViewModel.bannerType.value = BannerType.INFO_BAR_BANNER
                }
                BannerType.CUSTOM_BANNER -> {
                    overlayViewModel.customBanner = selections.getCustomBanner()
                    overlayViewModel.bannerType.value = BannerType.CUSTOM_BANNER
                }
                else -> {}
            }
        } catch (e: Exception) {
            Log.e("StreamerOverlayVM", "initPreset: " + e.localizedMessage)
        }

        // The GIF overlay coach mark is shown once, to signed-in returning users on API 28 and 30
        val coachMarkPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // True only when the key exists and holds a non-empty string.
        val hasAccessToken = if (coachMarkPrefs.contains("access_token")) {
            val tokenPrefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            (tokenPrefs.getString("access_token", "") ?: "").length > 0
        } else {
            false
        }
        // A session_count of 0 marks the first session, and the coach mark is then skipped.
        val isFirstSession = Prefs.getPreferences().getInt("session_count", 0) < 1
        val sdkVersion = Build.VERSION.SDK_INT
        // Exact matches only, so API 29 or 31 are excluded. Example: signed in, session_count 3,
        // SDK 30, flag unset gives true, and the flag written below makes later calls false.
        val isSupportedSdk = sdkVersion == 28 || sdkVersion == 30
        val showCoachMark = !Prefs.getBoolean("COACHMARK_GIF_OVERLAY", false) &&
                hasAccessToken && !isFirstSession && isSupportedSdk
        if (showCoachMark) {
            // The flag is stored before the balloon is built, so a failed display is never
            // retried.
            Prefs.putBoolean("COACHMARK_GIF_OVERLAY", true)
        }
        if (showCoachMark) {
            var coachMarkBalloon: Balloon? = null
            val factoryClass = CoachmarkBalloonFactory::class
            if (context != null) {
                // newInstance needs a public no-argument constructor on the factory class.
                val factory: Balloon.Factory = factoryClass.java.newInstance()
                // Uses the view lifecycle when a view exists, otherwise the fragment's own
                // lifecycle.
                val lifecycleOwner: LifecycleOwner =
                    if (this.view != null) viewLifecycleOwner else this
                coachMarkBalloon = factory.create(requireContext(), lifecycleOwner)
            }
            // 480 and 160 are passed as the x and y offsets from the widget anchor.
            coachMarkBalloon?.showAlignTop(widget, 480, 160)
        }

        // Posting resets previewState to Idle after onViewCreated returns, and the observer
        // registered above receives it.
        overlayViewModel.previewState.postValue(PreviewState.Idle)
    }

}
