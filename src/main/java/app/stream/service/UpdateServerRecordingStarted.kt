/*
 * Reports a new recording to the server with video, audio, app, device, OS and screen details. It
 * then stores the returned id in the service's label so that updateServerRecordingStopped can end
 * that recording later. Any exception is printed and reported instead of being thrown.
 */
package app.stream.service

import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import app.ui.util.AppInfo.getVersionInfo
import app.streamer.core.ScreenProjection
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.data.App
import gg.veldafen.streamer.network.data.Audio
import gg.veldafen.streamer.network.data.Device
import gg.veldafen.streamer.network.data.Os
import gg.veldafen.streamer.network.data.Screen
import gg.veldafen.streamer.network.data.Video
import gg.veldafen.streamer.network.data.recording.CreateRecordingRequest
import gg.veldafen.streamer.network.data.recording.CreateRecordingRequestData
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.service.StreamService
import reporting.ErrorReporter

suspend fun StreamService.updateServerRecordingStarted(renderSize: ScreenProjection.ProjectionDimensions , width : Int , height : Int){
    try {
        val pair = getVersionInfo(applicationContext)

        // The render dimensions come first, followed by the width and height passed in.
        val videoData = Video(renderSize.width, renderSize.height, width, height, 2)
        val audioData = Audio(2, 44100, 65536)
        val app = App(pair.second, applicationContext.packageName, pair.first)
        val device = Device(Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT)
        val os = Os(Build.VERSION.RELEASE)

        // Multiplying by 160 turns the density scale into dots per inch. For example, 2.75 becomes
        // 440. Resources.getSystem() gives the system display metrics rather than the app's.
        val density = Resources.getSystem().displayMetrics.density * 160
        // Screen takes the height before the width.
        val screen = Screen(density.toDouble(), Resources.getSystem().displayMetrics.heightPixels, Resources.getSystem().displayMetrics.widthPixels)

        val createRecordingRequestData = CreateRecordingRequestData(videoData, audioData, app, device, os, screen)
        val createRecordingRequest = CreateRecordingRequest(createRecordingRequestData)

        val createResponse = repository.apiService.createRecording(createRecordingRequest)
        val response = ResponseHandler(createResponse).handleResponse(this)
        // label becomes null if the response, its data or its _id is missing, and then the stop
        // call has nothing to end.
        label = response?.data?._id
    }
    catch (e : Exception) {
        e.printStackTrace()
        ServiceRegistry.getService(ErrorReporter::class.java)?.report("API :api/v1/recording/{recordId}/end", e)
    }
}
