/*
 * Builds a single Retrofit service on OkHttp, authenticated with the stored access token, and
 * wraps its calls for the profile, uploads, club follows and the zap feeds. fetchMe and the
 * first-page feed methods combine the local database with the network. fetchMe answers at once
 * from the stored profile of the same session; otherwise it waits for the fetch and reads the
 * database again. The feed methods launch their coroutines in the caller's scope and return
 * without waiting, giving each call a fresh ObjectRef as the slot for the network response. Prefs
 * and StreamerDatabaseClient must be initialised first, or construction and the database reads
 * here throw RuntimeException.
 */
package api

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.clubdetail.FollowRequestBody
import com.dravaro.network.data.roomChat.ChatImageUploadRequest
import com.dravaro.network.data.zap.ZapBackUploadUrlRequest
import com.dravaro.network.data.zap.ZapListForExplore
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.network.remote.data.MeResponse
import api.converter.ResponseBodyConverterFactory
import database.StreamerDatabaseClient
import gg.veldafen.streamer.network.remote.RetrofitInternetCheckInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import com.pixplicity.easyprefs.library.Prefs
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import gg.veldafen.android.BackendUrl
import java.io.File
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

/**
 * Construction needs Prefs already built, since the token is read from it; apiService is assigned
 * in init, so it is usable as soon as the constructor returns.
 */
class ApiClient(context: Context) {
    val tag: String = ApiClient::class.java.name
    lateinit var apiService: RoomsApi

    init {
        // Initialize apiService
        val logLevel = HttpLoggingInterceptor.Level.BODY
        val interceptor = HttpLoggingInterceptor()
        interceptor.setLevel(logLevel)

        val prefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // The token is read once, here, and handed to the interceptor, so a later change of the
        // stored access_token is not seen by this client instance.
        val token = prefs.getString("access_token", "")!!

        val okHttp = OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            // Reads and writes may take 120 s, twice the 60 s allowed for connecting, which leaves
            // room for file uploads and large feed pages.
            readTimeout(120, TimeUnit.SECONDS)
            writeTimeout(120, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
            // OkHttp runs application interceptors in the order they were added, so the auth
            // interceptor sees each request before the internet check does.
            interceptors().add(AuthHeaderInterceptor(context, this@ApiClient, token))
            addInterceptor(RetrofitInternetCheckInterceptor(context))
        }

        // Retrofit asks converter factories in the order added, and Gson accepts any type, so the
        // ResponseBody factory has to be registered first to be reached at all.
        val retrofit = Retrofit.Builder()
            .baseUrl(BackendUrl.of("https://api.example"))
            .addConverterFactory(ResponseBodyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttp.build())
            .build()

        apiService = retrofit.create(RoomsApi::class.java)
    }

    /**
     * Cache-first: a stored value of the same session is returned at once and may be stale, while the
     * network fetch runs alongside. userId is the access token (sent as the Token header).
     */
    suspend fun fetchMe(userId: String, token: String, coroutineScope: CoroutineScope):
            Response<MeResponse> {
        val cacheDao = StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
        val meCacheDao = cacheDao.userDao()
        val cachedMe = meCacheDao.loadMe()

        // Started before the cache check so the network fetch runs on both paths; on the cache
        // path this Deferred keeps running in the caller's scope and is never awaited.
        val compareParallel = coroutineScope.async {
            MeDataFetchCoroutine(this@ApiClient, userId, token)()
        }

        // Only the stored me of this session (its token): after signing out and in again the stored one is the old
        // session's, whose token the caller would save back over the new one.
        if (cachedMe != null && cachedMe.data.accessToken == userId) {
            Log.e(tag, "returning last saved me data")
            // okhttp3.Response.Builder needs a code, message, protocol and request, or build()
            // throws; the localhost request only fills that slot and is never sent.
            return Response.success(cachedMe,
                okhttp3.Response.Builder()
                    .code(HttpURLConnection.HTTP_OK)
                    .message("Returned Cached ME Data")
                    .protocol(Protocol.HTTP_1_1)
                    .request(Request.Builder().url("http://localhost/").build())
                    .build()
            )
        }

        // The Deferred's value is not used: the answer is read back from the database once the
        // fetch completes, and if nothing is stored there the success response carries a null
        // body.
        compareParallel.await()

        val cacheDao2 = StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
        val meCacheDao2 = cacheDao2.userDao()
        val updatedMe = meCacheDao2.loadMe()
        return Response.success(updatedMe,
            okhttp3.Response.Builder()
                .code(HttpURLConnection.HTTP_OK)
                .message("Returned new fetched ME Data")
                .protocol(Protocol.HTTP_1_1)
                .request(Request.Builder().url("http://localhost/").build())
                .build()
        )
    }

