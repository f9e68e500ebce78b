/*
 * Declares the backend endpoints as Retrofit suspend functions, each mapping to one HTTP call run
 * on the ApiClient's OkHttp client. Every method returns Response, so a non-2xx status does not
 * throw; callers must check isSuccessful and read errorBody themselves. Methods typed ResponseBody
 * leave the body unparsed, and the caller is responsible for closing it. Every path starts with
 * "/", so Retrofit resolves it from the host root and drops any path part of the base URL. Request
 * and response objects are serialized by Gson.
 */
package app.network

import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.clubsettings.UpdateClubInfoRequest
import gg.veldafen.android.network.data.AddBestiesRequest
import gg.veldafen.android.network.data.GetOnboardedUsersForUniversityResponse
import gg.veldafen.android.network.data.SyncFCMTokenRequest
import gg.veldafen.android.network.data.SyncUserContactRequest
import gg.veldafen.android.network.data.onboarding.AllSelectedProfilesFollowRequest
import gg.veldafen.android.network.data.onboarding.GenerateOtpResponse
import gg.veldafen.android.network.data.onboarding.InstitutionListResponse
import gg.veldafen.android.network.data.onboarding.OnboardUserRequest
import gg.veldafen.android.network.data.onboarding.OnboardUserResponse
import gg.veldafen.android.network.data.onboarding.OnboardingVersionResponse
import gg.veldafen.android.network.data.onboarding.OtpRequest
import gg.veldafen.android.network.data.onboarding.RecommendedProfileResponse
import gg.veldafen.android.network.data.onboarding.ResendOtpResponse
import gg.veldafen.android.network.data.onboarding.VerifyOtpRequest
import gg.veldafen.android.network.data.onboarding.VerifyOtpResponse
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Network failures and Gson parse errors still surface as exceptions from these suspend calls,
 * even though HTTP errors do not.
 */
interface ApiService {

    @POST("/api/v1/users/onboard")
    suspend fun onboardUser(@Body request: OnboardUserRequest): Response<OnboardUserResponse>

    @POST("/api/v1/otp/request-otp")
    suspend fun requestOtp(@Body request: OtpRequest): Response<GenerateOtpResponse>

    @GET("/api/v1/settings/pre-board")
    suspend fun getOnboardingVersion(): Response<OnboardingVersionResponse>

    @GET("/api/v1/clubs/recommended/profiles")
    suspend fun getRecommendedProfiles(): Response<RecommendedProfileResponse>

    @GET("/api/v1/search/institute")
    suspend fun searchInstitutes(@Query("text") searchText: String): Response<InstitutionListResponse>

    /**
     * Sends all three values as query parameters, with size as a long; the response type is shared
     * with the overlay upload flow.
     */
    @GET("/api/v1/uploadUrl")
    suspend fun getUploadUrl(
        @Query("mimeType") mimeType: String,
        @Query("size") size: Long,
        @Query("reason") reason: String
    ): Response<GetOverlayUrlResponse>

    @POST("/api/v1/users/token")
    suspend fun syncFcmToken(@Body fcmTokenRequest: SyncFCMTokenRequest): Response<ResponseBody>

    /**
     * A POST with no request body; the session to end is identified only by the headers
     * HeadersInterceptor adds.
     */
    @POST("/api/v1/users/logout")
    suspend fun logout(): Response<ResponseBody>

    @POST("/api/v1/otp/verify-otp")
    suspend fun verifyOtp(@Body request: VerifyOtpRequest): Response<VerifyOtpResponse>

    /**
     * Takes the same OtpRequest type as requestOtp but returns a different response type.
     */
    @POST("/api/v1/otp/resend-otp")
    suspend fun resendOtp(@Body request: OtpRequest): Response<ResendOtpResponse>

    @POST("/api/v1/clubs/friends/besties")
    suspend fun addBesties(@Body request: AddBestiesRequest): Response<ResponseBody>

    @POST("/api/v1/clubs/follow/multi")
    suspend fun followAllSelectedProfiles(@Body request: AllSelectedProfilesFollowRequest): Response<ResponseBody>

    /**
     * The roomId argument fills the {clubId} path segment and is URL-encoded by Retrofit; only the
     * fields Gson serializes from the request are sent in the PATCH body.
     */
    @PATCH("/api/v1/clubs/{clubId}")
    suspend fun updateClubInfo(
        @Path("clubId") roomId: String,
        @Body updateClubInfoRequest: UpdateClubInfoRequest
    ): Response<ClubDetailsResponse>

    @POST("/api/v1/contact")
    suspend fun syncUserContact(@Body request: SyncUserContactRequest): Response<ResponseBody>

    @GET("/api/v1/users/institute/onboarded")
    suspend fun getOnboardedUsers(): Response<GetOnboardedUsersForUniversityResponse>
}
