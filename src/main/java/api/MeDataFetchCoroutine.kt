/*
 * Fetches the current user's profile for the given id and token and saves the body into the user
 * table; nothing is written when the body is null.
 */
package api

import android.util.Log
import database.StreamerDatabaseClient

class MeDataFetchCoroutine(
    private val apiClient: ApiClient,
    private val userId: String,
    private val authToken: String

) {
    suspend operator fun invoke(){

        val response = apiClient.apiService.getCurrentUser(userId, authToken)

        response.body()?.let {
            StreamerDatabaseClient.streamerDatabase!!.userDao().saveMe(
                it
            )
        }

        Log.e(apiClient.tag, "saving new fetched me data to DB")
    }

}
