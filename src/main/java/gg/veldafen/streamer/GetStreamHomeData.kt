/*
 * Fetches the stream home payload through the view model's API service.
 */
package gg.veldafen.streamer

suspend fun getStreamHomeData(model: StreamerSharedViewModel) =
    model.apiClient.apiService.getStreamHome()
