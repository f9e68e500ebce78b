/*
 * Holds the state that the streaming screens share while a streamer signs in, links platform
 * accounts, sets up a stream and goes live, as LiveData for observers and plain fields for one-off
 * reads. Network and database work starts through launcher methods, most of which pass the view
 * model itself to task functions on viewModelScope or on a private Default-dispatcher scope, and
 * results come back through the LiveData fields. The companion object turns that state into
 * outgoing data. createStreamRequest builds the stream-creation body from the chosen platforms,
 * accounts, quality, delay, overlay and device details. pickQuality chooses a quality from the
 * measured upload speed and the screen, and handleMeDataResponse spreads a profile response over
 * the accounts, the stored preferences, the overlay and its observers. Many properties near the
 * end are extra names over the same fields and LiveData instances, so a write through either name
 * is seen through both.
 */
package gg.veldafen.streamer

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Log

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.analytics3.Trait
import app.infobar.InfoBarModel
import app.registry.ServiceRegistry
import app.recording.ScreenRecorder
import recording.Recorder

import installed.AppInfo

import chat.events.ChatListener

import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.service.RoomService

import gg.veldafen.streamer.data.CustomRTMP
import gg.veldafen.streamer.network.data.App
import gg.veldafen.streamer.network.data.Audio
import gg.veldafen.streamer.network.data.CreateStreamRequestData
import gg.veldafen.streamer.network.data.CustomRTMPRequestBody
import gg.veldafen.streamer.network.data.Device
import gg.veldafen.streamer.network.data.InfoBar
import gg.veldafen.streamer.network.data.Os
import gg.veldafen.streamer.network.data.Screen
import gg.veldafen.streamer.network.data.Video
import gg.veldafen.streamer.network.data.kyc.EarningsResponse
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlRequestBody
import gg.veldafen.streamer.network.data.stream.StreamHomeResponse
import gg.veldafen.streamer.network.enitity.UserInfo
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.ui.streamEnd.StreamStatResponse
import gg.veldafen.streamer.ui.elveRel.bottomSheet.streamDelay.StreamDelayModel
import gg.veldafen.streamer.ui.elveRel.gameSelect.Games
import gg.veldafen.streamer.ui.elveRel.gameSelect.Languages
import gg.veldafen.streamer.ui.elveRel.gameSelect.SocialInfo
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamDescParam
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerFBAuthParam
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGoogleAuthParam
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerTwitchAuthParam

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import api.converter.ApiClient
import api.converter.CoroutineErrorContext

import reporting.ErrorReporter

import streamquality.StreamQualityModel

import upload.SpeedTestConfig
import upload.UploadProgress

import video.resolution.Resolution

import listener.UploadCallback

import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap

class StreamerSharedViewModel(context: Application) : AndroidViewModel(context) {

    @get:JvmName("getApplicationValue") // getApplication() is AndroidViewModel's
    val application: Application = context

    private val TAG = "StreamerSharedViewModel"

    /**
     * Work launched here runs on Dispatchers.Default under its own Job, so unlike viewModelScope
     * it is not cancelled when the view model is cleared. Code in it must use postValue, or switch
     * to Dispatchers.Main, before touching LiveData values or the account maps that the main
     * thread also reads.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Keys for the account maps and streamingPlatforms; setStreamingAccounts maps the server's
     * lower-case platform names onto these and sends any other name to DEFAULT.
     */
    enum class StreamingPlatform {
        DEFAULT,
        YOUTUBE,
        FACEBOOK,
        TWITCH,
        CUSTOM;
    }

    /**
     * The same instance is handed to infoBarModel, so both make their requests through one client.
     */
    val apiClient = ApiClient(application)
    /**
     * The platforms chosen for the next stream, in order. createStreamRequest turns each into the
     * id of the account picked for it, and syncCustomRTMP removes CUSTOM after a successful sync.
     */
    val streamingPlatforms = arrayListOf<StreamingPlatform>()
    val messageLiveData = MutableLiveData<String?>()
    var intent: Intent = Intent()
    val gameLiveData = MutableLiveData<Games>()
    /**
     * Read by loadInstalledGames, which drops installed games that share a package with any entry
     * here and then appends the entries from index 6 onward, so assign it before calling that
     * method.
     */
    var moreGames: ArrayList<Games> = ArrayList()
    /**
     * Rebuilt from scratch on each loadInstalledGames call.
     */
    val installedGames = ArrayList<Games>()
    val googleMeData = MutableLiveData<StreamMeDataResponse?>()
    val twitchMeData = MutableLiveData<StreamMeDataResponse?>()
    val facebookMeData = MutableLiveData<StreamMeDataResponse?>()
    val userLiveData = MutableLiveData<StreamMeDataResponse>()
    val streamHomeLiveData = MutableLiveData<StreamMeDataResponse>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val meDataUpdates = MutableLiveData<StreamMeDataResponse?>()
    val overlayLoadingLiveData = MutableLiveData<Boolean>()
    /**
     * Its overlayReady and overlayUrl are set by setUpOverlayInfo and read by createStreamRequest
     * when it picks the overlay URL and the customOverlay flag.
     */
    val infoBarModel = InfoBarModel(apiClient, application)
    val overlayUriLiveData = MutableLiveData<Uri?>()
    val uploadResultLiveData = MutableLiveData<Boolean>()
    /**
     * Filled by fetchEarningDetails through StatefulResponseHandler with the states of the
     * earnings request.
     */
    val earningsLiveData = MutableLiveData<StatefulResult<EarningsResponse>>()

