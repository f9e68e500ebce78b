/*
 * Holds the state behind the zap home screens and runs their server calls and background uploads.
 * Each request method launches a coroutine on the view model's own IO scope and passes the API
 * call to a response handler, which reports into one of the LiveData results that screens observe.
 * Follow and remove actions change the shown recommended list first and only then call the server.
 * Interest topics are fetched once, cached, and marked selected from ids saved per primary club in
 * shared preferences. Uploads go to WorkManager as one-time work that needs a network, with an
 * observer attached to each request before it is enqueued.
 */
package app.zap.home

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import api.ApiClient
import api.converter.CoroutineErrorContext
import app.chatroom.ObserverDispatch
import app.observers.ResultObserver
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import com.example.turnip_media_creator.data.CustomZapAssetsResponse
import com.example.turnip_media_creator.data.ZapImageInfo
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.zap.AllReactionsOnZapResponse
import com.dravaro.network.data.zap.Profile
import com.dravaro.network.data.zap.RecommendedProfileListResponse
import com.dravaro.network.data.zap.UserInterestFeedObject
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.reaction.CustomZapReactionsResponse
import com.dravaro.network.data.zap.reaction.PostZapReactionRequest
import com.dravaro.network.data.zap.reaction.ZapReactionRequest
import com.dravaro.network.data.zap.reaction.ZapReactionResponse
import com.dravaro.network.data.zap.upload.ZapUploadStateResponse
import com.dravaro.ui.zap.home.UploadStatus
import com.dravaro.ui.zap.worker.UploadAiCoverFacesWorker
import com.dravaro.ui.zap.worker.UploadZapWorker
import gg.veldafen.auth.network.data.UserInterestObject
import gg.veldafen.auth.util.UserUtil
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Takes the Application so that the API client, WorkManager and the response handlers can run
 * without an Activity context.
 */
class HomeZapSharedViewModel(private val application: Application): AndroidViewModel(application) {

    val repository = ApiClient(application)
    /**
     * This is a scope of its own rather than the AndroidX extension. SupervisorJob keeps one
     * failed call from cancelling the others, work runs on the IO dispatcher, and onCleared
     * cancels the scope.
     */
    val viewModelScope = CoroutineScope(
        context =  SupervisorJob() + Dispatchers.IO)
    val postReactionResult = MutableLiveData<StatefulResult<ZapReactionResponse>>()
    val zapChainItem = MutableLiveData<FeedChainItem>()
    val zapChainItemUpdate = MutableLiveData<FeedChainItem?>()
    val reactionResult =  MutableLiveData<StatefulResult<ResponseBody>>()
    val allReactionsResult =  MutableLiveData<StatefulResult<AllReactionsOnZapResponse>>()
    val assetsResult =  MutableLiveData<StatefulResult<CustomZapAssetsResponse>>()
    val assetsUpdateResult =  MutableLiveData<StatefulResult<CustomZapAssetsResponse>>()
    val uploadStateResult =  MutableLiveData<StatefulResult<ZapUploadStateResponse>>()
    val customReactionsResult =  MutableLiveData<StatefulResult<CustomZapReactionsResponse>>()
    val recommendedProfiles = MutableLiveData<RecommendedProfileListResponse?>()
    /**
     * The follow and remove actions edit this list in place and post it again. Nothing in this
     * class writes to recommendedProfiles.
     */
    val recommendedProfilesLive = MutableLiveData<RecommendedProfileListResponse?>()
    val removeProfileResult = MutableLiveData<StatefulResult<ResponseBody>>()
    val followResult = MutableLiveData<StatefulResult<LiveEvent<FollowProfileResponse>>>()
    val deleteReactionResult = MutableLiveData<StatefulResult<ResponseBody>>()
    val uploadResult = MutableLiveData<StatefulResult<ResponseBody>>()
    val loadingState = MutableLiveData<Boolean?>()
    val uploadStatus = MutableLiveData<UploadStatus?>(null)
    /**
     * The upload methods set these fields. Each upload overwrites workRequest and workManager, so
     * they refer only to the latest request.
     */
    var zapImageInfo: ZapImageInfo? = null
    var aiInfo: String? = null
    var workRequest: OneTimeWorkRequest? = null
    var workManager: WorkManager? = null
    var uploadConfig: Job? = null

