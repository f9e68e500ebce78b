/*
 * Holds the onboarding state that the signup screens share: name, mobile, email, picture URL, step
 * flags and the selected institute, which fragments write in turn, plus LiveData slots that
 * request outcomes are posted into. OTP verification runs on a private IO-bound coroutine scope
 * that onCleared cancels. A boolean guard stops verifyOtp from starting a second request. Several
 * properties are aliases over the same backing fields, so writing isLoading changes isVerifying
 * and writing isPictureAdded changes isBirthDateValid. Construction also fixes an 18-years-ago
 * birth-date cutoff once, from the clock at that moment.
 */
package onboarding

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.ApiClient
import app.network.ApiService
import app.network.HeadersInterceptor
import app.util2.CoroutineErrorHandling
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import gg.veldafen.android.network.data.onboarding.GenerateOtpResponse
import gg.veldafen.android.network.data.onboarding.InstitutionListResponse
import gg.veldafen.android.network.data.onboarding.OnboardUserResponse
import gg.veldafen.android.network.data.onboarding.ResendOtpResponse
import gg.veldafen.android.network.data.onboarding.VerifyOtpRequest
import gg.veldafen.android.network.data.onboarding.VerifyOtpResponse
import gg.veldafen.auth.network.data.GraduationStatus
import gg.veldafen.auth.network.data.Institute
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.RetrofitInternetCheckInterceptor
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import gg.veldafen.android.BackendUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OnboardingViewModel(application: Application) : AndroidViewModel(application) {
    val apiRepository = ApiClient(application)
    /**
     * This is a scope of its own rather than the lifecycle one: work runs on Dispatchers.IO, and
     * onCleared cancels this Job so pending requests stop with the ViewModel.
     */
    val viewModelScope = CoroutineScope(Job().plus(Dispatchers.IO))

    // Stati/LiveData
    val generateOtpResult = MutableLiveData<StatefulResult<LiveEvent<GenerateOtpResponse>>>()
    val resendOtpResult = MutableLiveData<StatefulResult<LiveEvent<ResendOtpResponse>>>()
    val verifyOtpResult = MutableLiveData<StatefulResult<VerifyOtpResponse>>()
    val onboardUserResult = MutableLiveData<StatefulResult<OnboardUserResponse>>()
    val responseResult = MutableLiveData<StatefulResult<okhttp3.ResponseBody>>()
    val overlayUrlResult = MutableLiveData<StatefulResult<GetOverlayUrlResponse>>()
    var pendingName: String = ""
    /**
     * Stays null until a mobile number is entered, while name and email default to empty strings
     * instead.
     */
    var pendingMobile: String? = null
    var pendingEmail: String = ""
    var imageUrl: String = ""
    /**
     * verifyOtp sets this before it launches, and while it is true further verifyOtp calls are
     * ignored.
     */
    var isVerifying = false
    /** The same flag as [isVerifying] (ObserverDispatch kind 19 names it so). */
    var isLoading: Boolean
        get() = isVerifying
        set(value) { isVerifying = value }
    var isBirthDateValid = false

    // The names the profile-picture result case (LiveDataObserverDispatcher 23) uses: the step is
    // marked done through isBirthDateValid, as AddProfilePictureFragment does.
    val profilePic: String get() = imageUrl
    val profilePicUri: String get() = imageUrl
    var isPictureAdded: Boolean get() = isBirthDateValid; set(value) { isBirthDateValid = value }
    val userName: String get() = pendingEmail
    fun uploadProfilePicture(url: String) = setProfileImage(url)
    var graduationStatus: GraduationStatus = GraduationStatus.GRADUATED
    /**
     * Epoch milliseconds of the instant 18 calendar years before this ViewModel was created; the 0
     * here is replaced as soon as init runs.
     */
    var minimumBirthDateMillis: Long = 0

    var selectedInstitute: Institute? = null
    val institutionListResult =
            MutableLiveData<StatefulResult<LiveEvent<InstitutionListResponse>>>()
    val clubDetailsResult = MutableLiveData<StatefulResult<ClubDetailsResponse>>()

    /**
     * Nullable view of imageUrl: reading it never yields null, and assigning null stores an empty
     * string.
     */
    var profilePicUrl: String? get() = imageUrl; set(value) { imageUrl = value ?: "" }
    /**
     * Drops any query string by keeping the text before the first '?', so "pic.png?v=2" becomes
     * "pic.png"; a value without '?' is stored unchanged, and an empty string stays empty.
     */
    fun setProfileImage(selectedProfileImage: String) {
        val removedParams = selectedProfileImage.split("?")
        imageUrl = removedParams[0]
    }

    init {
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)

        // Connect and write timeouts are 10 seconds each, failed connections are retried, and each
        // request passes the header interceptor before the connectivity-check interceptor, in the
        // order they are added.
        val httpClient = OkHttpClient.Builder()
        httpClient.connectTimeout(10000L, TimeUnit.MILLISECONDS)
        httpClient.retryOnConnectionFailure(true)
        httpClient.writeTimeout(10000L, TimeUnit.MILLISECONDS)
        httpClient.interceptors().add(HeadersInterceptor(application))
        httpClient.addInterceptor(RetrofitInternetCheckInterceptor(application))

        // Define the Retrofit class
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.baseUrl(BackendUrl.of("https://api.example"))
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.client(httpClient.build())
        val retrofit: Retrofit = retrofitBuilder.build()

        val client = retrofit.create(ApiService::class.java)

        // Starts from the current time and steps back 18 years; Calendar adjusts an impossible
        // day, so 29 February maps to 28 February in a non-leap year.
        val calendar = Calendar.getInstance()
        calendar.time = Date()

        calendar.add(Calendar.YEAR, -18)
        minimumBirthDateMillis = calendar.time.time
    }

    /**
     * The guard is checked and set on the calling thread before the coroutine starts, so a second
     * call made while the flag is still set sends nothing. The handler posts the outcome into
     * verifyOtpResult, and context is passed through to it.
     */
    fun verifyOtp(verifyOtpRequest: VerifyOtpRequest, context: Context) {
        if (!isVerifying) {
            isVerifying = true
            viewModelScope.launch(CoroutineErrorHandling.loggingContext) {
                StatefulResponseHandler(verifyOtpResult) {
                            apiRepository.apiService.verifyOtp(verifyOtpRequest)
                        }
                        .handleResponse(context)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine started in viewModelScope, including a verifyOtp request still
        // in flight.
        viewModelScope.cancel()
    }
}