    /** ============= QUALITY OPTIONS ==============**/
    val qualityList = arrayListOf(
        StreamQualityModel("240p", "Needs 500 Kbps", false, false, false, 240, 500),
        StreamQualityModel("360p", "Needs 700 Kbps", false, false, false, 360, 700),
        StreamQualityModel("480p", "Needs 1.5 Mbps", false, false, false, 480, 1526),
        StreamQualityModel("720p", "Needs 3 Mbps", false, false, false, 720, 3072),
        StreamQualityModel("1080p", "Needs 4 Mbps", false, false, false, 1080, 4096),
    )
    /**
     * The fourth argument of each entry is the delayValueInSec that createStreamRequest sends as
     * delayInSeconds, so the third entry sends 75, and no selection in delayLiveData sends 0. The
     * titles are read from resources once, when the view model is created.
     */
    val delayList = listOf(
        StreamDelayModel(
            application.getString(gg.veldafen.android.R.string.stream_delay_none_title),
            application.getString(gg.veldafen.android.R.string.stream_delay_none_sub_title),
            gg.veldafen.android.R.drawable.ic_message,
            0
        ),
        StreamDelayModel(
            application.getString(gg.veldafen.android.R.string.stream_delay_30_sec_title),
            application.getString(gg.veldafen.android.R.string.stream_delay_30_sec_sub_title),
            gg.veldafen.android.R.drawable.ic_dice,
            45
        ),
        StreamDelayModel(
            application.getString(gg.veldafen.android.R.string.stream_delay_60_sec_title),
            application.getString(gg.veldafen.android.R.string.stream_delay_60_sec_sub_title),
            gg.veldafen.android.R.drawable.ic_eyes,
            75
        ),
        StreamDelayModel(
            application.getString(gg.veldafen.android.R.string.stream_delay_90_sec_title),
            application.getString(gg.veldafen.android.R.string.stream_delay_90_sec_sub_title),
            gg.veldafen.android.R.drawable.ic_cup,
            105
        )
    )

    /** ============= STREAMING ACCOUNTS ==============**/
    val accountsByPlatform = LinkedHashMap<StreamingPlatform, List<StreamingAccount>>()
    /**
     * The one account chosen per platform, as opposed to accountsByPlatform, which holds every
     * linked account. createStreamRequest reads the chosen account's _id for each selected
     * platform, and only setAccount and resetState change this map.
     */
    private val accountByPlatform = LinkedHashMap<StreamingPlatform, StreamingAccount?>()
    val selectedPlatformLiveData = MutableLiveData<StreamingPlatform?>()
    val platformList = arrayListOf<Any>()

    /**
     * Returns null both for a null platform and for a platform with no linked accounts.
     */
    fun getAccounts(streamingPlatform: StreamingPlatform?): List<StreamingAccount>? {
        return streamingPlatform?.let { accountsByPlatform[it] }
    }
    fun getStreamingAccount(platform: StreamingPlatform): StreamingAccount? {
        return accountByPlatform[platform]
    }

    /**
     * A null account is ignored rather than clearing the choice, so an earlier selection stays
     * until resetState. A non-null one also announces its platform through
     * selectedPlatformLiveData with setValue, so this must run on the main thread.
     */
    fun setAccount(platform: StreamingPlatform, account: StreamingAccount?) {
        if (account != null) {
            accountByPlatform[platform] = account
            selectedPlatformLiveData.value = platform
        }
    }

    /** ============= STREAMING PROPS ==============**/
    val isStreamingLiveData = MutableLiveData<Boolean>()
    /** Posted by the channels sheet's add-account button (mute.ClickDispatcher 14); nothing in the tree observes them. */
    val addYoutubeAccount = MutableLiveData<Boolean>()
    val addTwitchAccount = MutableLiveData<Boolean>()
    val addFacebookAccount = MutableLiveData<Boolean>()
    /** The remove-account confirmation of mute.ClickDispatcher 21 (the dialog's streamingAccountID). */
    fun selectAccount(activity: androidx.fragment.app.FragmentActivity, streamingAccountID: String) = removeStreamingAccount(activity, streamingAccountID)
    val isSavingLiveData = MutableLiveData<Boolean>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val isUploadingLiveData = MutableLiveData<Boolean>()
    /**
     * Starts false; syncCustomRTMP posts true once a custom RTMP account has been saved and the
     * account list replaced.
     */
    val isRoomsLiveData = MutableLiveData(false)
    val platformStatusLiveData = MutableLiveData<Pair<StreamingPlatform, Boolean>>()
    val languageLiveData = MutableLiveData<Languages>()
    val qualityLiveData = MutableLiveData<StreamQualityModel?>()
    val delayLiveData = MutableLiveData<StreamDelayModel?>()
    var rtmpUrl: String? = null
    var streamKey: String? = null
    var streamUrl: String? = null
    /**
     * Written by speedTestTask's progress callback and read by pickQuality. It stays null until
     * the first progress report after a nonzero elapsed time, and while it is null pickQuality
     * falls back to the screen-based choice.
     */
    var uploadSpeedKbps: Int? = null
    var isCameraOn = false
    var isMuted = false
    var isLandscape = true
    val isKycLiveData = MutableLiveData<Boolean>()
    val isGifLiveData = MutableLiveData<Boolean>()
    val isHomeLiveData = MutableLiveData<Boolean>()
    /**
     * When true, createStreamRequest marks the stream as a watch party and startJoinRoomService
     * starts the room service.
     */
    var isRoomMode = false
    val isLandscapeLiveData = MutableLiveData<Boolean>()

    val loggedInLiveData = MutableLiveData<Boolean>()
    val isYoutubeEnabled = MutableLiveData<Boolean>()
    val isTwitchEnabled = MutableLiveData<Boolean>()
    val isFacebookEnabled = MutableLiveData<Boolean>()
    val youtubeSwitchState = MutableLiveData<Boolean?>()
    val facebookSwitchState = MutableLiveData<Boolean?>()
    val facebookAccessToken = MutableLiveData<String>()
    var isConnecting = false
    val twitchAuthCode = MutableLiveData<String>()
    val googleAuthCode = MutableLiveData<String>()
    val actionLink = MutableLiveData<String>()
    val streamStarted = MutableLiveData<Boolean>()
    val recordingFinished = MutableLiveData<Boolean?>()
    val requiredPermissions = arrayListOf<String>()
    val permissionsGranted = MutableLiveData<Boolean>()
    var permissionsChecked = false
    val permissionRequested = MutableLiveData<Boolean>()
    /**
     * streamIntent reads this through a getter, so a later assignment here changes what
     * streamIntent returns.
     */
    var captureIntent: Intent = Intent()
    val statusLive = MutableLiveData<Int>()
    var statusSetBySequence: Boolean? = null
    val bannerLive = MutableLiveData<(FragmentActivity) -> Unit>()
    var isPublicStream = false
    var streamId: String? = null

