/*
 * Declares the backend calls that Retrofit implements in RetrofitClient. Each returns a Response
 * wrapper, so non-2xx statuses come back as values for the response handlers to branch on, not as
 * exceptions.
 */
package app.network2

import com.example.turnip_media_creator.data.SearchedStickerResponse
import com.example.turnip_media_creator.network.data.ImageSearchResponse
import com.example.turnip_media_creator.network.data.SearchProfileForTagResponse
import com.example.turnip_media_creator.network.data.SelectFriendContactList
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    @GET("/api/v1/contact/profiles")
    suspend fun getContactProfiles(): Response<SelectFriendContactList>

    /**
     * Unlike the other paths, this one has no leading slash. Retrofit therefore resolves it
     * against the base URL's path instead of the host root.
     */
    @GET("api/v1/search/tag")
    suspend fun searchProfilesByTag(@Query("text") searchText: String): Response<SearchProfileForTagResponse>

    @GET("/api/v1/stickers/search")
    suspend fun searchStickers(@Query("text") searchText: String ):Response<SearchedStickerResponse>

    @GET("/api/v1/image/search")
    suspend fun searchImages(
        @Query("text") text: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Response<ImageSearchResponse>

    @GET @Streaming
    suspend fun downloadFile(@Url fileUrl: String): Response<ResponseBody>

}
