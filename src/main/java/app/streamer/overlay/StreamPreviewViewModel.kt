/*
 * Holds the stream preview screen's state as LiveData and plain fields, and calls the overlay API.
 * Many properties are aliases: isCameraEnabled and isCameraOn return cameraOn, customBanner and
 * infoBarBanner read and write source and infoBar, and widgetEvent, isOverlayLoading, previewState
 * and uploadState return other LiveData, so a write through either name is seen under both.
 * sendInfoBar and loadOverlayUrl store the banner data before changing bannerType, so observers
 * find the data already in place. The suspend calls post results with postValue and report
 * failures to an ErrorReporter from ServiceRegistry instead of throwing.
 */
package app.streamer.overlay

import app.analytics3.AnalyticsApiImpl
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.converter.ApiClient
import app.data.CustomBanner
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar
import app.registry.ServiceRegistry
import reporting.ErrorReporter

class StreamPreviewViewModel(private val context: Application) : AndroidViewModel(context) {

    private val repository = ApiClient(context)

    var uploadUrl: String? = null
    var source: CustomBanner? = null
    var infoBar: InfoBar? = null
    var isPreviewing = false
    var customBanner: CustomBanner? get() = source; set(value) { source = value }

    /** Shows [infoBar] in the preview as the info bar banner; call on the main thread. */
    fun sendInfoBar(infoBar: InfoBar) { this.infoBar = infoBar; bannerType.value = BannerType.INFO_BAR_BANNER }

    val cameraOn = MutableLiveData(false)
    val micOn = MutableLiveData(true)
    val bannerType: MutableLiveData<BannerType> = MutableLiveData()
    val overlayDeleted: MutableLiveData<Boolean> = MutableLiveData()
    val overlayCreated: MutableLiveData<Boolean> = MutableLiveData()

    val isLoading: MutableLiveData<Boolean> = MutableLiveData()
    val bannerState: MutableLiveData<UploadState> = MutableLiveData()

    // Names the preview screen (StreamerOverlayWidgetFragment) uses.
    val streamButtonValue: MutableLiveData<Boolean> = MutableLiveData()
    var isInfoBarVisible = false
    val isCameraEnabled get() = cameraOn
    val isCameraOn get() = cameraOn
    val isMicAllowed get() = micOn
    val isAudioEnabled get() = streamButtonValue // ActionClickListener 20: Start with the mic allowed starts the stream, as the permission result does
    // ObserverDispatch 28 (info bar picked in the widget sheet): the pick flag and the banner kind shown.
    var isInfoBarSelected = false
    val widgetEvent get() = bannerType
    val isOverlayLoading get() = isLoading
    val previewState get() = bannerState
    var infoBarBanner: InfoBar? get() = infoBar; set(value) { infoBar = value }
    val uploadState get() = overlayCreated
    /** Shows the overlay stored at [url] in the preview as the custom banner; call on the main thread. */
    fun loadOverlayUrl(url: String) { customBanner = CustomBanner(url); bannerType.value = BannerType.CUSTOM_BANNER }

    fun toggleCamera(context: Context) {
        // A null value counts as off, so toggling an unset value turns it on; setting value must
        // happen on the main thread.
        cameraOn.value = !(this.cameraOn.value ?: false)
        if (cameraOn.value!!) AnalyticsApiImpl.track(context,"Camera On (Stream Preview)")
        else AnalyticsApiImpl.track(context,"Camera Off (Stream Preview)")
    }
    fun toggleMic(context: Context) {
        // micOn starts as true, so the first toggle turns the mic off and logs the off event.
        micOn.value = !(micOn.value ?: false)
        if (micOn.value!!) AnalyticsApiImpl.track(context,"Mic On (Stream Preview)")
        else AnalyticsApiImpl.track(context,"Mic Off (Stream Preview)")
    }
    suspend fun fetchOverlayInfo() {
        try {
            // uploadUrl and isLoading change only when the handler returns a non-null response;
            // after a null response or an exception, isLoading is left as it was.
            val response = repository.apiService.getOverlays()
            val converterResponse = ResponseHandler(response).handleResponse(context)
            if (converterResponse != null) {
                uploadUrl = converterResponse.data.uploadUrl
                isLoading.postValue(false)
            }
        } catch (e: Exception) {
            val errorReporter = ServiceRegistry.getService(ErrorReporter::class.java)
            errorReporter?.report("API : /api/v1/streams/overlays", e)
        }
    }

    suspend fun deleteOverlay(overlayId: String) {
        try {
            val response = repository.apiService.deleteOverlay(overlayId)
            val converterResponse = ResponseHandler(response).handleResponse(context)
            if (converterResponse != null) {
                overlayDeleted.postValue(true)
            }
        } catch (e: Exception) {
            val errorReporter = ServiceRegistry.getService(ErrorReporter::class.java)
            errorReporter?.report("API : /api/v1/streams/overlays/", e)
        }
        // This runs after the try/catch, so loading ends whether the delete succeeded, returned
        // null or threw.
        isLoading.postValue(false)
    }
}