    /**
     * Expects the created stream as a map. For any other value, or a missing key, streamId and
     * channelId become null. clientStream is true only when the value is the Boolean true, so the
     * string "true" gives false.
     */
    fun onStreamCreated(stream: Any?) {
        streamId = (stream as? Map<*, *>)?.get("_id") as? String
        // the stream's channel of chat, donation, subscriber and stats events (network.data.Data.channelId)
        channelId = (stream as? Map<*, *>)?.get("channelId") as? String
        // a stream the app publishes itself tells the server publish and publishdone (network.data.Data.clientStream)
        clientStream = (stream as? Map<*, *>)?.get("clientStream") == true
    }

    /** ============= OVERLAYS AND ONGOING STREAM ==============**/
    var selectedOverlayUri: Uri? = null
    var selectedInfoBarType: String? = null
    /** The preview's mic toggle, as the preview screen last set it. */
    var isMicEnabled = true
    /** Set while the preview has no overlay to load. */
    var isOverlayMissing = false
    /** Clears the overlay and info bar picked for the stream (after the widget's details are saved). */
    fun deselect() { selectedOverlayUri = null; selectedInfoBarType = null }
    val overlayEvents = MutableLiveData<Any?>()
    val backNavigationEvent = MutableLiveData<Any?>()
    val streamStopEvent = MutableLiveData<Boolean>()

    fun onBackNavigation(event: Any?) {
        backNavigationEvent.value = event
    }

    /**
     * statusFlag returns this same LiveData, so observers of either name receive the value;
     * setValue requires the main thread.
     */
    fun onStreamStop(stop: Boolean) {
        streamStopEvent.value = stop
    }

    /** ============= SESSION ==============**/
    val cachedItems = arrayListOf<Any>()
    val profileState = MutableLiveData<Any?>()
    val sessionState = MutableLiveData<Any?>()

    /** Forgets the linked accounts and the chosen platforms, as after a logout. */
    fun resetState() {
        // Only these four collections are cleared. LiveData values, stream fields and the platform
        // in selectedPlatformLiveData keep what they hold.
        accountsByPlatform.clear()
        accountByPlatform.clear()
        streamingPlatforms.clear()
        platformList.clear()
    }

    /** ============= STREAM DESCRIPTION ==============**/
    val thumbnailStatus = MutableLiveData<String?>()

    fun setThumbnailStatus(status: String?) {
        thumbnailStatus.value = status
    }

    /** Keeps the title and description the stream is created with. */
    fun setGameDescription(title: String?, description: String?) {
        this.title = title
        this.description = description
    }

    fun setStatusMessage(message: String?) {
        messageLiveData.value = message
    }

    /** ============= PRE STREAMING PROPS ==============**/
    var title: String? = null
    val bannerUrlLiveData = MutableLiveData<String?>()
    val descriptionLiveData = MutableLiveData<String?>()
    val titleLiveData = MutableLiveData<String?>()
    /**
     * Used as the stream's overlay URL when hasBanner is set, with any query string cut off.
     * uploadOverlay sets it back to null, after which createStreamRequest falls back to
     * infoBarModel's overlay URL.
     */
    var bannerUrl: String? = null
    /**
     * Every run reports through the single listener added here, which turns upload progress into
     * uploadSpeedKbps. onComplete does nothing, so the figure from the last progress report stays
     * in place.
     */
    val speedTestTask = SpeedTestConfig().apply {
        listeners.add(object : UploadCallback {
            // Reset in onStart so each run measures from its own start.
            private var startTimeMs = 0L

            override fun onStart() {
                startTimeMs = SystemClock.elapsedRealtime()
            }

            override fun onProgress(progress: UploadProgress) {
                // This is overwritten on every progress callback, so the last report wins;
                // pickQuality reads it as Kbps. For example, 2,097,152 bytes sent in 8 seconds gives 2048.
                val elapsedMs = SystemClock.elapsedRealtime() - startTimeMs
                // Skips a report that arrives in the same millisecond as onStart, avoiding a
                // division by zero; such a report leaves the previous speed in place.
                if (elapsedMs > 0) {
                    // bytesSent is widened to Long before the multiplications, so the product is
                    // computed in Long rather than Int and only the final Kbps figure is narrowed
                    // back.
                    uploadSpeedKbps = (progress.bytesSent.toLong() * 8 * 1000 / (1024 * elapsedMs)).toInt()
                }
            }

            override fun onComplete() {
            }
        })
    }

    /** ============= POST STREAMING PROPS ==============**/
    var readyFlag: Boolean? = null
    var publishedFlag: Boolean? = null

    /** ============= BOTTOM SHEET ==============**/
    val streamDescLiveData = MutableLiveData<StreamDescParam?>()
    val selectedGameLiveData = MutableLiveData<Games?>()
    val gameIcon = MutableLiveData<String?>()
    var assistanceChannel: String? = null
    var assistanceGuild: String? = null
    val isOverlayLiveData = MutableLiveData<Boolean>()
    val isRecordingLiveData = MutableLiveData<Boolean>()
    val isThumbLiveData = MutableLiveData<Boolean>()
    var description: String? = null
    var isPrivate: Boolean = false
    /**
     * Sent together with socialInfo as the InfoBar of the stream-creation request.
     */
    var infoBarName: String? = null
    var isRecordingEnabled = false
    var socialInfo: SocialInfo? = null
    /** The game the install prompt offers and its install details; cleared on Continue anyway (ClickActionListener 15). */
    var gameToInstall: Games? = null
    var gameInstallInfo: String? = null
    /**
     * Gates the overlay URL in createStreamRequest: when this is false the request sends an empty
     * string, whatever bannerUrl or infoBarModel hold.
     */
    var hasBanner = false
    var thumbnailUrl: String? = null
    /**
     * Gates thumbnailUrl in createStreamRequest, which sends null when this is false;
     * thumbnailSelected reads and writes this same field.
     */
    var hasThumbnail = false
    // Set when the streamer picks a thumbnail image (EventObserver 2).
    var thumbnailSelected: Boolean get() = hasThumbnail; set(value) { hasThumbnail = value }
    var streamTitleExtra: String? = null

