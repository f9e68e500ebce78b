/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions for streams, recordings,
 * user accounts and sign-in callbacks, uploads, overlays and RTMP publish events. Retrofit
 * generates the implementation from these annotations, and ApiClient builds it with Gson
 * conversion and the header-adding OkHttp client, so every call carries those headers. Each
 * function returns Response<T>, so a non-2xx status comes back as an unsuccessful Response for the
 * caller to check, while network or conversion failures are thrown. A path with a leading slash
 * resolves from the host root; a path without one is appended to the base URL's path.
 */
package api.converter

import gg.veldafen.streamer.infobar.GetOverlayInfoResponse
import gg.veldafen.streamer.network.data.ClientRTMPPublish
import gg.veldafen.streamer.network.data.ClientRTMPPublishDone
import gg.veldafen.streamer.network.data.ClientRTMPUpdate
import gg.veldafen.streamer.network.data.CreateStreamRequestData
import gg.veldafen.streamer.network.data.CreateStreamResponse
import gg.veldafen.streamer.network.data.CustomRTMPRequestBody
import gg.veldafen.streamer.network.data.TurnipResponse
import gg.veldafen.streamer.network.data.UpdateUserRequest
import gg.veldafen.streamer.network.data.kyc.EarningsResponse
import gg.veldafen.streamer.network.data.kyc.KYCMetaData
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.data.recording.CreateRecordingRequest
import gg.veldafen.streamer.network.data.recording.CreateRecordingResponse
import gg.veldafen.streamer.network.data.stream.StreamHomeResponse
import gg.veldafen.streamer.network.data.thumbnail.GetThumbnailInfoResponse
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel
import gg.veldafen.streamer.ui.streamEnd.StreamStatResponse
import gg.veldafen.streamer.ui.elveRel.gameSelect.GameSetupStreamOptionsResponse
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamDescParam
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerFBAuthParam
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGameDescResponse
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGoogleAuthParam
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerTwitchAuthParam
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import okhttp3.RequestBody
import okhttp3.ResponseBody

interface ApiService {

    @GET("api/v1/streams/options")
        suspend fun getStreamOptions(): Response<GameSetupStreamOptionsResponse>

        @POST("api/v1/streams/suggestions")
        suspend fun getStreamSuggestions(@Body streamDescParam: StreamDescParam): Response<StreamerGameDescResponse>

        /**
         * The Token header is set per call, in addition to the headers HeaderInterceptor adds;
         * userCountry goes into the query string.
         */
        @GET("api/v1/users/me")
        suspend fun getUserMe(
            @Header("Token") type: String,
            @Query("userCountry") userCountry: String
        ): Response<StreamMeDataResponse>

        @POST("api/v1/oauth/callback/facebook")
        suspend fun facebookAuth(@Body streamerFBAuthParam: StreamerFBAuthParam):
                Response<StreamMeDataResponse>

        @POST("api/v1/oauth/callback/twitch")
        suspend fun twitchAuth(@Body twitchAuthParam: StreamerTwitchAuthParam):
                Response<StreamMeDataResponse>

        @POST("api/v1/oauth/callback/google")
        suspend fun googleAuth(@Body streamerGoogleAuthParam: StreamerGoogleAuthParam):
                Response<StreamMeDataResponse>

        @GET("api/v1/streams/home")
        suspend fun getStreamHome(): Response<StreamHomeResponse>

        @DELETE("/api/v1/streaming_accounts/{removeStreamingAccount}")
        suspend fun removeStreamingAccount(@Path("removeStreamingAccount") accountId: String)
                : Response<StreamMeDataResponse>

        @POST("api/v1/streams")
        suspend fun createStream(@Body streamData: CreateStreamRequestData): Response<CreateStreamResponse>

        /**
         * Ending and cancelling a stream both return TurnipResponse; only the last path segment
         * tells them apart.
         */
        @POST("api/v1/streams/{streamId}/end")
        suspend fun endStream(@Path("streamId") streamId: String): Response<TurnipResponse>

