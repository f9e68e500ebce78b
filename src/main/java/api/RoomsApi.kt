/*
 * Declares, as a Retrofit service interface, the HTTP calls the client makes for accounts, rooms,
 * clubs, zaps, polls, notifications and file transfer. Retrofit turns each suspend method into one
 * request. It fills the URL from @Path and @Query arguments and serializes @Body arguments with
 * whatever converter the Retrofit instance was built with. Every method returns
 * retrofit2.Response, imported under two aliases, so an HTTP error status comes back as a value
 * the caller must check through isSuccessful or errorBody, while a transport failure is thrown.
 * Several methods share one endpoint and differ only in body type, and the @Url methods send to a
 * full address that bypasses the base URL.
 */
package api

import com.example.turnip_media_creator.data.CustomZapAssetsResponse
import com.dravaro.network.data.audioLobby.ChangeUserAudioLobbyRoleRequest
import com.dravaro.network.data.audit.AuditDataResponse
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.clubdetail.ClubMemberResponse
import com.dravaro.network.data.clubdetail.FollowProfileActionResponse
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.clubdetail.FollowRequestBody
import com.dravaro.network.data.clubsettings.ClubNotificationsRequest
import com.dravaro.network.data.clubsettings.UpdateClubBannerRequest
import com.dravaro.network.data.clubsettings.UpdateClubDetailsRequest
import com.dravaro.network.data.clubsettings.UpdateClubInfoRequest
import com.dravaro.network.data.createroom.CreateRoomResponse
import com.dravaro.network.data.donation.GetDonationResponse
import com.dravaro.network.data.donation.SendDonationRequest
import com.dravaro.network.data.editroom.EditAudioLobbySettingsRequest
import com.dravaro.network.data.editroom.EditChatSettingsRequest
import com.dravaro.network.data.editroom.EditRoomInfoRequest
import com.dravaro.network.data.editroom.UpdateHostNote
import com.dravaro.network.data.editroom.UpdateRoomBannerRequest
import com.dravaro.network.data.notificaton.FollowActionRequest
import com.dravaro.network.data.notificaton.FollowRequestsResponse
import com.dravaro.network.data.notificaton.InAppNotificationsResponse
import com.dravaro.network.data.poll.AddPollData
import com.dravaro.network.data.poll.PollSummaryResponse
import com.dravaro.network.data.poll.SubmitPollResponseRequest
import com.dravaro.network.data.profile.SearchProfileResponse
import com.dravaro.network.data.registration.AllRegistrationFieldsResponse
import com.dravaro.network.data.registration.CreateRoomRegistrationRequest
import com.dravaro.network.data.registration.DoRegistrationResponse
import com.dravaro.network.data.registration.DoRoomRegistrationRequest
import com.dravaro.network.data.registration.EndRegistrationRequest
import com.dravaro.network.data.registration.RoomRegistrationResponseDetails
import com.dravaro.network.data.registration.UpdateItemPriceRequest
import com.dravaro.network.data.roomChat.ChatImageUploadUrlResponse
import com.dravaro.network.data.roomInvite.JoinRoomResponse
import com.dravaro.network.data.roomInvite.RoomInviteResponse
import com.dravaro.network.data.roomdetails.RaiseHandRequestBody
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.roomdetails.RoomMembersResponse
import com.dravaro.network.data.roomdetails.RoomStatsResponse
import com.dravaro.network.data.roomhome.RoomsHomeResponse
import com.dravaro.network.data.roomsettings.UpdateRoomInfoRequest
import com.dravaro.network.data.search.FollowRecommendationResponse
import com.dravaro.network.data.watchparty.CreateWatchPartyRequest
import com.dravaro.network.data.zap.AllReactionsOnZapResponse
import com.dravaro.network.data.zap.AllZapBackListResponse
import com.dravaro.network.data.zap.PostAiZapRequestBody
import com.dravaro.network.data.zap.PostNewZapRequest
import com.dravaro.network.data.zap.PostNewZapResponse
import com.dravaro.network.data.zap.PostZapBackRequest
import com.dravaro.network.data.zap.PostZapBackResponse
import com.dravaro.network.data.zap.RecommendLessRequestBody
import com.dravaro.network.data.zap.RecommendedProfileListResponse
import com.dravaro.network.data.zap.SetUserInterestRequest
import com.dravaro.network.data.zap.UserInterestFeedObject
import com.dravaro.network.data.zap.ZapImageUploadUrlResponse
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.network.data.zap.ZapListForProfileResponse
import com.dravaro.network.data.zap.invite.InviteContactListResponse
import com.dravaro.network.data.zap.invite.MarkInvitedRequest
import com.dravaro.network.data.zap.reaction.CustomZapReactionsResponse
import com.dravaro.network.data.zap.reaction.PostZapReactionRequest
import com.dravaro.network.data.zap.reaction.ZapReactionResponse
import com.dravaro.network.data.zap.tagFeed.TagFeedDetailsResponse
import com.dravaro.network.data.zap.tagFeed.TagFeedResponse
import com.dravaro.network.data.zap.upload.ZapUploadStateResponse
import com.dravaro.network.remote.data.CreateNewClubRequest
import com.dravaro.network.remote.data.CreateNewRoomRequest
import com.dravaro.network.remote.data.FacebookAuthParam
import com.dravaro.network.remote.data.GoogleAuthParam
import com.dravaro.network.remote.data.MeResponse
import com.dravaro.network.reportUser.ReportUserRequest