    // Names the stream-start case (ResultObserver 25) reads, over the state above.
    val streamIntent: Intent get() = captureIntent
    var channelId: String? = null
    val streamQuality: MutableLiveData<StreamQualityModel?> get() = qualityLiveData
    val cameraEnabled: Boolean get() = isCameraOn
    /**
     * audioEnabled is the inverse of isMuted. overlayEnabled is true only when isOverlayLiveData
     * holds true, so an unset value reads as false.
     */
    val audioEnabled: Boolean get() = !isMuted
    val overlayEnabled: Boolean get() = isOverlayLiveData.value == true
    var clientStream = false
    /**
     * Each read creates a new MutableLiveData holding the selected game's package at that moment.
     * Observers of it see no later changes, and values set on it do not reach
     * selectedGameLiveData.
     */
    val selectedGamePackage: MutableLiveData<String?> get() = MutableLiveData(selectedGameLiveData.value?.packageName)

    /** ============= STREAM HOME ==============**/
    val streamHomeResultLiveData = MutableLiveData<StatefulResult<StreamHomeResponse>>()
    val streamStatsLiveData = MutableLiveData<StatefulResult<StreamStatResponse>>()

    /**
     * Runs twitchAuthTask on viewModelScope with CoroutineErrorContext.exceptionContext added, so
     * the work is cancelled if the view model is cleared first.
     */
    fun twitchAuth(twitchAuthParam: StreamerTwitchAuthParam, activity: FragmentActivity) {
        viewModelScope.launch(CoroutineErrorContext.exceptionContext) {
            twitchAuthTask(twitchAuthParam, activity)
        }
    }

    fun googleAuth(streamerGoogleAuthParam: StreamerGoogleAuthParam, activity: FragmentActivity) {
        viewModelScope.launch(CoroutineErrorContext.exceptionContext) {
            googleAuthTask(this@StreamerSharedViewModel, streamerGoogleAuthParam, activity)
        }
    }

