package api

import database.StreamerDatabaseClient

class MeDataFetchCoroutine(
    private val apiClient: ApiClient,
    private val userId: String,
    private val authToken: String

) {
    suspend operator fun invoke(){

        val response = apiClient.apiService.getCurrentUser(userId, authToken)

        // Nothing is written when data is null, so the stored user is left unchanged.
        response.data?.let {
            StreamerDatabaseClient.getInstance().userDao().saveMe(
                it
            )
        }

        Log.e(apiClient.TAG, "saving new fetched me data to DB")
    }

}
