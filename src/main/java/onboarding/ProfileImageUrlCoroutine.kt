/*
 * Requests an upload URL for a profile image by passing the mime type, size and reason from the
 * request body, and delivers the response to overlayUrlResult. An Exception thrown on this path is
 * caught and logged instead of being rethrown to the caller.
 */
package onboarding

import android.app.Activity
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlRequestBody
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter

suspend fun getProfileImageUploadUrl(
    fragment: OnboardingViewModel,
    activity: Activity,
    imageData: GetOverlayUrlRequestBody
) {
    try {
        StatefulResponseHandler(fragment.overlayUrlResult) {
            fragment.apiRepository.apiService.getUploadUrl(
                imageData.mimeType, imageData.size, imageData.reason
            )
        }.handleResponse(activity)
    } catch (e: Exception) {
        val errorReporter =
            ServiceRegistry.getService(
                ErrorReporter::class.java
            )
        // The service lookup is nullable, so if no ErrorReporter is registered the exception is
        // dropped without being logged.
        errorReporter?.logException(
            "API : /api/v1/streams/thumbnails",
            e
        )
    }
}
