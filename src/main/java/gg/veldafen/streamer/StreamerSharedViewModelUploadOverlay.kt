/*
 * Uploads overlay images: a bitmap is handed to infoBarModel, and a file is sent through
 * apiClient. For a file, a null handled response or any exception sets uploadResultLiveData to
 * false. On success, bannerUrl takes the filename only when the overlay is ready.
 */
package gg.veldafen.streamer

import android.graphics.Bitmap

import gg.veldafen.streamer.network.remote.ResponseHandler

import java.io.File

import app.registry.ServiceRegistry

import reporting.ErrorReporter

suspend fun StreamerSharedViewModel.uploadOverlayBitmap(filename: String, bitmap: Bitmap) {
    infoBarModel.uploadOverlay(filename, bitmap)
}

/**
 * Uploads an overlay image file; its name is kept as the overlay once the info bar model is ready.
 */
suspend fun StreamerSharedViewModel.uploadOverlayFile(filename: String, file: File) {
    try {
        val response = apiClient.uploadFile(filename, file)
        val responseData = ResponseHandler(response).handleResponse(application)
        if (responseData != null) {
            // When the overlay is not ready, a successful upload changes nothing here and does not
            // update uploadResultLiveData.
            if (infoBarModel.overlayReady)
                bannerUrl = filename

        } else {
            // Assigning value rather than calling postValue requires the main thread.
            uploadResultLiveData.value = false
        }
    } catch (exception: Exception) {
        uploadResultLiveData.value = false
        ServiceRegistry.getService(ErrorReporter::class.java)?.report(endPoint = "API : Upload Image " + filename, throwable = exception)
    }
}
