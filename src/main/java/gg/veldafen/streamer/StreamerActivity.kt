/*
 * Hosts the streaming screen and turns results from other activities, permission prompts,
 * deep-link intents and capture broadcasts into LiveData on StreamerSharedViewModel and
 * ThumbnailViewModel, which other screens observe. onActivityResult picks a branch by request
 * code: capture consent, the in-app update result, or an image pick that is either handed on as a
 * Uri or decoded and saved as a PNG overlay. The update check starts in onResume and is finished
 * by the update result. Both share updateType and updatePrompted through updateCallback, and the
 * last prompted version code is kept in Prefs. The stream-state receiver is registered in onResume
 * and removed in onPause, so it only listens while the activity is in the foreground.
 */
package gg.veldafen.streamer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.provider.MediaStore
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.creator.overlay.ObserverDispatcher
import app.registry.ServiceRegistry
import app.stream.nav.StreamStopConfirmListener
import app.stream.nav.StreamerBooleanObserver
import app.streamer.core.ScreenProjection
import app.streamer.core.StreamStateReceiver
import app.streamsetup.ThumbnailViewModel
import appupdate2.UpdateMode
import appupdate2.AppUpdater
import appupdate2.UpdateStatus
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGoogleAuthParam
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.pixplicity.easyprefs.library.Prefs
import ui.error.ErrorParam

class StreamerActivity : AppCompatActivity() {
    /**
     * viewModels() scopes the model to this activity, so every activity-scoped lookup gets this
     * same instance; sharedViewModel is only another name for it.
     */
    val viewModel: StreamerSharedViewModel by viewModels()
    val sharedViewModel get() = viewModel

    private val updateRequestCode = 3
    private var updateType: UpdateMode = UpdateMode.APP_STORE
    /**
     * Records whatever mode the updater reports, so onResume can decide whether to run the check
     * again. Only a NON_BLOCKING update whose state is DOWNLOADED shows the reload dialog.
     */
    private val updateCallback: (state: UpdateStatus, updateType: UpdateMode) -> Unit =
        { state, updateType ->
            this@StreamerActivity.updateType = updateType
            if (updateType == UpdateMode.NON_BLOCKING && state == UpdateStatus.DOWNLOADED) {
                AlertDialog.Builder(this@StreamerActivity, R.style.AlertDialogTheme)
                    .setMessage("Turnip just downloaded an update.")
                    .setPositiveButton("Reload", StreamStopConfirmListener())
                    .setNegativeButton(android.R.string.no, null)
                    .create()
                    .show()
            }
        }
    /**
     * Becomes true once the update result reports a version. While it is false, or while the mode
     * is BLOCKING, each onResume starts the update check again.
     */
    private var updatePrompted = false