import gg.veldafen.auth.network.data.MyClubsResponse
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse

import retrofit2.Response as ApiResponse
import retrofit2.Response as UploadResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Retrofit.create builds the implementation, and the methods hold no state. A path starting with
 * "/" resolves from the host root of the base URL, while a path without it is appended to the base
 * URL's own path. The two forms reach the same address only when the base URL has no path segment
 * beyond the host.
 */
interface RoomsApi {

    /**
     * This is the only method here that takes a token argument, sent as a header named Token. Both
     * parameters are non-null, so the header and the userCountry query parameter are always
     * present.
     */
    @GET("api/v1/users/me")
    suspend fun getCurrentUser(
        @Header("Token") accessToken: String, @Query("userCountry") userCountry: String
    ): ApiResponse<MeResponse>

    @GET("/api/v1/clubs/myClubs")
    suspend fun getMyClubs(): ApiResponse<MyClubsResponse>

    @GET("api/v1/rooms/registrationDefault")
    suspend fun getDefaultRegistrationFields(): ApiResponse<AllRegistrationFieldsResponse>

    /**
     * No request body is sent, so the room id in the path is the only input this call carries.
     */
    @POST("api/v1/rooms/{roomId}/donations")
    suspend fun postRoomDonation(
        @Path("roomId") roomId: String
    ): ApiResponse<RoomDetailsResponse>

    /**
     * createAccount is written into the query string as the literal true or false. The Google
     * callback below follows the same pattern and decodes the same MeResponse.
     */
    @POST("api/v1/oauth/callback/facebook")
    suspend fun loginWithFacebook(
        @Body streamerFBAuthParam: FacebookAuthParam,
        @Query("createAccount") createAccount: Boolean
    ): ApiResponse<MeResponse>

    @POST("api/v1/oauth/callback/google")
    suspend fun loginWithGoogle(
        @Body streamerGoogleAuthParam: GoogleAuthParam,
        @Query("createAccount") createAccount: Boolean
    ): ApiResponse<MeResponse>

    @GET("api/v2/rooms/{roomId}")
    suspend fun getRoomDetails(
        @Path("roomId") roomId: String?
    ): ApiResponse<RoomDetailsResponse>

