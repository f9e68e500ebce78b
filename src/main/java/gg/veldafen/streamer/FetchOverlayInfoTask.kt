/*
 * Requests an overlay upload URL, copies the chosen image URI into a local overlay file, publishes
 * the URI, and starts the upload in the view model's scope. Failures before the launch clear the
 * overlay loading flag and are reported.
 */
package gg.veldafen.streamer

import android.net.Uri

import androidx.lifecycle.viewModelScope

import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlRequestBody
import gg.veldafen.streamer.network.remote.ResponseHandler

import kotlinx.coroutines.launch

import analytics.MediaUtils

import reporting.ErrorReporter

import app.registry.ServiceRegistry

import api.converter.CoroutineErrorContext

internal class FetchOverlayInfoTask(private val viewModel: StreamerSharedViewModel, private val body: GetOverlayUrlRequestBody, private val uri: Uri) {
	suspend fun run() {
		try {
			val response = ResponseHandler(viewModel.apiClient.requestOverlayUrl(body)).handleResponse(viewModel.application)
			if (response != null) {
				val copiedFile = MediaUtils.copyUriToOverlayFile(viewModel.application, uri)
				viewModel.overlayUriLiveData.postValue(uri)
				val uploadURLString = response.data!!.uploadUrl
				// The upload runs as its own coroutine, so its errors go to the exception context
				// and not to the catch below.
				viewModel.viewModelScope.launch(CoroutineErrorContext.exceptionContext) {
					viewModel.uploadOverlayFile(uploadURLString, copiedFile)
				}
			}
		} catch (e: Exception) {
			viewModel.overlayLoadingLiveData.postValue(false)
			(ServiceRegistry.getService(ErrorReporter::class.java))?.report("API : /api/v1/stream`s/overlays", e)
		}
	}
}
