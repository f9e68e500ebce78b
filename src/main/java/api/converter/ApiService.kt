package api.converter

import gg.veldafen.streamer.infobar.GetOverlayInfoResponse
import gg.veldafen.streamer.network.data.ClientRTMPPublish
import gg.veldafen.streamer.network.data.ClientRTMPPublishDone
import gg.veldafen.streamer.network.data.ClientRTMPUpdate
import gg.veldafen.streamer.network.data.CreateStreamRequest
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
import gw.z_2
import iw.a_2
import iw.b_2
import iw.f
import iw.i_2
import iw.o_2
import iw.p_2
import iw.s_2
import iw.t_2
import iw.w
import iw.y_2
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Paths appear both with and without a leading slash; keep each string as written when editing.
 */
interface ApiService {

    @f("api/v1/streams/options")
        suspend fun getStreamOptions(): z_2<GameSetupStreamOptionsResponse>

        @o_2("api/v1/streams/suggestions")
        suspend fun getStreamSuggestions(@a_2 streamDescParam: StreamDescParam): z_2<StreamerGameDescResponse>

        /**
         * The token value and userCountry are passed in by the caller on each call.
         */
        @f("api/v1/users/me")
        suspend fun getUserMe(
            @i_2("Token") type: String,
            @t_2("userCountry") userCountry: String
        ): z_2<StreamMeDataResponse>

        @o_2("api/v1/oauth/callback/facebook")
        suspend fun facebookAuth(@a_2 streamerFBAuthParam: StreamerFBAuthParam):
                z_2<StreamMeDataResponse>

        @o_2("api/v1/oauth/callback/twitch")
        suspend fun twitchAuth(@a_2 twitchAuthParam: StreamerTwitchAuthParam):
                z_2<StreamMeDataResponse>

        @o_2("api/v1/oauth/callback/google")
        suspend fun googleAuth(@a_2 streamerGoogleAuthParam: StreamerGoogleAuthParam):
                z_2<StreamMeDataResponse>

        @f("api/v1/streams/home")
        suspend fun getStreamHome(): z_2<StreamHomeResponse>

        /**
         * The placeholder is named removeStreamingAccount, not accountId; the annotation string
         * must repeat it exactly.
         */
        @b_2("/api/v1/streaming_accounts/{removeStreamingAccount}")
        suspend fun removeStreamingAccount(@s_2("removeStreamingAccount") accountId: String)
                : z_2<StreamMeDataResponse>

        @o_2("api/v1/streams")
        suspend fun createStream(@a_2 streamData: CreateStreamRequest): z_2<CreateStreamResponse>

        /**
         * endStream and cancelStream take the same streamId and differ only in the final path
         * segment.
         */
        @o_2("api/v1/streams/{streamId}/end")
        suspend fun endStream(@s_2("streamId") streamId: String): z_2<TurnipResponse>

        @o_2("api/v1/streams/{streamId}/cancel")
        suspend fun cancelStream(@s_2("streamId") streamId: String): z_2<TurnipResponse>

        @o_2("api/v1/recording")
        suspend fun createRecording(@a_2 recordingData: CreateRecordingRequest): z_2<CreateRecordingResponse>

        @o_2("api/v1/recording/{recordId}/end")
        suspend fun endRecording(@s_2("recordId") recordId: String): z_2<TurnipResponse>

        /**
         * From here on, paths start with a slash, unlike most of the endpoints above.
         */
        @f("/api/v1/users/earnings")
        suspend fun getEarnings(): z_2<EarningsResponse>

        @o_2("/api/v1/users/kyc")
        suspend fun submitKyc(@a_2 request: KYCMetaData): z_2<ResponseBody>

    @f("/api/v1/streams/{streamId}/stats")
    suspend fun getStreamStatistics(@s_2("streamId") streamId: String): z_2<StreamStatResponse>

    /**
     * Has no path of its own; ApiClient.uploadFile supplies the full uploadUrl together with the
     * file body.
     */
    @p_2
    suspend fun uploadImage(@y_2 uploadUrl: String, @a_2 image: RequestBody): z_2<ResponseBody>

    @f("/api/v1/streams/thumbnails")
    suspend fun getThumbnailInfo(
    ): z_2<GetThumbnailInfoResponse>

    /**
     * This path differs from getThumbnailInfo's only by the trailing slash.
     */
    @b_2("/api/v1/streams/thumbnails/")
    suspend fun removeThumbnail(
        @t_2("thumbnailUrl") thumbnailUrl: String
    ): z_2<ResponseBody>

    @f("/api/v1/streams/overlays")
    suspend fun getOverlays(): z_2<GetOverlayInfoResponse>

    /**
     * This path differs from getOverlays' only by the trailing slash.
     */
    @b_2("/api/v1/streams/overlays/")
    suspend fun removeOverlay(
        @t_2("overlayUrl") overlayUrl: String
    ): z_2<ResponseBody>

    /**
     * Called by ApiClient.requestOverlayUrl; size is a Long, so values beyond the Int range pass
     * unchanged.
     */
    @f("/api/v1/uploadUrl")
    suspend fun getUploadUrl(
        @t_2("mimeType") mimeType: String,
        @t_2("size") size: Long,
        @t_2("reason") reason : String
    ): z_2<GetOverlayUrlResponse>

    /**
     * Like uploadImage, has no fixed path; the caller supplies the whole url.
     */
    @f
    @w
    suspend fun downloadFile(
        @y_2 url: String
    ): z_2<ResponseBody>

    @b_2("/api/v1/clubs/profile/{profileId}")
    suspend fun deleteWellaVel(
        @s_2("profileId") profileId: String
    ): z_2<ResponseBody>

    @o_2("/api/v1/rtmp/publish")
    suspend fun publishRtmp(@a_2 data: ClientRTMPPublish): z_2<ResponseBody>

    @o_2("/api/v1/rtmp/update")
    suspend fun updateRtmp(@a_2 data: ClientRTMPUpdate): z_2<ResponseBody>

    @o_2("/api/v1/rtmp/publishdone")
    suspend fun publishDone(@a_2 data: ClientRTMPPublishDone): z_2<ResponseBody>

    @o_2("/api/v1/streams/{streamId}/comment")
    suspend fun sendStreamComment(@s_2("streamId") streamId: String, @a_2 model: ChatReplyOverlayModel): z_2<ResponseBody>

    /**
     * Uses the same annotation as uploadImage but with a fixed path.
     */
    @p_2("/api/v1/users")
    suspend fun updateUser(@a_2 request: UpdateUserRequest): z_2<StreamMeDataResponse>

    @o_2("/api/v1/streaming_accounts/custom_rtmp")
    suspend fun customRtmp(@a_2 data: CustomRTMPRequestBody): z_2<StreamMeDataResponse>

    /**
     * Takes no arguments; the interceptor's headers are all the request carries about the user.
     */
    @o_2("/api/v1/users/logout")
    suspend fun logout(): z_2<ResponseBody>
}