        @POST("api/v1/streams/{streamId}/cancel")
        suspend fun cancelStream(@Path("streamId") streamId: String): Response<TurnipResponse>

        @POST("api/v1/recording")
        suspend fun createRecording(@Body recordingData: CreateRecordingRequest): Response<CreateRecordingResponse>

        @POST("api/v1/recording/{recordId}/end")
        suspend fun endRecording(@Path("recordId") recordId: String): Response<TurnipResponse>

        @GET("/api/v1/users/earnings")
        suspend fun getEarnings(): Response<EarningsResponse>

        /**
         * A raw ResponseBody is returned with no Gson mapping, so the caller must read or close
         * it.
         */
        @POST("/api/v1/users/kyc")
        suspend fun submitKyc(@Body request: KYCMetaData): Response<ResponseBody>

    @GET("/api/v1/streams/{streamId}/stats")
    suspend fun getStreamStats(@Path("streamId") streamId: String): Response<StreamStatResponse>

    @PUT
    suspend fun uploadImage(@Url uploadUrl: String, @Body image: RequestBody): Response<ResponseBody>

    @GET("/api/v1/streams/thumbnails")
    suspend fun getThumbnailInfo(
    ): Response<GetThumbnailInfoResponse>

    /**
     * The path ends in a slash, and the thumbnailUrl query string follows it; Retrofit URL-encodes
     * the value.
     */
    @DELETE("/api/v1/streams/thumbnails/")
    suspend fun removeThumbnail(
        @Query("thumbnailUrl") thumbnailUrl: String
    ): Response<ResponseBody>

    @GET("/api/v1/streams/overlays")
    suspend fun getOverlays(): Response<GetOverlayInfoResponse>

    @DELETE("/api/v1/streams/overlays/")
    suspend fun deleteOverlay(
        @Query("overlayUrl") overlayUrl: String
    ): Response<ResponseBody>

    /**
     * Called by ApiClient.requestOverlayUrl. size is a Long, so byte counts above the Int range
     * still fit.
     */
    @GET("/api/v1/uploadUrl")
    suspend fun getUploadUrl(
        @Query("mimeType") mimeType: String,
        @Query("size") size: Long,
        @Query("reason") reason : String
    ): Response<GetOverlayUrlResponse>

    @GET
    @Streaming
    suspend fun downloadFile(
        @Url url: String
    ): Response<ResponseBody>

    @DELETE("/api/v1/clubs/profile/{profileId}")
    suspend fun deleteClubProfile(
        @Path("profileId") profileId: String
    ): Response<ResponseBody>

    @POST("/api/v1/rtmp/publish")
    suspend fun publishRtmp(@Body data: ClientRTMPPublish): Response<ResponseBody>

    @POST("/api/v1/rtmp/update")
    suspend fun updateRtmp(@Body data: ClientRTMPUpdate): Response<ResponseBody>

    @POST("/api/v1/rtmp/publishdone")
    suspend fun publishDone(@Body data: ClientRTMPPublishDone): Response<ResponseBody>

    /**
     * streamId selects the stream in the path, and Gson serializes model as the JSON comment
     * payload.
     */
    @POST("/api/v1/streams/{streamId}/comment")
    suspend fun sendStreamComment(@Path("streamId") streamId: String, @Body model: ChatReplyOverlayModel): Response<ResponseBody>

    @PUT("/api/v1/users")
    suspend fun updateUser(@Body request: UpdateUserRequest): Response<StreamMeDataResponse>

    @POST("/api/v1/streaming_accounts/custom_rtmp")
    suspend fun customRtmp(@Body data: CustomRTMPRequestBody): Response<StreamMeDataResponse>

    /**
     * Takes no body or parameters; any Authorization header comes from HeaderInterceptor.
     */
    @POST("/api/v1/users/logout")
    suspend fun logout(): Response<ResponseBody>
}