    @GET("api/v1/clubs/{clubId}")
    suspend fun getClubDetails(
        @Path("clubId") clubId: String
    ): ApiResponse<ClubDetailsResponse>

    /**
     * This path serves three methods that differ only in verb. POST sends a reaction body, GET
     * lists reactions, and DELETE sends no body, so it carries nothing beyond the zap id.
     */
    @POST("/api/v1/zaps/{zapId}/reaction")
    suspend fun postZapReaction(
        @Path("zapId") zapId: String,
        @Body postZapReactionRequest: PostZapReactionRequest
    ): ApiResponse<ZapReactionResponse>

    @GET("/api/v1/zaps/{zapId}/reaction")
    suspend fun getZapReactions(
        @Path("zapId") zapId: String
    ): ApiResponse<AllReactionsOnZapResponse>

    @DELETE("/api/v1/zaps/{zapId}/reaction")
    suspend fun deleteZapReaction(
        @Path("zapId") zapId: String
    ): ApiResponse<ZapReactionResponse>

    /**
     * Retrofit keeps the trailing slash, so the request goes to the rooms path ending in "/"
     * exactly as written.
     */
    @POST("api/v1/rooms/")
    suspend fun createRoom(@Body createNewRoomRequest: CreateNewRoomRequest): ApiResponse<CreateRoomResponse>

    @POST("api/v1/clubs/")
    suspend fun createClub(@Body createNewClubRequest: CreateNewClubRequest): ApiResponse<ClubDetailsResponse>

    /**
     * createRoomRegistration, updateItemPrice and endRoomRegistration all POST to this same path.
     * On the wire only the body type tells them apart. As with getRoomDetails, a null roomId fails
     * when the request is built.
     */
    @POST("api/v1/rooms/{roomId}/registration")
    suspend fun createRoomRegistration(
        @Path("roomId") roomId: String?,
        @Body createRoomRegistrationRequest: CreateRoomRegistrationRequest
    ): ApiResponse<RoomDetailsResponse>

    @GET("/api/v1/rooms/{roomId}/registration/responses")
    suspend fun getRegistrationResponses(
        @Path("roomId") roomId: String
    ): ApiResponse<RoomRegistrationResponseDetails>

    @GET("api/v1/search/profile")
    suspend fun searchProfiles(@Query("text") searchText: String): ApiResponse<SearchProfileResponse>

    /**
     * The same registration endpoint as createRoomRegistration; here the UpdateItemPriceRequest
     * body is the only distinguishing input.
     */
    @POST("api/v1/rooms/{roomId}/registration")
    suspend fun updateItemPrice(
        @Path("roomId") roomId: String,
        @Body updateRequest: UpdateItemPriceRequest
    ): ApiResponse<RoomDetailsResponse>

    @POST("api/v1/rooms/{roomId}/registration")
    suspend fun endRoomRegistration(
        @Path("roomId") roomId: String,
        @Body endRoomRegistrationRequest: EndRegistrationRequest
    ): ApiResponse<RoomDetailsResponse>

    @GET("api/v1/rooms/{id}/donations")
    suspend fun getRoomDonations(
        @Path("id") id: String
    ): ApiResponse<GetDonationResponse>

    /**
     * Six methods PATCH this one room path with different body types. This one, updateRoomInfo and
     * updateRoomBanner decode into Any, so the caller gets no typed result back.
     */
    @PATCH("/api/v1/rooms/{roomId}")
    suspend fun updateHostNote(
        @Path("roomId") roomId: String,
        @Body hostNote: UpdateHostNote
    ): ApiResponse<Any>

    /**
     * createDonationOrder and createRoomRegistrationOrder post different bodies to the same order
     * endpoint and decode the same DoRegistrationResponse.
     */
    @POST("api/v1/order/")
    suspend fun createDonationOrder(@Body sendDonationRequest: SendDonationRequest): ApiResponse<DoRegistrationResponse>

