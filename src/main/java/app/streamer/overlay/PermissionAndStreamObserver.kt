/*
 * Reacts to two LiveData streams of the overlay widget, chosen by kind. For kind 0, a true value
 * starts the stream flow: it checks the draw-over-apps permission, may show an extra permission
 * sheet on Xiaomi devices, logs analytics, saves the current preview selections to preferences and
 * then asks the system for screen capture. Any other kind takes an UploadState and either starts
 * fetching overlay info or passes a rendered overlay bitmap to the shared view model for upload.
 * Both activity requests are launched from the fragment's grandparent, so their results arrive
 * there.
 */
package app.streamer.overlay

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import gg.veldafen.streamer.ui.elveRel.streamView.model.StreamSelections
import stream.setup.channels.AdditionalPermissionSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class PermissionAndStreamObserver(
    val fragment: StreamerOverlayWidgetFragment,
    val kind: Int
) : Observer<Any?> {
    public override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Acts only while the view is resumed and the value is non-null; false does
                // nothing, and a value that arrives in any other lifecycle state is ignored.
                val shouldStart = value as Boolean?
                if (this.fragment.viewLifecycleOwner.lifecycle.currentState
                                == Lifecycle.State.RESUMED
                        && shouldStart != null) {
                    if (shouldStart) {
                        val context = this.fragment.requireContext()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Without the overlay permission on API 23 and above, this opens the
                            // system settings page for this package with request code 2084 and
                            // stops, so the stream is not started on this pass.
                            if (!Settings.canDrawOverlays(context)) {
                                val parent = this.fragment.requireParentFragment().requireParentFragment()
                                parent.startActivityForResult(
                                        Intent(
                                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                Uri.parse("package:" + parent.requireActivity().getPackageName())
                                        ), 2084)
                                return
                            }
                        }
                        // This lookup sits outside any try block, so an uninitialized Prefs
                        // crashes here.
                        val preferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // The sheet is shown only while the stored flag, true by default, is set
                        // and the manufacturer is xiaomi; on that path no screen capture is
                        // requested.
                        val isXiaomi =
                                preferences.getBoolean("show_additional_permission_for_mi", true) && "xiaomi" == Build.MANUFACTURER.toLowerCase(
                                        Locale.ROOT)
                        if (isXiaomi) {
                            AdditionalPermissionSheet().show(this.fragment.childFragmentManager,
                                    "request_dditional_permission")
                        } else {
                            Log.e("AnalyticsApiImpl ", "track - " + "Click Start Stream")
                            // Analytics failures are caught and logged, so they never block the
                            // stream start.
                            try {
                                FirebaseAnalytics.getInstance(context).logEvent("Click Start Stream", null)
                            } catch (e: Exception) {
                                Log.e("AnalyticsApiImpl", "Analytics track exception $e")
                            }
                            val viewModel = this.fragment.overlayViewModel
                            val cameraStateLiveData = viewModel.cameraOn
                            val micStateLiveData = viewModel.micOn
                            // Remember the current preview selections
                            try {
                                // The selections record the mic and camera LiveData values, which
                                // may be null, plus the banner type with its matching data:
                                // infoBar for INFO_BAR_BANNER, source for CUSTOM_BANNER, and
                                // neither otherwise. Each branch writes the JSON under
                                // previewSettings with apply, which writes asynchronously.
                                val overlayType = viewModel.bannerType.value
                                if (overlayType == BannerType.INFO_BAR_BANNER) {
                                    val settings = Gson().toJson(
                                                    StreamSelections(
                                                            micStateLiveData.value,
                                                            cameraStateLiveData.value,
                                                            BannerType.INFO_BAR_BANNER,
                                                            viewModel.infoBar,
                                                            null
                                                    )
                                            )
                                    val settingsPreferences = Prefs.getPreferences()
                                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                    val editor = settingsPreferences.edit()
                                    editor.putString("previewSettings", settings)
                                    editor.apply()
                                } else if (overlayType == BannerType.CUSTOM_BANNER) {
                                    val settings = Gson().toJson(
                                                    StreamSelections(
                                                            micStateLiveData.value,
                                                            cameraStateLiveData.value,
                                                            BannerType.CUSTOM_BANNER,
                                                            null,
                                                            viewModel.source
                                                    )
                                            )
                                    val settingsPreferences = Prefs.getPreferences()
                                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                    val editor = settingsPreferences.edit()
                                    editor.putString("previewSettings", settings)
                                    editor.apply()
                                } else {
                                    val settings = Gson().toJson(
                                                    StreamSelections(
                                                            micStateLiveData.value,
                                                            cameraStateLiveData.value,
                                                            null,
                                                            null,
                                                            null
                                                    )
                                            )
                                    val settingsPreferences = Prefs.getPreferences()
                                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                    val editor = settingsPreferences.edit()
                                    editor.putString("previewSettings", settings)
                                    editor.apply()
                                }
                            } catch (e: Exception) {
                                // Any failure above, including a missing Prefs instance, is only
                                // logged, so the screen capture request below still runs.
                                Log.e("StreamerOverlayVM", "saveSelections: ${e.localizedMessage}")
                            }

                            // Request code 1 marks the screen capture result in the grandparent's
                            // onActivityResult.
                            val parent = this.fragment.requireParentFragment().requireParentFragment()
                            val mediaProjectionManager =
                                    parent.requireContext()
                                            .getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                            parent.startActivityForResult(
                                    mediaProjectionManager.createScreenCaptureIntent(),
                                    1)
                        }
                    }
                }
            }
            else -> {
                // A null state falls to the empty else branch and does nothing.
                val uploadState = value as UploadState?
                when (uploadState) {
                    UploadState.Idle -> {
                        val viewModel = fragment.overlayViewModel
                        // isLoading is set through postValue, which delivers the change on the
                        // main thread later rather than at once.
                        viewModel.isLoading.postValue(true)
                        // fetchOverlayInfo runs on the IO dispatcher, off the main thread.
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            viewModel.fetchOverlayInfo()
                        }
                    }

                    is UploadState.UploadOverlay -> {
                        val sharedViewModel = fragment.sharedViewModel
                        // Passes the url and bitmap carried by the state on to the shared view
                        // model's uploadOverlay.
                        sharedViewModel.uploadOverlay(uploadState.url, uploadState.bitmap)
                    }

                    else -> {
                    }
                }
            }
        }
    }

}