    suspend fun requestZapUploadUrl(request: ZapBackUploadUrlRequest) = apiService.getZapImageUploadUrl(
        request.mimeType,
        request.size,
        request.reason,
        request.clubId
    )

    suspend fun uploadChatImage(request: ChatImageUploadRequest) = apiService.getChatImageUploadUrl(
        request.mimeType,
        request.size,
        request.reason,
        request.roomId,
        request.clubId
    )

    /**
     * Sends the file as the whole request body to the given url, typed application/octet-stream;
     * mediaType stays null only if that parse throws, and the body is then created without a type.
     */
    suspend fun uploadFile(url: String, image: File): Response<ResponseBody> {
        var mediaType: MediaType? = null
        try {
            mediaType = "application/octet-stream".toMediaType()
        } catch (ignore: IllegalArgumentException) {
        }
        val fileBody = RequestBody.create(mediaType, image)
        return apiService.uploadImageToUrl(url, fileBody)
    }

    suspend fun fetchRaw(url: String) = apiService.downloadFile(url)

    suspend fun setFollowState(clubId: String, follow: Boolean): Response<FollowProfileResponse> {
        return apiService.followClub(clubId, FollowRequestBody(follow))
    }

    companion object {
        /**
         * Yields null when the response, its body or body.data is null; otherwise the body's id
         * and its data are wrapped in a ZapListForExplore.
         */
        fun mapToExplore(client: ApiClient, response: Response<ZapListForHome>?): ZapListForExplore? = response
            ?.body()
            ?.let { body -> body.data?.let { ZapListForExplore(body.id, it) } }
    }

    /**
     * The friends feed. Returns without waiting: the two launched coroutines run independently in
     * the caller's scope, with no order between them. The ObjectRef is the shared slot that the
     * fetch coroutine writes its response into.
     */
    suspend fun saveHomeZapsFeed(page: Int, pageToken: String, resultHandler: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>, coroutineScope: CoroutineScope, appContext: Application) {
        val homeZapListResponse = Ref.ObjectRef<Response<ZapListForHome>?>()
        val database = StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
        // The cached list is obtained before either launch and handed to the fetch coroutine, so a
        // missing database throws here in the caller rather than inside a launched coroutine.
        val listCoroutine = database.homeZapRepository().fetchHomeZaps()

        coroutineScope.launch {
            FriendsFeedFetchCoroutine(this@ApiClient, listCoroutine, resultHandler, appContext, homeZapListResponse, page, pageToken)()
        }

        coroutineScope.launch {
            FriendsFeedFallbackCoroutine(this@ApiClient, resultHandler).invoke()
        }
    }

    /**
     * Explore, the same way as saveHomeZapsFeed; feedId names the explore feed that the pages come
     * from and startToken the page.
     */
    suspend fun saveExploreZapsFeed(page: Int, feedId: String, startToken: String, resultHandler: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>, coroutineScope: CoroutineScope, appContext: Application) {
        val exploreZapListResponse = Ref.ObjectRef<Response<ZapListForHome>?>()
        val database = StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
        val listCoroutine = database.exploreZapRepository().fetchExploreZaps()

        coroutineScope.launch {
            // invoke(this) gives each coroutine the scope of its own launch rather than the
            // caller's scope.
            ExploreZapsFetchCoroutine(this@ApiClient, listCoroutine, resultHandler, appContext, exploreZapListResponse, page, startToken, feedId).invoke(this)
        }

        coroutineScope.launch {
            ExploreZapsFallbackCoroutine(this@ApiClient, resultHandler).invoke(this)
        }
    }

    /** The next page of the friends feed, from startToken; kept with the cached pages. */
    suspend fun saveMoreHomeZapsFeed(page: Int, startToken: String, resultHandler: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>, coroutineScope: CoroutineScope, appContext: Application) {
        // A new slot per call means two page loads running at once never write into the same
        // ObjectRef.
        val homeZapListResponse = Ref.ObjectRef<Response<ZapListForHome>?>()
        // For a further page only the network fetch is launched; unlike the first-page methods, no
        // fallback coroutine runs alongside it.
        coroutineScope.launch {
            nextPageZapsFetch(resultHandler, appContext, homeZapListResponse, this@ApiClient, page, startToken)
        }
    }

    /** The next page of the explore feed feedId, from startToken; kept with the cached pages. */
    suspend fun saveMoreExploreZapsFeed(page: Int, feedId: String, startToken: String, resultHandler: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>, coroutineScope: CoroutineScope, appContext: Application) {
        val exploreZapListResponse = Ref.ObjectRef<Response<ZapListForHome>?>()
        coroutineScope.launch {
            ExploreNextPageCoroutine(resultHandler, appContext, exploreZapListResponse, this@ApiClient, page, feedId, startToken)()
        }
    }
}
