/*
 * Creates a stream on the server and copies its RTMP key and URL, titles and flags into the view
 * model, with loadingLiveData switched on around the call. An analytics property logs the request
 * first. A null response clears the URL fields, and any exception switches loading off and is
 * reported.
 */
package gg.veldafen.streamer

import android.util.Log

import androidx.fragment.app.FragmentActivity

import gg.veldafen.streamer.network.remote.ResponseHandler

import reporting.ErrorReporter

import app.registry.ServiceRegistry

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property

internal class FetchRtmpUrlTask(private val viewModel: StreamerSharedViewModel, private val activity: FragmentActivity) {
	suspend fun run() {
		try {
			// createStreamRequest is called again for the API call below.
			val property = Property("stream_preview", StreamerSharedViewModel.createStreamRequest(viewModel).toString())
			Log.e("AnalyticsApiImpl ", "track - Create Stream Api Called  $property")
			AnalyticsApiImpl.trackProperty(viewModel.application, "Create Stream Api Called", property)
			viewModel.loadingLiveData.postValue(true)
			val response =
				ResponseHandler(viewModel.apiClient.apiService.createStream(StreamerSharedViewModel.createStreamRequest(viewModel)))
					.handleResponse(activity)
			if (response != null) {
				viewModel.run {
					streamKey = response!!.data.rtmpDetails.streamKey
					rtmpUrl = response!!.data.rtmpDetails.rtmpUrl
					streamTitleExtra = response!!.data.streamTitleExtra
					streamUrl = response!!.data.streamUrl
					// Missing recording and public flags default to false.
					isRecordingEnabled = response!!.data.isRecordingEnabled ?: false
					isPublicStream = response!!.data.isPublicStream ?: false
					// This runs on the IO dispatcher, so loading is posted; its observers run on the main
					// thread after onStreamCreated, and so see the stream id.
					onStreamCreated(response!!.data.stream)
					loadingLiveData.postValue(false)
				}
			} else {
				// streamKey keeps its previous value when no response comes back.
				viewModel.run {
					rtmpUrl = null
					streamTitleExtra = null
					streamUrl = null
					loadingLiveData.postValue(false)
				}
			}
		} catch (e: Exception) {
			viewModel.loadingLiveData.postValue(false)
			(ServiceRegistry.getService(ErrorReporter::class.java))?.report("API : api/v1/streams", e)
		}
	}
}