    @POST("api/v1/order/")
    suspend fun createRoomRegistrationOrder(@Body roomRegistrationRequest: DoRoomRegistrationRequest): ApiResponse<DoRegistrationResponse>

    @PATCH("/api/v1/rooms/{roomId}")
    suspend fun updateRoomInfo(
        @Path("roomId") roomId: String,
        @Body updateRoomInfoRequest: UpdateRoomInfoRequest
    ): ApiResponse<Any>

    @PATCH("/api/v1/clubs/{clubId}")
    suspend fun updateClubInfo(
        @Path("clubId") clubId: String,
        @Body updateClubInfoRequest: UpdateClubInfoRequest
    ): ApiResponse<ClubDetailsResponse>

    /**
     * This call uses the v3 path, while the reaction and posting calls for zaps use v1.
     */
    @GET("/api/v3/zaps/{zapId}/zapbacks")
    suspend fun getZapBacks(
        @Path("zapId") zapId: String
    ): ApiResponse<AllZapBackListResponse>

    /**
     * Shares POST /api/v1/zaps with postNewZap. Retrofit sends whichever body type is passed, and
     * the two calls decode into different response types.
     */
    @POST("/api/v1/zaps")
    suspend fun postBriraRio(
        @Body postZapBackRequest: PostZapBackRequest
    ): ApiResponse<PostZapBackResponse>

    @POST("/api/v1/clubs/{clubId}/members/{memberId}/roles")
    suspend fun updateClubMemberRoles(
        @Path("clubId") clubId: String,
        @Path("memberId") memberId: String,
        @Body updateClubRequest: UpdateClubDetailsRequest
    ): ApiResponse<Any>

    /**
     * Decodes into the same RoomMembersResponse model that getRoomMembers uses for room members.
     */
    @GET("/api/v1/clubs/{clubId}/members")
    suspend fun getClubMembers(
        @Path("clubId") clubId: String
    ): ApiResponse<RoomMembersResponse>


    @GET("/api/v1/rooms/{roomId}/members")
    suspend fun getRoomMembers(
        @Path("roomId") roomId: String
    ): ApiResponse<RoomMembersResponse>

    @POST("/api/v1/rooms/{roomId}/members/{memberId}/publisher")
    suspend fun changeAudioLobbyRole(
        @Path("roomId") roomId: String,
        @Path("memberId") memberId: String,
        @Body changeUserAudioLobbyRequest: ChangeUserAudioLobbyRoleRequest
    ): ApiResponse<ResponseBody>

    /**
     * When startToken is null, Retrofit leaves the parameter out of the URL entirely. A non-null
     * value is sent as startToken=value.
     */
    @GET("/api/v2/clubs/{clubId}/zaps")
    suspend fun getClubZaps(
        @Path("clubId") clubId: String,
        @Query("startToken") startToken: String?
    ): ApiResponse<ZapListForProfileResponse>

    @DELETE("/api/v1/clubs/{clubId}/members/{userId}")
    suspend fun removeClubMember(
        @Path("clubId") clubId: String,
        @Path("userId") userId: String
    ): ApiResponse<Any>

    /**
     * The Kotlin parameter index is sent as the page query parameter. For example, index 2 and
     * limit 20 produce ?page=2&limit=20 after the club path.
     */
    @GET("/api/v1/clubs/{clubId}/activityLog")
    suspend fun getClubActivityLog(
        @Path("clubId") clubId: String,
        @Query("page") index: Int,
        @Query("limit") limit: Int
    ): ApiResponse<AuditDataResponse>

    /**
     * Uses the same page and limit mapping as getClubActivityLog and decodes the same
     * AuditDataResponse, applied to a room instead of a club.
     */
    @GET("/api/v1/rooms/{roomId}/activityLog")
    suspend fun getRoomActivityLog(
        @Path("roomId") roomId: String,
        @Query("page") index: Int,
        @Query("limit") limit: Int
    ): ApiResponse<AuditDataResponse>

