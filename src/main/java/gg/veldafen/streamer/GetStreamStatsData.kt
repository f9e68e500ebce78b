/*
 * Fetches stats for one stream, passing its id straight to the API service.
 */
package gg.veldafen.streamer

suspend fun getStreamStatsData(
    model: StreamerSharedViewModel,
    streamId: String
) = model.apiClient.apiService.getStreamStats(streamId)