    private val streamReceiver: StreamStateReceiver =
        StreamStateReceiver(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == StreamStateReceiver.StreamEvent.STREAM_STARTED.value) {
                    sharedViewModel.streamStarted.value = true
                } else if (msg.what == StreamStateReceiver.StreamEvent.STREAM_STOPPED.value) {
                }
            }
        })

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAPTURE_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                sharedViewModel.fetchRtmpUrl(this)
                // The consent Intent is kept in the view model once the RTMP URL fetch has been
                // started.
                sharedViewModel.captureIntent = data!!
            } else {
                val error = ErrorParam("Error", "Capture permission denied", "OK", null)
                if (!isFinishing) {
                    // The denial dialog is shown from a coroutine on the Main dispatcher. The
                    // isFinishing check skips it when the activity is already closing.
                    GlobalScope.launch(Dispatchers.Main) {
                        AlertDialog.Builder(this@StreamerActivity, R.style.AlertDialogTheme)
                            .setTitle(error.title)
                            .setMessage(error.desc)
                            .setPositiveButton(error.actionText, null)
                            .create()
                            .show()
                    }
                }
            }
        } else if (requestCode == 2084) {
            sharedViewModel.activityResultReceived.value = true
        } else if (requestCode == 1111) {
            // postValue delivers the YOUTUBE/false pair on a later pass of the main loop, not at
            // once.
            sharedViewModel.platformStatusLiveData.postValue(Pair(StreamerSharedViewModel.StreamingPlatform.YOUTUBE, false))
        } else if (requestCode == updateRequestCode) {
            // If no AppUpdater is registered, the safe call skips this whole branch, including
            // saving the version code.
            ServiceRegistry.getService(AppUpdater::class.java)
                ?.startUpdateWithCancel(
                    this,
                    updateRequestCode,
                    resultCode,
                    updateCallback
                ) { versionCode: Int? ->
                    updatePrompted = true
                    val preferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    val editor = preferences.edit()
                    // A null version is stored as 0, the same default that onResume reads back.
                    editor.putInt("update_versionCode", versionCode ?: 0)
                    editor.apply()
                }
        } else if (requestCode == 8) {
            val uri = data?.data

            // A by viewModels() delegate declared inside the method still resolves the
            // activity-scoped ThumbnailViewModel. A null uri, for example when the picker returns
            // no data, is stored as is.
            val viewModel: ThumbnailViewModel by viewModels()
            viewModel.imageUri.value = uri
        } else if (requestCode == 16) {
            val uri = data?.data
            if (uri != null) {
                var bitmap: Bitmap
                // ImageDecoder needs API 28 or later. If it throws, the MediaStore decoder is used
                // instead, and that decoder is the only path on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    bitmap = try {
                        val source: ImageDecoder.Source =
                            ImageDecoder.createSource(contentResolver, uri)
                        ImageDecoder.decodeBitmap(source)
                    } catch (e: Exception) {
                        MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    }
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                }

                val wrapper = ContextWrapper(this)
                var file = wrapper.getDir("profile", Context.MODE_PRIVATE)
                if (!file.exists()) {
                    file.mkdir()
                }
                // The file name is fixed, so each new pick overwrites the previous overlay.
                file = File(file, "custom_overlay.png")
                try {
                    val stream: OutputStream = FileOutputStream(file)
                    // use closes the stream even if compress throws. compress returns false when
                    // encoding fails, and the quality value has no effect for PNG.
                    val saved = stream.use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    }
                    if (saved) {
                        // The file Uri is only published after a successful write. Every failure
                        // is only logged.
                        sharedViewModel.overlayUriLiveData.value = Uri.fromFile(file)
                    } else {
                        Log.e("StreamerActivity", "Could not save overlay image")
                    }
                } catch (e: Exception) {
                    Log.e("StreamerActivity", "Could not save overlay image", e)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_streamer)
        sharedViewModel.speedCheck()

        sharedViewModel.statusFlag.observe(this, StreamerBooleanObserver())

        sharedViewModel.activityEvent.observe(
            this,
            ObserverDispatcher(this, 23)
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the updater's listener so it no longer calls back into this destroyed activity.
        ServiceRegistry.getService(AppUpdater::class.java)?.unregisterListener()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(streamReceiver)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A deep link carrying a code query parameter counts as a successful sign-in: the code is
        // sent for auth, posted, and YOUTUBE is added to the connected platforms.
        val googleCode = intent?.data?.getQueryParameter("code")
        if (googleCode != null) {
            sharedViewModel.googleAuth(StreamerGoogleAuthParam(googleCode), this)
            sharedViewModel.googleAuthCode.postValue(googleCode)
            sharedViewModel.connectedPlatforms.add(StreamerSharedViewModel.StreamingPlatform.YOUTUBE)
        } else {
            // Only an error parameter shows a dialog. An intent with neither parameter, or with no
            // data, does nothing.
            intent?.data?.getQueryParameter("error")?.let {
                val error = ErrorParam("Youtube Error", it, "OK", null)
                if (!isFinishing) {
                    GlobalScope.launch(Dispatchers.Main) {
                        AlertDialog.Builder(this@StreamerActivity, R.style.AlertDialogTheme)
                            .setTitle(error.title)
                            .setMessage(error.desc)
                            .setPositiveButton(error.actionText, null)
                            .create()
                            .show()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            2 -> {
                // The result is only used when its size matches the required list. For example, a
                // cancelled request gives an empty array against three required permissions, so
                // permissionsGranted and permissionsHandled stay unchanged.
                if (grantResults.size == sharedViewModel.requiredPermissions.size) {
                    // The value is true only if every entry is PERMISSION_GRANTED.
                    sharedViewModel.permissionsGranted.value = !grantResults.any { it != PackageManager.PERMISSION_GRANTED }
                    sharedViewModel.permissionsHandled = true
                }
            }
            4 -> {

                val viewModel: ThumbnailViewModel by viewModels()
                // isUploading is set to true whatever the grant results were.
                viewModel.isUploading.value = true

            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: after a prompt in NON_BLOCKING mode the check stops, but in BLOCKING mode it
        // runs on every resume.
        if (!updatePrompted || updateType == UpdateMode.BLOCKING) {
            ServiceRegistry.getService(AppUpdater::class.java)?.let {
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                it.startFlexibleUpdate(
                    this,
                    updateRequestCode,
                    preferences.getInt("update_versionCode", 0),
                    updateCallback
                )
            }
        }
        // The receiver only hears the capture started and stopped actions, which its handler maps
        // to stream events.
        val filter = IntentFilter()
        filter.addAction(ScreenProjection.CaptureAction.ACTION_CAPTURE_STARTED.action)
        filter.addAction(ScreenProjection.CaptureAction.ACTION_CAPTURE_STOPPED.action)
        registerReceiver(streamReceiver, filter)
    }

    companion object {

        /**
         * Matched in onActivityResult to tell the screen-capture consent result apart from other
         * results.
         */
        const val CAPTURE_REQ_CODE = 1
        const val NO_REQUEST = 0
    }
}