    /**
     * The path has no leading slash, so it resolves relative to the base URL's path rather than
     * from the host root.
     */
    @GET("api/v1/invites/{inviteCode}")
    suspend fun getRoomInvite(@Path("inviteCode") inviteCode: String): ApiResponse<RoomInviteResponse>

    /**
     * The invite code in the path is the only input, since the POST has no body.
     */
    @POST("api/v1/clubs/join/{inviteCode}")
    suspend fun joinClubByInvite(@Path("inviteCode") inviteCode: String): ApiResponse<ClubDetailsResponse>


    @DELETE("/api/v1/clubs/{clubId}")
    suspend fun deleteClub(@Path("clubId") clubId: String): ApiResponse<Any>

    /**
     * getClubFollowers and getPagedClubMembers share parameters and response type. They differ
     * only in the last path segment, followers versus following.
     */
    @GET("/api/v1/clubs/{clubId}/followers")
    suspend fun getClubFollowers(
        @Path("clubId") clubId: String,
        @Query("page") index: Int,
        @Query("limit") limit: Int
    ): ApiResponse<ClubMemberResponse>


    @GET("/api/v1/clubs/{clubId}/following")
    suspend fun getPagedClubMembers(
        @Path("clubId") clubId: String,
        @Query("page") index: Int,
        @Query("limit") limit: Int
    ): ApiResponse<ClubMemberResponse>

    @GET("/api/v1/zaps/feed/tag/{tagId}/details")
    suspend fun getTagFeedDetails(@Path("tagId") tagId: String): ApiResponse<TagFeedDetailsResponse>

    /**
     * A null startToken is omitted from the query, just as in getClubZaps.
     */
    @GET("/api/v1/zaps/feed/tag/{tagId}")
    suspend fun getTagFeed(
        @Path("tagId") tagId: String,
        @Query("startToken") startToken: String?
    ): ApiResponse<TagFeedResponse>

    /**
     * No id appears in the path, so the target and the action must both be carried in the
     * FollowActionRequest body.
     */
    @POST("/api/v1/clubs/follow/action")
    suspend fun followAction(@Body followActionRequest: FollowActionRequest): ApiResponse<FollowProfileActionResponse>

    @GET("/api/v1/topics")
    suspend fun getUserInterestTopics(): ApiResponse<UserInterestFeedObject>

    @POST("/api/v1/clubs/topics")
    suspend fun setUserInterests(@Body setUserInterestRequest: SetUserInterestRequest): ApiResponse<ResponseBody>

    @GET("/api/v1/clubs/friends/recommended")
    suspend fun getRecommendedFollows(): ApiResponse<FollowRecommendationResponse>

    /**
     * Unlike followAction, the club id goes in the path and the FollowRequestBody supplies the
     * rest.
     */
    @POST("/api/v1/clubs/{clubId}/follow")
    suspend fun followClub(
        @Path("clubId") clubId: String,
        @Body followBody: FollowRequestBody
    ): ApiResponse<FollowProfileResponse>

    @POST("/api/v1/clubs/{clubId}/subscribe")
    suspend fun subscribeToClub(
        @Path("clubId") clubId: String,
        @Body subscriptionType: ClubNotificationsRequest
    ): ApiResponse<Any>

    @POST("api/v1/rooms/{roomId}/members/{memberId}/report")
    suspend fun reportRoomMember(
        @Path("roomId") roomId: String,
        @Path("memberId") memberId: String,
        @Body reportUserRequest: ReportUserRequest
    ): ApiResponse<ResponseBody>

    /**
     * Both mute and ban are POSTs with no body; the two path ids are the whole request. Mute
     * decodes into Any, while ban returns a buffered ResponseBody.
     */
    @POST("/api/v1/rooms/{roomId}/members/{memberId}/mute")
    suspend fun muteRoomMember(
        @Path("roomId") roomId: String,
        @Path("memberId") memberId: String
    ): ApiResponse<Any>

