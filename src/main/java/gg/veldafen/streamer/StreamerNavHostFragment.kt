/*
 * Hosts the streamer's nested navigation graph and turns Android lifecycle, permission and
 * activity-result callbacks into updates on the activity-scoped StreamerSharedViewModel and
 * RecorderSharedViewModel. onViewCreated wires LiveData observers that react to view-model events.
 * onActivityResult and onRequestPermissionsResult map request codes to capture intents, platform
 * flags, update bookkeeping, thumbnail and overlay handling. onResume starts the in-app update
 * check and registers captureReceiver, and onPause unregisters it, so the two calls must stay
 * paired. The update flow shares updateType and updateShown between the listener, onResume and the
 * update result branch, and stores the offered version code in Prefs for the next check.
 */
package gg.veldafen.streamer

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import appupdate2.AppUpdater
import appupdate2.UpdateMode
import appupdate2.UpdateStatus
import app.streamer.core.ScreenProjection
import app.streamer.core.StreamStateReceiver
import androidx.core.app.ActivityCompat
import ui.error.ErrorParam
import gg.veldafen.android.R
import gg.veldafen.streamer.service.StreamService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import app.stream.nav.StreamNavDestinationListener
import app.stream.nav.StreamStopCancelListener
import app.stream.service.StreamStateChecks
import app.streamsetup.ThumbnailViewModel
import analytics.ErrorSheetDelay
import analytics.MediaUtils
import analytics.ServiceChecker

/**
 * Permission results arrive keyed by request codes 2 and 4; any other code falls through to
 * Fragment's own handling.
 */
class StreamerNavHostFragment : Fragment(),
    ActivityCompat.OnRequestPermissionsResultCallback {

// Properties
// ------------------------------------------------------------------------------------------------
    // Request code used for the in-app update flow
    private val updateRequestCode = 3
    /**
     * Holds the mode from the latest listener callback and starts as APP_STORE, so onResume's
     * BLOCKING test stays false until the updater reports a mode.
     */
    private var updateType = UpdateMode.APP_STORE
    /**
     * Set to true only in the cancel callback of the update result branch; after that, onResume
     * skips the update check unless the last reported mode was BLOCKING.
     */
    private var updateShown = false

// Listeners
// ------------------------------------------------------------------------------------------------
    private val updateStateListener: (UpdateStatus, UpdateMode) -> Unit = { state, type ->
        updateType = type
        if (type == UpdateMode.NON_BLOCKING && state == UpdateStatus.DOWNLOADED) {
            // The prompt appears only for a NON_BLOCKING update that has finished downloading; the
            // positive button hands off to StreamStopCancelListener, and the negative button only
            // dismisses.
            AlertDialog.Builder(
                requireContext(),
                R.style.AlertDialogTheme
            )
                .setMessage("Turnip just downloaded an update.")
                .setPositiveButton(
                    "Reload",
                    StreamStopCancelListener()
                )
                .setNegativeButton(android.R.string.no, null)
                .create().show()
        }
    }

// View Models
// ------------------------------------------------------------------------------------------------
    val streamerViewModel: StreamerSharedViewModel by activityViewModels()
    /**
     * Both view models come from activityViewModels, so they belong to the host activity, outlive
     * this fragment's view and are shared with other fragments of the same activity.
     */
    internal val recorderViewModel: RecorderSharedViewModel by activityViewModels()

// Receivers
// ------------------------------------------------------------------------------------------------
    private val captureReceiver = StreamStateReceiver(object: Handler(Looper.getMainLooper()) {
        // The Handler is bound to the main looper, so handleMessage runs on the main thread, where
        // LiveData.setValue must be called.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // msg.what is compared with StreamEvent values; of these, only STREAM_STARTED changes
            // state here, by marking streamStarted true.
            when (msg.what) {
                StreamStateReceiver.StreamEvent.STREAM_STARTED.value ->
                    streamerViewModel.streamStarted.setValue(true)
                StreamStateReceiver.StreamEvent.STREAM_STOPPED.value -> {
                }
            }
        }
    })