    /**
     * Unlike googleAuth and twitchAuth, this runs on the private scope on Dispatchers.Default, so
     * it is not cancelled with the view model and the task cannot set LiveData values directly.
     */
    fun facebookAuth(streamerFBAuthParam: StreamerFBAuthParam, activity: FragmentActivity) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            FacebookAuthTask(this@StreamerSharedViewModel, streamerFBAuthParam, activity).run()
        }
    }

    /**
     * Runs removeStreamingAccountTask on the private scope; selectAccount forwards here.
     */
    fun removeStreamingAccount(activity: FragmentActivity, streamingAccountID: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            removeStreamingAccountTask(
                this@StreamerSharedViewModel,
                streamingAccountID,
                activity
            )
        }
    }

    /**
     * This no-argument member launches the top-level speedCheck function of the same name; the
     * call inside resolves to that function because it passes this view model as an argument.
     */
    fun speedCheck() {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            speedCheck(this@StreamerSharedViewModel)
        }
    }

    /**
     * Runs on viewModelScope, so the fetch is cancelled if the view model is cleared before it
     * finishes.
     */
    fun fetchRtmpUrl(activity: FragmentActivity) {
        viewModelScope.launch(CoroutineErrorContext.exceptionContext) {
            FetchRtmpUrlTask(this@StreamerSharedViewModel, activity).run()
        }
    }

    /**
     * Runs on viewModelScope, so the fetch is cancelled if the view model is cleared before it
     * finishes.
     */
    fun fetchOverlayInfoForDetails(body: GetOverlayUrlRequestBody, uri: Uri) {
        viewModelScope.launch(CoroutineErrorContext.exceptionContext) {
            FetchOverlayInfoTask(this@StreamerSharedViewModel, body, uri).run()
        }
    }

    /**
     * A null title is tracked as an empty string under the game property.
     */
    fun trackPlayWithAndroid(gameTitle: String?) {
        AnalyticsApiImpl.trackWithProperty(application, "Install Game", Property("game", gameTitle ?: ""))
    }

    /** Opens the selected game's store page so it can be installed. */
    fun openPlayWithAndroid() {
        // Returns without doing anything when no game is selected or the selected game has no
        // package name.
        val packageName = selectedGameLiveData.value?.packageName ?: return
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context rather than from an activity.
        application.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * An empty token skips the request; otherwise GetMeDataTask runs on the private scope.
     */
    fun getMeData(accessToken: String) {
        if (accessToken.isNotEmpty()) {
            scope.launch(CoroutineErrorContext.exceptionContext) {
                GetMeDataTask(this@StreamerSharedViewModel, accessToken).run()
            }
        }
    }

    fun fetchEarningDetails() {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                // Wrapping the task in a suspend lambda hands StatefulResponseHandler the request
                // itself rather than its result, and the handler fills earningsLiveData.
                // Exceptions that escape the handler are reported under the endpoint label.
                val data = suspend { FetchEarningDetailsDataTask(this@StreamerSharedViewModel).run() }
                val handler = StatefulResponseHandler(earningsLiveData, data)
                handler.handleResponse(application)
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)?.reportError(
                    "API : /api/v1/users/earnings",
                    e
                )
            }
        }
    }

    fun getStreamHome() {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                // The same pattern as fetchEarningDetails, filling streamHomeResultLiveData.
                val data = suspend { getStreamHomeData(this@StreamerSharedViewModel) }
                val handler = StatefulResponseHandler(streamHomeResultLiveData, data)
                handler.handleResponse(application)
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)?.reportError(
                    "API : api/v1/streams/homep",
                    e
                )
            }
        }
    }

    /**
     * This overload takes a stream id and fills streamStatsLiveData from getStreamStatsData
     * instead of the home data; the id also goes into the error label.
     */
    fun getStreamHome(streamId: String) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                val data = suspend { getStreamStatsData(this@StreamerSharedViewModel, streamId) }
                val handler = StatefulResponseHandler(streamStatsLiveData, data)
                handler.handleResponse(application)
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)?.reportError(
                    "API : api/v1/streams/${streamId}/stats",
                    e
                )
            }
        }
    }

    /**
     * The list is cleared first, so games uninstalled since the last call disappear.
     */
    fun loadInstalledGames() {
        installedGames.clear()
        val context: Context = application
        val installedApps = ArrayList<AppInfo>()
        val installedPackages: List<PackageInfo> =
            context.packageManager.getInstalledPackages(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
        for (packageInfo in installedPackages) {
            // The app's own package is never listed.
            if (packageInfo.packageName == context.packageName) continue
            val packageName = packageInfo.packageName
            // Games are recognised by their app category, or by the game flag before Android O
            val isGame = try {
                // A package removed between the two package-manager calls throws
                // NameNotFoundException and is treated as not a game.
                val applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    applicationInfo.category == ApplicationInfo.CATEGORY_GAME
                } else {
                    (applicationInfo.flags and ApplicationInfo.FLAG_IS_GAME) == ApplicationInfo.FLAG_IS_GAME
                }
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            if (isGame) {
                val applicationInfo = packageInfo.applicationInfo
                // System apps and updated system apps are left out
                if ((applicationInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) <= 0) {
                    installedApps.add(
                        AppInfo(
                            applicationInfo.loadLabel(context.packageManager).toString(),
                            packageInfo.packageName,
                            packageInfo.applicationInfo.loadIcon(context.packageManager)
                        )
                    )
                }
            }
        }
        // Sorted by name in ascending order, then each game is inserted at index 0, which reverses
        // the order: names A, B, C end up as C, B, A in installedGames.
        Collections.sort(installedApps, compareBy { it.name })
        for (installedApp in installedApps) {
            installedGames.add(0, Games(0, installedApp.name, null, null, installedApp.packageName, null, installedApp.icon))
        }
        // Any installed game whose package also appears in moreGames is removed, so it is not
        // listed twice once moreGames entries are appended.
        if (moreGames.isNotEmpty()) {
            moreGames.forEach { game ->
                installedGames.removeAll {
                    it.packageName == game.packageName
                }
            }
        }
        // Only the moreGames entries from index 6 on are appended after the installed games. With
        // 9 entries, indices 6 to 8 are added; with 6 or fewer the range is empty and nothing is
        // added.
        val slice = moreGames.slice(6 until moreGames.size)
        if (slice.isNotEmpty()) installedGames.addAll(slice)
    }

    /**
     * Replaces accountsByPlatform with the given accounts grouped by platform and leaves the
     * choices in accountByPlatform untouched. It writes the maps directly, so call it on the main
     * thread, as both callers here do.
     */
    fun setStreamingAccounts(streamingAccounts: List<StreamingAccount>) {
        val filteredStreamingAccounts = arrayListOf<StreamingAccount>()
        // Accounts whose platform matches YOUTUBE's enum name, ignoring case, and whose scope
        // includes the youtube.readonly scope are dropped.
        streamingAccounts.forEach { account ->
            if (account.platform.equals(StreamingPlatform.YOUTUBE.name, ignoreCase = true)
                && !account.scope.isNullOrEmpty()
                && account.scope!!.contains("https://www.googleapis.com/auth/youtube.readonly")
            ) {
            } else filteredStreamingAccounts.add(account)
        }
        // Cleared before regrouping, so platforms missing from the new list lose their accounts.
        accountsByPlatform.clear()
        filteredStreamingAccounts.groupBy { it.platform }
            .also { data ->
                data.forEach { (t, u) ->
                    if (t != null) {
                        // Accounts with a null platform are skipped. The match is case-sensitive,
                        // unlike the filter above: "youtube" maps to YOUTUBE, while "YouTube" or
                        // any unknown name maps to DEFAULT. When several names map to DEFAULT,
                        // each group overwrites the one before it.
                        val streamingPlatform = when (t) {
                            "custom" -> StreamingPlatform.CUSTOM
                            "youtube" -> StreamingPlatform.YOUTUBE
                            "twitch" -> StreamingPlatform.TWITCH
                            "facebook" -> StreamingPlatform.FACEBOOK
                            else -> StreamingPlatform.DEFAULT
                        }
                        accountsByPlatform[streamingPlatform] = u
                    }
                }
            }

    }

    /**
     * Saves a custom RTMP URL and key as a streaming account on the server. A null result from
     * ResponseHandler ends the coroutine without changing any state.
     */
    fun syncCustomRTMP(customData: CustomRTMP) {
        scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                val response = apiClient.apiService.customRtmp(
                    CustomRTMPRequestBody(
                        customData.url,
                        customData.key
                    )
                )
                val responseHandler = ResponseHandler(response)
                val customResponse =
                    responseHandler.handleResponse(application) ?: return@launch
                // On success CUSTOM is dropped from the selected platforms, and the server's
                // account list replaces the local one, both on the main thread and before the
                // observers hear of it. postValue is used because this runs on Dispatchers.Default.
                withContext(Dispatchers.Main) {
                    streamingPlatforms.remove(StreamingPlatform.CUSTOM)
                    customResponse.data.streamingAccounts?.let { setStreamingAccounts(it) }
                }
                // Posted only after the account list has been replaced, so observers that react to
                // it read the new accounts.
                isRoomsLiveData.postValue(true)
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)?.reportError(
                    "API : /api/v1/streaming_accounts/custom_rtmp",
                    e
                )
            }
        }
    }

    fun setUpOverlayInfo(streamMeDataResponse: StreamMeDataResponse) {
        // customOverlay updates overlayReady only when the response carries a value; a null keeps
        // the current flag.
        streamMeDataResponse.data.customOverlay.also { isCustom ->
            if (isCustom != null) infoBarModel.overlayReady = isCustom
        }
        // Only the last entry of the overlayUrl list is used and downloaded on viewModelScope. An
        // empty or missing list keeps the current URL and starts no download.
        streamMeDataResponse.data.overlayUrl?.let { dynamicUrl ->
            val overlayUrl: String? =
                if (dynamicUrl.isNotEmpty()) dynamicUrl.last() else null
            overlayUrl?.let {
                infoBarModel.overlayUrl = it
                viewModelScope.launch {
                    infoBarModel.downloadOverlay()
                }
            }
        }
    }

    /**
     * A null socialInfo skips the write; otherwise it is stored on Dispatchers.IO within
     * viewModelScope.
     */
    fun storeInfoBarDataToDB(socialInfo: SocialInfo?) {
        socialInfo?.let {
            viewModelScope.launch(Dispatchers.IO) {
                storeInfoBarDataToDb(it)
            }
        }
    }

    /**
     * The upload is launched and bannerUrl is cleared right away, without waiting for the upload,
     * so a stream created afterwards uses infoBarModel's overlay URL even while the upload is
     * still running.
     */
    fun uploadOverlay(url: String, bitmap: Bitmap) {
        viewModelScope.launch {
            uploadOverlayBitmap(url,
                bitmap
            )
        }
        bannerUrl = null
    }

    /**
     * Runs on the private scope, so the clearing continues after the view model is cleared.
     */
    fun clearStreamerDatabase() {
        scope.launch {
            ClearStreamerDatabaseTask().run()
        }
    }

    companion object {

        fun trackLogin(model: StreamerSharedViewModel, streamMeDataResponse: StreamMeDataResponse) {
            // Events are sent only when no stored access token is found, meaning the access_token
            // key is missing or OutlineHelper.storedStringLength reports a length of 0 or less for
            // it. The traits built below reach only the log lines; the analytics calls get just
            // the event name.
            val tokenPresent =
                Prefs.contains("access_token") && androidx.activity.OutlineHelper.storedStringLength(
                    Prefs.getPreferences(),
                    "access_token",
                    ""
                ) > 0
            if (tokenPresent.not()) {
                val traitsList = ArrayList<Trait>()
                // A missing part becomes empty but the separating space stays, so with no last
                // name the name ends in a space.
                val userName = "${streamMeDataResponse.data.firstName ?: ""} ${
                    streamMeDataResponse.data.lastName ?: ""
                }"
                traitsList.add(Trait("name", userName))
                streamMeDataResponse.data.email?.let { traitsList.add(Trait("email", it)) }
                streamMeDataResponse.data.profilePicUrl?.let {
                    traitsList.add(Trait("avatar", it))
                }
                streamMeDataResponse.data.createdAt?.let {
                    traitsList.add(Trait("createdAt", it))
                }
                streamMeDataResponse.data.firstName?.let {
                    traitsList.add(Trait("firstName", it))
                }
                streamMeDataResponse.data.lastName?.let {
                    traitsList.add(Trait("lastName", it))
                }
                // newUser picks the Sign up event; otherwise Login is tracked.
                if (streamMeDataResponse.data.newUser){
                    streamMeDataResponse.data._id?.let {
                        Log.e("AnalyticsApiImpl alias", it)
                    }
                    streamMeDataResponse.data._id?.let {
                        Log.e("AnalyticsApiImpl ", "Identify - $it $traitsList")
                    }
                    AnalyticsApiImpl.track(model.application, "Sign up")
                }
                else {
                    streamMeDataResponse.data._id?.let {
                        Log.e("AnalyticsApiImpl ", "Identify - $it $traitsList")
                    }
                    AnalyticsApiImpl.track(model.application, "Login")
                }
            }
        }
        /**
         * Builds the body from the view model's state at the time of the call, so title,
         * description, platforms, accounts, quality, delay, overlay and thumbnail must be set
         * first. Unset fields fall back to defaults such as "Default Title", an empty game name or
         * a delay of 0.
         */
        fun createStreamRequest(streamerSharedViewModel: StreamerSharedViewModel): CreateStreamRequestData {

            // When no quality is selected, the null is passed on to forQuality.
            val resolution: Resolution = Resolution.Resolutions.forQuality(
                streamerSharedViewModel.application.resources.displayMetrics.widthPixels,
                streamerSharedViewModel.application.resources.displayMetrics.heightPixels,
                streamerSharedViewModel.qualityLiveData.value?.quality
            )
            // Used below as a pair: first is the version and second the build.
            val androidSysFeat = app.ui.util.AppInfo.getVersionInfo(streamerSharedViewModel.application)
            val data = CreateStreamRequestData(
                title = streamerSharedViewModel.title ?: "Default Title",
                description = streamerSharedViewModel.description ?: "Default description",
                streamTargets = ArrayList(streamerSharedViewModel.streamingPlatforms.fold(
                    mutableListOf<String>(),
                    { acc, sp ->
                        val accountId =
                            streamerSharedViewModel.accountByPlatform[sp]?._id
                                ?: ""
                        // A platform with no chosen account contributes an empty id, which the
                        // filter after the fold removes, so it is not sent as a target.
                        acc.addAll(listOf(accountId))
                        acc
                    }).filter { it.isNotEmpty() }),
                video = Video(
                    width = resolution.screenWidth,
                    height = resolution.screenHeight,
                    frameRate = 30,
                    bitrate = when {
                       // The bitrate follows the preset whose height matches the resolution and
                       // falls back to the 1080p preset for any other height. The preset's
                       // maxBitRate is truncated to Int and multiplied by 0x100000 (1,048,576), so
                       // a maxBitRate of 3 gives 3,145,728.
                       resolution.screenHeight == Resolution.ResolutionPreset.RESOLUTION_QVGA.screenHeight -> {
                           Resolution.ResolutionPreset.RESOLUTION_QVGA.maxBitRate.toInt() * 0x100000
                       }
                        resolution.screenHeight == Resolution.ResolutionPreset.RESOLUTION_360P.screenHeight -> {
                            Resolution.ResolutionPreset.RESOLUTION_360P.maxBitRate.toInt() * 0x100000
                        }
                        resolution.screenHeight == Resolution.ResolutionPreset.RESOLUTION_480P.screenHeight -> {
                            Resolution.ResolutionPreset.RESOLUTION_480P.maxBitRate.toInt() * 0x100000
                        }
                        resolution.screenHeight == Resolution.ResolutionPreset.RESOLUTION_720P.screenHeight -> {
                            Resolution.ResolutionPreset.RESOLUTION_720P.maxBitRate.toInt() * 0x100000
                        }
                        else -> {
                            Resolution.ResolutionPreset.RESOLUTION_1080P.maxBitRate.toInt() * 0x100000
                        }
                    },
                    gopSize = 2
                ),
                audio = Audio(
                    channels = 2,
                    sampleRate = 44100,
                    bitPerSample = 64 * 1024
                ),
                privacy = if (streamerSharedViewModel.isPrivate) "private" else "public",
                widgets = emptyList(),
                device = Device(
                    id = Settings.Secure.getString(streamerSharedViewModel.application.applicationContext.contentResolver, Settings.Secure.ANDROID_ID) ?: "",
                    manufacturer =  Build.MANUFACTURER,
                    model =  Build.MODEL,
                    name =  Build.PRODUCT
                ),
                os = Os(Build.VERSION.RELEASE),
                screen = Screen(
                    density = (Resources.getSystem().displayMetrics.density * 160.0f).toDouble(),
                    height = Resources.getSystem().displayMetrics.heightPixels,
                    width = Resources.getSystem().displayMetrics.widthPixels
                ),
                app = App(
                    namespace = streamerSharedViewModel.application.packageName,
                    build = androidSysFeat.second,
                    version = androidSysFeat.first
                ),
                game = streamerSharedViewModel.selectedGameLiveData.value?.title ?: "",
                infobar = InfoBar(streamerSharedViewModel.infoBarName, streamerSharedViewModel.socialInfo),
                overlayUrl = if (streamerSharedViewModel.hasBanner) streamerSharedViewModel.bannerUrl?.split("?")?.get(
                    0
                )
                    ?: streamerSharedViewModel.infoBarModel.let { infoBar ->
                        // Custom GIF overlays are sent with a .gif extension
                        if (infoBar.overlayReady && Prefs.getBoolean("is_custom_banner_uri_gif", false)) {
                            // Reached only when hasBanner is set and bannerUrl is null. The URL is
                            // cut at the first "?", an empty result is sent as an empty string,
                            // and ".gif" is appended only when "gif" appears nowhere in it, so
                            // "a/b?x=1" becomes "a/b.gif".
                            val url = infoBar.overlayUrl?.split("?")?.get(0)
                            if (url.isNullOrEmpty()) "" else if (!url.contains("gif")) url + ".gif" else url
                        } else {
                            // Outside the GIF case the URL is sent without its query string, or as
                            // null when infoBarModel has none.
                            infoBar.overlayUrl?.split("?")?.get(0)
                        }
                    } else "",
                thumbnailUrl = if (streamerSharedViewModel.hasThumbnail) streamerSharedViewModel.thumbnailUrl?.split("?")?.get(
                    0
                ) else null,
                delayInSeconds = streamerSharedViewModel.delayLiveData.value?.delayValueInSec ?: 0,
                customOverlay = streamerSharedViewModel.infoBarModel.overlayReady,
                orientation = if (streamerSharedViewModel.isLandscape) "landscape" else "portrait",
                watchParty = streamerSharedViewModel.isRoomMode
            )
            return data
        }

        /**
         * Writes the signed-in user's details and feature flags to Prefs and identifies the user
         * to the registered ErrorReporter, if there is one. A missing featureFlags object stores
         * every flag as false.
         */
        fun saveUserInfo(userInfo: UserInfo) {
            val token = userInfo.accessToken
            Log.d("RoomPrefsUtil", "saveAccessToken")
            Prefs.putString("access_token", token)
            Prefs.putString("user_id", userInfo.id)
            Prefs.putString("first_name", userInfo.name.first)
            Prefs.putString(
                "user_name",
                "${userInfo.name.first} ${userInfo.name.last}"
            )
            Prefs.putString("last_name", userInfo.name.last)
            Prefs.putString("profile_pic_url", userInfo.profilePicUrl)
            Prefs.putString("email", userInfo.email)
            // Written only when present, so a null token leaves any earlier firebase_token in
            // place.
            userInfo.firebaseToken?.let {token ->
                Prefs.putString("firebase_token", token)
            }

            val featureFlags = userInfo.featureFlags
            Prefs.putBoolean("FEATURE_REGISTRATION", featureFlags?.registration ?: false)
            Prefs.putBoolean("FEATURE_ZAPS", featureFlags?.zaps ?: false)
            Prefs.putBoolean("FEATURE_ROOMS", featureFlags?.rooms ?: false)
            Prefs.putBoolean("FEATURE_STREAMER", featureFlags?.stream ?: false)

            try {
                Prefs.putString("kycStatus", userInfo.kycStatus ?: "")

                val kycDetails = Gson().toJson(userInfo.kycDetails)
                Prefs.putString("kycDetails", kycDetails)
            } catch (e: Exception) {
                // KYC data is optional; the remaining user info is still reported
            }
            ServiceRegistry.getService(ErrorReporter::class.java)?.setUserId(userInfo.id)
            ServiceRegistry.getService(ErrorReporter::class.java)?.addCustomKey("first_name" to userInfo.name.first)
            ServiceRegistry.getService(ErrorReporter::class.java)?.addCustomKey("last_name" to userInfo.name.last)
            ServiceRegistry.getService(ErrorReporter::class.java)?.addCustomKey("email" to userInfo.email)
        }

        fun handleMeDataResponse(
            application: StreamerSharedViewModel,
            streamMeDataResponse: StreamMeDataResponse
        ) {
            streamMeDataResponse.data.streamingAccounts?.let {
                // Launched on viewModelScope so the grouping runs on the main thread, and
                // meDataUpdates uses postValue, so this method can be called from the private
                // background scope.
                application.viewModelScope.launch { application.setStreamingAccounts(it) }
            }
            application.storeInfoBarDataToDB(SocialInfo.fromMeData(streamMeDataResponse.data))
            UserInfo.fromMeData(streamMeDataResponse.data).let(::saveUserInfo)
            ServiceRegistry.getService(ChatListener::class.java)?.onTokenRefresh(streamMeDataResponse.data.firebaseToken)
            application.setUpOverlayInfo(streamMeDataResponse)
            // The raw account list is stored, including any YouTube accounts that
            // setStreamingAccounts drops.
            Prefs.putString("streaming_accounts", Gson().toJson(streamMeDataResponse.data.streamingAccounts))
            application.meDataUpdates.postValue(streamMeDataResponse)
        }

        fun startJoinRoomService(
            streamerSharedViewModel: StreamerSharedViewModel, roomID: String?) {
            // Starts RoomService with the JOIN_ROOM_FOR_ID action and the id under ROOM_ID, only
            // when room mode is on and an id is given; otherwise nothing happens.
            if (streamerSharedViewModel.isRoomMode && roomID != null){
                val application = streamerSharedViewModel.application
                val context = application.baseContext
                val bundle = bundleOf("ROOM_ID" to roomID)
                context.startService(
                    Intent(application.applicationContext, RoomService::class.java).apply {
                        action = "JOIN_ROOM_FOR_ID"
                    }.putExtras(bundle)
                )
            }
        }

        fun pickQuality(streamerSharedViewModel: StreamerSharedViewModel): StreamQualityModel {
            val options = streamerSharedViewModel.qualityList
            val mbpsSpeed = streamerSharedViewModel.uploadSpeedKbps

                val deviceResolutionRecommendedQuality=
                    Resolution.Resolutions.pickForScreen(
                        streamerSharedViewModel.application.resources.displayMetrics.widthPixels,
                        streamerSharedViewModel.application.resources.displayMetrics.heightPixels
                    ).screenHeight

                // The default is the 360p preset height for screens whose recommended preset is
                // shorter than the 480p preset, and the 480p preset height otherwise. If no list
                // entry has that value, index 2 (480p) is used.
                val defaultValue =  Resolution.Resolutions.pickForScreen(
                    streamerSharedViewModel.application.resources.displayMetrics.widthPixels,
                    streamerSharedViewModel.application.resources.displayMetrics.heightPixels
                ).let {
                    if (it.screenHeight < Resolution.ResolutionPreset.RESOLUTION_480P.screenHeight) {
                        Resolution.ResolutionPreset.RESOLUTION_360P.screenHeight
                    } else {
                        Resolution.ResolutionPreset.RESOLUTION_480P.screenHeight
                    }
                    }
                var resolutionRecommendedQuality = options.find {it.value == defaultValue} ?: options[2]
                // The network pick is the last entry whose speed is below uploadSpeedKbps: 2048
                // Kbps passes 500, 700 and 1526, giving 480p, while 400 Kbps passes none, giving
                // 240p. With no measured speed the default pick is used instead.
                var networkRecommendedQuality = mbpsSpeed?.let { options.lastOrNull { option -> option.speed < it } ?: options[0] } ?: resolutionRecommendedQuality
                // The screen's recommended height, matched against the list, caps the result; an
                // unmatched height uses the default pick as the cap.
                val deviceQuality = options.find { it.value == deviceResolutionRecommendedQuality } ?: resolutionRecommendedQuality
                // The pick with the lower value wins, and a tie goes to the network pick. A 5000
                // Kbps upload picks 1080p, and a screen matched at 720 caps that at 720p.
                if(networkRecommendedQuality.value > deviceQuality.value ){
                    return deviceQuality
                }else{
                    return networkRecommendedQuality
                }
        }
    }

    /**
     * Called once the recording capture is granted: registers a ScreenRecorder as the Recorder
     * service, which the StreamManager built next writes the MP4 through.
     */
    fun initMuxer(context: Context) = ServiceRegistry.register<Recorder>(ScreenRecorder(context.applicationContext), Recorder::class.java)

    /** Names the screens outside this part use (clicks2.ClickDispatcher 19, 21, 23, 24). */
    val appContext: Context get() = application
    val requestedPermissions get() = requiredPermissions
    /**
     * Reads and writes title, so both names feed the title that createStreamRequest sends;
     * streamDescription does the same for description.
     */
    var streamTitle: String? get() = title; set(value) { title = value }
    var streamDescription: String? get() = description; set(value) { description = value }
    /** Setup-screen state that the description screen's Next clears before the setup screen opens. */
    val setupEntries = arrayListOf<Any>()
    val setupStarted = MutableLiveData<Boolean>()
    val setupReady = MutableLiveData<Boolean>()
    var setupEdited = false
    val setupItems = arrayListOf<Any>()
    /** The banner image picked for the payment widget (app.inappnotifications.ClickRouter else case). */
    val selectedBannerUri = MutableLiveData<Uri?>()
    /** Names StreamerActivity and the stream preview observers (app.streamer.overlay) use. */
    val activityResultReceived get() = permissionRequested
    /**
     * Returns streamStopEvent itself, so onStreamStop reaches observers of statusFlag.
     */
    val statusFlag get() = streamStopEvent
    val activityEvent get() = loadingLiveData
    val connectedPlatforms get() = streamingPlatforms
    var permissionsHandled: Boolean get() = permissionsChecked; set(value) { permissionsChecked = value }
    /**
     * overlayManager and overlayDownloader both return the same infoBarModel instance.
     */
    val overlayManager get() = infoBarModel
    val overlayDownloader get() = infoBarModel
    val grantedPermissions get() = requiredPermissions
    // The stream preview (StreamerOverlayWidgetFragment) observes these: the stream-started broadcast, the permission result, the stream-creation loading.
    val appBroadcastEventLiveData get() = streamStarted
    val coachMarkEventLiveData get() = permissionsGranted
    val viewState get() = loadingLiveData
    var isReady = false
    /** The banner bitmap waiting to be drawn on the preview, and whether the drawn banner still needs an upload. */
    class BannerData(var pendingBitmap: Bitmap? = null, var needsUpdate: Boolean = false)
    /**
     * One BannerData per view model, so every screen that uses it shares the same pending bitmap
     * and update flag.
     */
    val bannerData = BannerData()
}