    @POST("/api/v1/rooms/{roomId}/members/{userId}/ban")
    suspend fun banRoomMember(
        @Path("roomId") roomId: String,
        @Path("userId") userId: String
    ): ApiResponse<ResponseBody>

    /**
     * Removal uses DELETE on the member path itself, with no trailing action segment.
     */
    @DELETE("/api/v1/rooms/{roomId}/members/{userId}")
    suspend fun removeRoomMember(
        @Path("roomId") roomId: String,
        @Path("userId") userId: String
    ): ApiResponse<Any>

    /**
     * These three PATCH methods decode the reply as RoomDetailsResponse, unlike the other three on
     * the same path. Callers can therefore read the updated room from them.
     */
    @PATCH("/api/v1/rooms/{roomId}")
    suspend fun editChatRoomSettings(
        @Path("roomId") roomId: String,
        @Body slowModelRequest: EditChatSettingsRequest
    ): ApiResponse<RoomDetailsResponse>

    @PATCH("/api/v1/rooms/{roomId}")
    suspend fun editRoomInfo(
        @Path("roomId") roomId: String,
        @Body editRoomTimeRequest: EditRoomInfoRequest
    ): ApiResponse<RoomDetailsResponse>

    @PATCH("/api/v1/rooms/{roomId}")
    suspend fun editAudioLobbySettings(
        @Path("roomId") roomId: String,
        @Body editRoomRequest: EditAudioLobbySettingsRequest
    ): ApiResponse<RoomDetailsResponse>

    /**
     * createWatchParty and deleteWatchParty share this path and are told apart only by the verb.
     * DELETE sends no body.
     */
    @POST("/api/v1/rooms/{roomId}/watchParty")
    suspend fun createWatchParty(
        @Path("roomId") roomId: String,
        @Body request: CreateWatchPartyRequest
    ): ApiResponse<Any>

    @DELETE("/api/v1/rooms/{roomId}/watchParty")
    suspend fun deleteWatchParty(@Path("roomId") roomId: String): ApiResponse<Any>

    @POST("/api/v1/rooms/{roomId}/raise_hand")
    suspend fun raiseHand(
        @Path("roomId") roomId: String,
        @Body request: RaiseHandRequestBody
    ): ApiResponse<Any>

    /**
     * Stickers and overlays both decode into the same CustomZapAssetsResponse model.
     */
    @GET("/api/v1/stickers")
    suspend fun getStickers(): ApiResponse<CustomZapAssetsResponse>

    @GET("/api/v1/overlays")
    suspend fun getOverlayAssets(): ApiResponse<CustomZapAssetsResponse>

    @GET("/api/v1/reactions")
    suspend fun getCustomReactions(): ApiResponse<CustomZapReactionsResponse>

    @GET("/api/v1/recommendations/suggested")
    suspend fun getSuggestedProfiles(): ApiResponse<RecommendedProfileListResponse>

    /**
     * A GET that carries a flag, where block is written as true or false in the query. Because the
     * Boolean is non-null, the parameter is always present.
     */
    @GET("/api/v1/recommendations/block/{profileId}")
    suspend fun blockRecommendedProfile(
        @Path("profileId") profileId: String,
        @Query("block") block: Boolean
    ): ApiResponse<ResponseBody>

    @POST("/api/v1/zaps/chain/cross")
    suspend fun postCrossChainZap(@Body request: RecommendLessRequestBody): ApiResponse<ResponseBody>

    /**
     * read is non-null, so every request includes either read=true or read=false. This method
     * cannot omit the filter.
     */
    @GET("/api/v1/inapp")
    suspend fun getInAppNotifications(@Query("read") read: Boolean): ApiResponse<InAppNotificationsResponse>