    /**
     * Cache for the topic list. getAllInterestList fetches only while this is null, and
     * getSelectedInterests reads it without fetching.
     */
    var allInterests: UserInterestFeedObject? = null

    val uploadMutex = Mutex()
    var followInFlight = false
    var parentZapId: String? = null

    // Shared preferences must be set up in the Application before any read
    private fun preferences(): SharedPreferences = Prefs.getPreferences()
        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")

    fun deleteZapReaction(zapId:String) {
        viewModelScope.launch {
            StatefulResponseHandler(postReactionResult) {
                repository.apiService.deleteZapReaction(zapId)
            }.handleResponse(application)
        }
    }

    fun followRecommendedProfile(
        data: Profile,
        profileId: String,
        context: Context
    ) {
        // Each case flips the local state and sets the flag sent to the server. Private profile in
        // NOT_FOLLOWING: becomes REQUESTED, flag true. Private profile in FOLLOWING or REQUESTED:
        // becomes NOT_FOLLOWING, flag false. Public profile in FOLLOWING: becomes NOT_FOLLOWING,
        // flag false. Public profile in NOT_FOLLOWING: becomes FOLLOWING, flag true. Any other
        // public state stays as it is, with flag false.
        val isFollowing: Boolean = if (data.private) {
            if (data.myFollowState != FollowState.FOLLOWING.state &&
                data.myFollowState != FollowState.REQUESTED.state
            ) {
                data.myFollowState = FollowState.REQUESTED.state
                true
            } else {
                data.myFollowState = FollowState.NOT_FOLLOWING.state
                false
            }
        } else {
            if (data.myFollowState == FollowState.FOLLOWING.state) {
                data.myFollowState = FollowState.NOT_FOLLOWING.state
                false
            } else if (data.myFollowState == FollowState.NOT_FOLLOWING.state) {
                data.myFollowState = FollowState.FOLLOWING.state
                true
            } else {
                false
            }
        }
        // indexOf matches by equality after the state above has changed. Only an entry that is
        // found (index 0 or more) is updated, and the same list is posted again so observers
        // redraw.
        val index = recommendedProfilesLive.value?.profileList?.indexOf(data)
        if (index != null && index >= 0) {
            recommendedProfilesLive.value?.profileList?.get(index)?.myFollowState = data.myFollowState
            recommendedProfilesLive.postValue(recommendedProfilesLive.value)
        }
        viewModelScope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                StatefulResponseHandlerWithLiveEvent(followResult) {
                    repository.setFollowState(profileId, isFollowing)
                }.handleResponse(context, false, null)
            } catch (e: Exception) {
                // An exception that escapes the handler is reported as a follow error here instead
                // of ending the coroutine.
                ServiceRegistry.getService(ErrorReporter::class.java)?.reportError("API : follow club", e)
            }
        }
    }

    suspend fun getAllInterestList(): UserInterestFeedObject? {
         try {
             val prefs = preferences()
             // getString gets an empty default, so with no saved club the set key below is just
             // the bare prefix.
             val primaryClub = prefs.getString("primary_club", "")!!
             // The saved ids sit under the prefix joined to the club id. For example, club "c42"
             // reads the key "user_selected_interest_listc42".
             val userInterestJSON = prefs.getStringSet("${"user_selected_interest_list"}$primaryClub", emptySet<String>())
             if(allInterests == null) {
                 // The fetch runs only while the cache is empty and is awaited, so later calls
                 // reuse the stored topics without a network call.
                 val userInterest = viewModelScope.async {
                     val apiService = repository.apiService
                     allInterests = ResponseHandler(apiService.getUserInterestTopics())
                         .handleResponse(application)
                     allInterests
                 }
                 userInterest.await()
             }
             // Every cached topic is marked again on each call, so a change to the saved id set
             // shows up even though the list comes from the cache.
             allInterests?.data?.topics?.forEach { topic ->
                 topic.isSelected = (userInterestJSON?.contains(topic._id) ?: false)
             }

             return allInterests
         } catch (e : Exception){

         }
        // Any exception caught above, including a missing Prefs setup, ends here and yields null.
        return null
    }

    /**
     * Returns an empty list until getAllInterestList has filled allInterests. Selection uses the
     * same per-club saved id set.
     */
    fun getSelectedInterests() : ArrayList<UserInterestObject> {
        val prefs = preferences()
        val primaryClub = prefs.getString("primary_club", "")!!
        val  list =  ArrayList<UserInterestObject>()
        val userInterest = prefs.getStringSet("${"user_selected_interest_list"}$primaryClub", emptySet<String>())
        allInterests?.data?.topics?.forEach { topic ->
            if(userInterest?.contains(topic._id) == true) {
                list.add(topic)
            }
        }
        return list
    }

    /** The creator's custom stickers, overlays and the reaction catalogue, each into its result. */
    fun loadCustomStickers() {
        viewModelScope.launch { CustomStickersLoader(this@HomeZapSharedViewModel).load() }
    }

    fun loadCustomOverlays() {
        viewModelScope.launch { CustomOverlaysLoader(this@HomeZapSharedViewModel).load() }
    }

    fun loadCustomReactions() {
        viewModelScope.launch { CustomReactionsLoader(this@HomeZapSharedViewModel).load() }
    }

    fun getAllReactionsOnZap(zapId: String) {
        viewModelScope.launch {
            StatefulResponseHandler(allReactionsResult) {
                repository.apiService.getZapReactions(zapId)
            }.handleResponse(application)
        }
    }

    /**
     * Wraps both ids in the nested request body. The response goes to postReactionResult.
     */
    fun postZapReaction(zapId:String, reactionId:String, reactionUrl:String) {
        viewModelScope.launch {
            StatefulResponseHandler(postReactionResult) {
                repository.apiService.postZapReaction(
                    zapId,
                    PostZapReactionRequest(ZapReactionRequest(reactionId, reactionUrl))
                )
            }.handleResponse(application)
        }
    }

    fun removeRecommendedProfile(
        data: Profile,
        profileId: String,
        context: Context){
        val index = recommendedProfilesLive.value?.profileList?.indexOf(data)
        if (index != null) {
            val shown = recommendedProfilesLive.value!!
            // Removes the profile at once by posting a copy of the list without it, before the
            // server is told. List minus drops the first equal entry.
            recommendedProfilesLive.postValue(shown.copy(profileList = shown.profileList - data))
        }
        viewModelScope.launch {
            // Blocks the profile on the server with block set to true. The outcome goes to
            // removeProfileResult and is handled with the caller's context.
            StatefulResponseHandler(removeProfileResult) {
                repository.apiService.blockRecommendedProfile(profileId = profileId,
                    block = true)
            }.handleResponse(context)
        }
    }

    fun saveSelectedInterests(topics: ArrayList<UserInterestObject>) {
        val prefs = preferences()
        val primaryClub = prefs.getString("primary_club", "")!!

        // The topics are saved locally for the primary club first, then sent to the server in the
        // background.
        UserUtil.saveSelectedInterests(primaryClub, topics)
        viewModelScope.launch { setUserInterest(topics, this@HomeZapSharedViewModel) }
    }

    fun saveInterestsAndRefresh(topics: ArrayList<UserInterestObject>) {
        val prefs = preferences()
        val primaryClub = prefs.getString("primary_club", "")!!
        UserUtil.saveSelectedInterests(primaryClub, topics)
        // setValue, unlike postValue, must run on the main thread, so this method has to be called
        // from it. The flag is set before the background update starts.
        loadingState.value = true
        viewModelScope.launch { setUserInterestFromWidget(topics, this@HomeZapSharedViewModel) }
    }

    fun uploadAiCoverFaces(imageAIInfo : String, parentZapId: String?){
        workManager = WorkManager.getInstance(application)
        val myData : MutableMap<String, Any?> = HashMap()
        myData["attributes"] = imageAIInfo
        val prefs = preferences()
        val primaryClub = prefs.getString("primary_club", "")!!
        myData["club_id"] = primaryClub
        myData["parent_zap_id"] = parentZapId
        // Kept on the view model so the chosen attributes remain after this call returns.
        this.aiInfo = imageAIInfo
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // The worker reads attributes, club_id and parent_zap_id from this input. A null
        // parentZapId still becomes an entry in the map.
        val inputData = Data(myData)
        Data.toByteArrayInternal(inputData)
        workRequest = OneTimeWorkRequest.Builder(
            UploadAiCoverFacesWorker::class.java
        ).setInputData(
            inputData
        ).setConstraints(constraints)
            .addTag("UPLOAD_AI_COVER")
            .build()
        // observeForever must be called on the main thread. It is attached by the new request's id
        // before the request is enqueued.
        workManager?.getWorkInfoByIdLiveData(workRequest!!.id)?.observeForever(uploadAiObserver)
        workRequest?.let { workManager?.enqueue(it) }

    }

    fun uploadZap(parentZapId: String?, zapEntity: ZapImageInfo){
        workManager = WorkManager.getInstance(application)
        val myData : MutableMap<String, Any?> = HashMap()
        myData["content_type"] = "image"
        myData["file_uri"] = zapEntity.uri.toString()
        val prefs = preferences()
        val primaryClub = prefs.getString("primary_club", "")!!
        myData["club_id"] = primaryClub
        myData["metadata_file_path"] = zapEntity.metaDataPath
        // Null or empty attributes become "". A valid JSON object is written again in compact
        // form, so "{ \"a\" : 1 }" becomes "{\"a\":1}". Text that does not parse is passed on
        // unchanged.
        val attributes = zapEntity.attributes?.takeIf { it.isNotEmpty() }?.let { str ->
            try {
                JSONObject(str).toString()
            } catch (e: Exception) {
                str
            }
        } ?: ""
        myData["attributes"] = attributes
        myData["coverId"] = zapEntity.coverId
        myData["coverType"] = zapEntity.coverType
        myData["source_zap"] = zapEntity.sourceZapId
        myData["cta_subtype"] = zapEntity.sourceCtaSubType
        // The texts entry is added only when it is not null.
        zapEntity.texts?.let {
            myData["texts"] = it
        }
        // when parentZapId is not empty then this is a Zap Back case
        if (parentZapId.isNullOrEmpty()) {
            // Null or "" gives post_zap with no parent_zap_id key. "z1" gives post_zap_back with
            // parent_zap_id set to "z1".
            myData["work_type"] = "post_zap"
        } else {
            myData["work_type"] = "post_zap_back"
            myData["parent_zap_id"] = parentZapId
        }
        // Stored together with zapImageInfo so both are still on the view model after this call
        // returns, while the upload runs.
        this.parentZapId = parentZapId
        this.zapImageInfo = zapEntity
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val inputData = Data(myData)
        Data.toByteArrayInternal(inputData)
        workRequest = OneTimeWorkRequest.Builder(
            UploadZapWorker::class.java
        ).setInputData(
            inputData
        ).setConstraints(constraints)
            .addTag("UPLOAD_ZAP")
            .build()
        // Same order as the AI cover upload: attach the observer by id on the main thread, then
        // enqueue with the UPLOAD_ZAP tag.
        workManager?.getWorkInfoByIdLiveData(workRequest!!.id)?.observeForever(uploadZapObserver)
        workRequest?.let { workManager?.enqueue(it) }
    }

    /**
     * These are declared after the methods but are still set during construction, so they exist
     * before any upload method can run.
     */
    private val uploadZapObserver = ObserverDispatch(this, 15)

    private val uploadAiObserver = ResultObserver(this, 19)

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope stops the coroutines that are still running. Work already enqueued
        // is held by WorkManager, not by this scope.
        viewModelScope.cancel()
    }
}
