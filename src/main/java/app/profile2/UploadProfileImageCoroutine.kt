/*
 * Uploads the image file to the given URL. It posts true to uploadSuccess when the handler returns
 * a body, and false when the call throws, after which the error is reported.
 */
package app.profile2

import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.ResponseHandler
import java.io.File
import okhttp3.ResponseBody
import reporting.ErrorReporter

suspend fun uploadProfileImage(
    viewModel: EditUserDetailsViewModel,
    label: String?,
    image: File,
) {
    try {
        // A null URL is sent as an empty string. A null handled response posts nothing, so
        // observers get no result.
        val apiResponse = viewModel.repository.uploadFile(label ?: "", image)
        val handler = ResponseHandler<ResponseBody>(apiResponse)
        val response = handler.handleResponse(context = viewModel.context)
        if (response != null) {
            viewModel.uploadSuccess.postValue(true)
        }
    } catch (exception: Exception) {
        viewModel.uploadSuccess.postValue(false)
        val errs = ServiceRegistry.getService(ErrorReporter::class.java)
        if (errs != null) {
            errs.report("API : /api/v1/streams/thumbnails", exception)
        }
    }
}