    @GET("/api/v1/clubs/{clubId}/follow/requests")
    suspend fun getFollowRequests(@Path("clubId") clubId: String): ApiResponse<FollowRequestsResponse>

    /**
     * The invite path is used three ways. GET lists contacts, POST with a MarkInvitedRequest marks
     * some of them, and POST to /all sends no body.
     */
    @GET("/api/v1/contact/invite")
    suspend fun getInviteContacts(): ApiResponse<InviteContactListResponse>

    @POST("/api/v1/contact/invite")
    suspend fun markContactsInvited(@Body markInvitedRequest: MarkInvitedRequest): ApiResponse<ResponseBody>

    @POST("/api/v1/contact/invite/all")
    suspend fun inviteAllContacts(): ApiResponse<ResponseBody>

    /**
     * A relative path like getRoomInvite, with the invite code as the only input.
     */
    @POST("api/v1/rooms/join/{inviteCode}")
    suspend fun joinRoomByInvite(
        @Path("inviteCode") inviteCode: String
    ): ApiResponse<JoinRoomResponse>

    @GET("/api/v1/rooms/{roomId}/stats")
    suspend fun getRoomStats(@Path("roomId") roomId: String): ApiResponse<RoomStatsResponse>

    /**
     * Ending a room is a POST to an /end action path, while deleteRoom uses DELETE on the room
     * resource itself.
     */
    @POST("/api/v1/rooms/{roomId}/end")
    suspend fun endRoom(@Path("roomId") roomId: String): ApiResponse<Any>

    @DELETE("/api/v1/rooms/{roomId}")
    suspend fun deleteRoom(@Path("roomId") roomId: String): ApiResponse<Any>

    /**
     * Sends an UpdateRoomBannerRequest through the same room PATCH endpoint as the other room
     * edits.
     */
    @PATCH("/api/v1/rooms/{roomId}")
    suspend fun updateRoomBanner(
        @Path("roomId") roomId: String,
        @Body updateRoomInfoRequest: UpdateRoomBannerRequest
    ): ApiResponse<Any>

    @PATCH("/api/v1/clubs/{clubId}")
    suspend fun updateClubBanner(
        @Path("clubId") clubId: String,
        @Body updateClubInfoRequest: UpdateClubBannerRequest
    ): ApiResponse<Any>

    /**
     * startToken is a non-null String here, so it is always added to the query, unlike the
     * nullable tokens in getClubZaps and getTagFeed.
     */
    @GET("/api/v4/zaps/feed/friends")
    suspend fun getFriendsFeed(
        @Query("limit") limit: Int,
        @Query("startToken") startToken: String
    ): ApiResponse<ZapListForHome>

    /**
     * Query parameters are appended in declaration order. For example, limit 10, feedId f and
     * startToken t give explore?limit=10&feedId=f&startToken=t. The path has no leading slash, so
     * it resolves relative to the base URL.
     */
    @GET("api/v4/zaps/feed/explore")
    suspend fun getExploreFeed(
        @Query("limit") limit: Int,
        @Query("feedId") feedId: String,
        @Query("startToken") startToken: String
    ): ApiResponse<ZapListForHome>

    @GET("/api/v3/rooms/home")
    suspend fun getRoomsHome(): ApiResponse<RoomsHomeResponse>

    @POST("/api/v1/zaps")
    suspend fun postNewZap(@Body postNewZapRequest: PostNewZapRequest): ApiResponse<PostNewZapResponse>

    /**
     * Posts to the ai sub-path and decodes the same PostNewZapResponse as postNewZap.
     */
    @POST("/api/v1/zaps/ai")
    suspend fun postAiZap(@Body postAIZapRequest: PostAiZapRequestBody): ApiResponse<PostNewZapResponse>

    @GET("/api/v1/zaps/{zapId}/state")
    suspend fun getZapUploadState(@Path("zapId") zapId: String): ApiResponse<ZapUploadStateResponse>

