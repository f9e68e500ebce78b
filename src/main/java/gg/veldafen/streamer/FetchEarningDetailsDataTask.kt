/*
 * Fetches the streamer's earnings straight from the API service and returns its result unchanged.
 */
package gg.veldafen.streamer

internal class FetchEarningDetailsDataTask(private val model: StreamerSharedViewModel){
	suspend fun run() = model.apiClient.apiService.getEarnings()
}