// Callbacks
// ------------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getService may return null, and then no property is recorded.
        val errorReporter = ServiceRegistry.getService(ErrorReporter::class.java)

        // The value is the string "true" only when the service is running and its state counts as
        // streaming; a running but idle service gives "false".
        errorReporter?.addProperty(
            Pair(
                "Stream Live",
                (ServiceChecker.isStreamServiceRunning(requireContext())
                        && StreamStateChecks.isStreamingState(StreamService.streamState))
                    .toString()
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_streamer_navhost, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the updater's listener when the fragment is destroyed, since updateStateListener
        // captures this fragment and calls requireContext.
        ServiceRegistry.getService(AppUpdater::class.java)?.unregisterListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // Balances the registration in onResume; Android throws IllegalArgumentException when
        // asked to unregister a receiver that is not registered.
        requireContext().unregisterReceiver(captureReceiver)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            2 -> {
                // The result is applied only when its count matches requiredPermissions; for
                // example, with three required and [GRANTED, DENIED, GRANTED] returned,
                // permissionsGranted becomes false and permissionsChecked true.
                if (grantResults.size == streamerViewModel.requiredPermissions.size) {
                    val allGranted = grantResults.all { result -> result == PackageManager.PERMISSION_GRANTED }

                    streamerViewModel.permissionsGranted.setValue(allGranted)
                    streamerViewModel.permissionsChecked = true
                }
            }
            4 -> {
                // viewModels() is scoped to this fragment, so this is the same ThumbnailViewModel
                // instance that the thumbnail branch of onActivityResult updates.
                val thumbnailsModel: ThumbnailViewModel by viewModels()

                thumbnailsModel.isUploading.setValue(true)
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The first resume always runs the check; later resumes repeat it only while updateShown
        // is false or the last reported mode was BLOCKING.
        if (!updateShown || updateType == UpdateMode.BLOCKING) {
            val serviceRegistry = ServiceRegistry.getService(AppUpdater::class.java)

            if (serviceRegistry != null) {
                val activity = requireActivity()
                // Prefs must already be built in the Application; otherwise this throws.
                val prefs = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")

                // Passes the last stored version code, or 0 if none is stored, and uses request
                // code 3, which returns to the updateRequestCode branch of onActivityResult.
                serviceRegistry.startFlexibleUpdate(
                    activity,
                    updateRequestCode,
                    prefs.getInt("update_versionCode", 0),
                    updateStateListener
                )
            }
        }

        // Registered on every resume for the capture started and stopped actions, and removed
        // again in onPause.
        requireContext().registerReceiver(captureReceiver, IntentFilter().apply {
            addAction(ScreenProjection.CaptureAction.ACTION_CAPTURE_STARTED.action)
            addAction(ScreenProjection.CaptureAction.ACTION_CAPTURE_STOPPED.action)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the child nav host is not found, the method returns before any observer or
        // destination listener is attached.
        val host = childFragmentManager.findFragmentById(
            R.id.streamer_nav_host_fragment
        ) as NavHostFragment? ?: return
        val nav = host.navController

        streamerViewModel.speedCheck()

        // LOCATION_CHANGE is ignored, INTERRUPTED may clear the status message, and other codes do
        // nothing here.
        streamerViewModel.statusLive.observe(viewLifecycleOwner) { code ->
            val relocate = code == RecStatusCodes.LOCATION_CHANGE
            val update = code == RecStatusCodes.INTERRUPTED

            if (relocate) {
                return@observe
            }

            if (update) {
                // A null flag counts as false, so the message is cleared only when the sequence
                // explicitly set it.
                val statusSetBySequence = streamerViewModel.statusSetBySequence ?: false

                if (statusSetBySequence) {
                    streamerViewModel.setStatusMessage(null)
                    streamerViewModel.statusSetBySequence = false
                }

                return@observe
            }
        }

        // bannerLive carries a function of an Activity, which is invoked with the host activity.
        streamerViewModel.bannerLive.observe(viewLifecycleOwner) { executor ->
            executor(requireActivity())
        }

        // The created stream (loading ends with an RTMP URL) starts the stream service (ResultObserver 25).
        streamerViewModel.loadingLiveData.observe(viewLifecycleOwner, app.observers.ResultObserver(this, 25))

        // "Yes" on the ongoing stream's end dialog stops the stream service's capture (ObserverDispatch 20).
        streamerViewModel.streamStopEvent.observe(viewLifecycleOwner, app.chatroom.ObserverDispatch(this, 20))

        // Runs on every emission, true or false: initMuxer runs first, then the value goes to
        // ResultDispatcher.
        recorderViewModel.booleanLiveData.observe(viewLifecycleOwner) {
            streamerViewModel.initMuxer(requireContext())
            // then the capture result starts the recording service (ResultDispatcher's last case)
            app.creator.overlay.ResultDispatcher(this, 29).onChanged(it)
        }

        // Added last, after all observers are in place, with this fragment passed to the listener.
        nav.addOnDestinationChangedListener(
            StreamNavDestinationListener(this)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Codes: 1 stream capture, 64 recording capture, 2084 permission flag, 1111 and 1113
        // platform flags, 3 updates, 8 thumbnail, 16 overlay; any other code is ignored after
        // super.
        when (requestCode) {
            // Screen capture permission for streaming
            1 -> {
                // On OK, the RTMP URL fetch starts and then the capture intent is stored in the
                // view model.
                if (resultCode == Activity.RESULT_OK) {
                    streamerViewModel.fetchRtmpUrl(requireActivity())

                    // set capture intent to screen projection
                    streamerViewModel.captureIntent = data!!
                } else {
                    val errorUiObj = ErrorParam(
                        "Error",
                        "Capture permission denied",
                        "OK",
                        null
                    )

                    val activity = requireActivity()
                    // The error sheet is skipped while the activity is finishing; otherwise it is
                    // shown from a coroutine on the Main dispatcher.
                    if (!activity.isFinishing) {
                        GlobalScope.launch(Dispatchers.Main) {
                            ErrorSheetDelay.show(
                                errorUiObj,
                                activity
                            )
                        }
                    }
                }
            }

            // Screen capture permission for recording
            64 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result with null data changes nothing.
                    if (data != null) {
                        recorderViewModel.launchIntent = data

                        // postValue delivers later on the main thread, to the booleanLiveData
                        // observer set up in onViewCreated.
                        recorderViewModel.booleanLiveData.postValue(true)
                    }
                } else {
                    val errorUiObj = ErrorParam(
                        "Error",
                        "Capture permission denied",
                        "OK",
                        null
                    )

                    val activity = requireActivity()
                    if (!activity.isFinishing) {
                        GlobalScope.launch(Dispatchers.Main) {
                            ErrorSheetDelay.show(
                                errorUiObj,
                                activity
                            )
                        }
                    }
                }
            }

            2084 -> {
                // Set for any result code, not only RESULT_OK.
                streamerViewModel.permissionRequested.setValue(true)
            }

            1111 -> {
                // The result code is ignored, and YouTube is always posted as false.
                streamerViewModel.platformStatusLiveData.postValue(
                    Pair(StreamerSharedViewModel.StreamingPlatform.YOUTUBE, false)
                )
            }

            1113 -> {
                // The result code is ignored, and Twitch is always posted as false.
                streamerViewModel.platformStatusLiveData.postValue(
                    Pair(StreamerSharedViewModel.StreamingPlatform.TWITCH, false)
                )
            }

            updateRequestCode -> {
                val serviceRegistry = ServiceRegistry.getService(AppUpdater::class.java)

                // The trailing lambda receives a nullable version code; it marks the update as
                // shown and stores the code, 0 when null, for onResume's next startFlexibleUpdate
                // call.
                serviceRegistry?.startUpdateWithCancel(
                    requireActivity(),
                    updateRequestCode,
                    resultCode,
                    updateStateListener
                ) { versionCode: Int? ->
                    updateShown = true
                    val prefs = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    val editor = prefs.edit()
                    editor.putInt("update_versionCode", versionCode ?: 0)
                    editor.apply()
                }
            }
            // Thumbnail image selection
            8 -> {
                // A cancelled picker gives null data, so the view model receives a null URI.
                val imageUri = data?.data
                val thumbnailsModel: ThumbnailViewModel by viewModels()

                thumbnailsModel.imageUri.setValue(imageUri)
            }
            // Overlay image selection
            16 -> {
                data?.data?.let { uri ->

                    try {
                        requireContext().contentResolver.takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    } catch (e: SecurityException) {
                        // No persistable grant was offered; the current grant is used as is.
                    }

                    // The URI is uploaded as part "overlay"; when the body comes back null, no
                    // overlay details are fetched.
                    val requestBody = MediaUtils.buildUploadRequestBody(requireContext(),
                        uri, "overlay")

                    if (requestBody != null) {
                        streamerViewModel.fetchOverlayInfoForDetails(requestBody, uri)
                    }
                }
            }
        }
    }

// Statics
// ------------------------------------------------------------------------------------------------
    companion object {
        const val PLACEHOLDER_INT = 0
    }
}