    /**
     * Four methods GET this one uploadUrl path and differ only in the scope ids they send and the
     * model they decode. This variant sends both roomId and clubId. Both are non-null, so both
     * always appear, and size is a Long written in decimal.
     */
    @GET("/api/v1/uploadUrl")
    suspend fun getChatImageUploadUrl(
        @Query("mimeType") mimeType: String,
        @Query("size") size: Long,
        @Query("reason") reason: String,
        @Query("roomId") roomId: String,
        @Query("clubId") clubId: String
    ): ApiResponse<ChatImageUploadUrlResponse>

    /**
     * Sends clubId but no roomId. The trailing comma after the last parameter is valid Kotlin.
     */
    @GET("/api/v1/uploadUrl")
    suspend fun getZapImageUploadUrl(
        @Query("mimeType") mimeType: String,
        @Query("size") size: Long,
        @Query("reason") reason: String,
        @Query("clubId") clubId: String,
    ): ApiResponse<ZapImageUploadUrlResponse>

    /**
     * Sends roomId but no clubId, and decodes the same GetOverlayUrlResponse as
     * getOverlayUploadUrl.
     */
    @GET("/api/v1/uploadUrl")
    suspend fun getRoomOverlayUploadUrl(
        @Query("mimeType") mimeType: String,
        @Query("size") size: Long,
        @Query("reason") reason: String,
        @Query("roomId") roomId: String
    ): ApiResponse<GetOverlayUrlResponse>

    @GET("/api/v1/uploadUrl")
    suspend fun getOverlayUploadUrl(
        @Query("mimeType") mimeType: String,
        @Query("size") size: Long,
        @Query("reason") reason: String,
        @Query("clubId") clubId: String
    ): ApiResponse<GetOverlayUrlResponse>

    /**
     * These static headers are added to every call of this method. Retrofit lets a declared
     * Content-Type replace the media type carried by the RequestBody, so the body always goes out
     * as application/octet-stream.
     */
    @Headers(
        "Accept: application/json",
        "Content-Type: application/octet-stream"
    )
    @PUT
    suspend fun uploadToUrl(
        @Url uploadUrl: String,
        @Body requestBody: RequestBody
    ): UploadResponse<Any>

    @Streaming
    @GET
    suspend fun downloadFile(
        @Url fileUrl: String
    ): ApiResponse<ResponseBody>

    /**
     * The reply is a buffered raw ResponseBody rather than a decoded model.
     */
    @DELETE("/api/v1/zaps/{zapId}")
    suspend fun deleteZap(@Path("zapId") zapId: String): ApiResponse<ResponseBody>

    @PUT
    suspend fun uploadImageToUrl(
        @Url uploadUrl: String,
        @Body image: RequestBody
    ): ApiResponse<ResponseBody>

    /**
     * Poll calls mix verbs. Create is POST, end is GET, delete is DELETE, submit is PUT, and
     * summary is GET.
     */
    @POST("/api/v1/poll")
    suspend fun createPoll(@Body createPollRequest: AddPollData): ApiResponse<Any>

    @GET("/api/v1/poll/{pollId}/end")
    suspend fun endPoll(@Path("pollId") pollId: String): ApiResponse<Any>

    @DELETE("/api/v1/poll/{pollId}")
    suspend fun deletePoll(@Path("pollId") pollId: String): ApiResponse<Any>

    /**
     * No poll id is in the path, so the SubmitPollResponseRequest body must identify the poll
     * being answered.
     */
    @PUT("/api/v1/poll/submit")
    suspend fun submitPollResponse(@Body submitPoll: SubmitPollResponseRequest): ApiResponse<Any>

    /**
     * This is the only poll call that decodes a typed model; the others return Any.
     */
    @GET("/api/v1/poll/{pollId}/summary")
    suspend fun getPollSummary(@Path("pollId") pollId: String): ApiResponse<PollSummaryResponse>
}
