/*
 * Runs as a foreground background job that uploads the face images chosen for an AI cover and then
 * posts a zap built from them. doWork reads the cover attributes, club id and parent zap id from
 * the input data, shows a progress notification and hands off to uploadAllFaces. uploadAllFaces
 * reuses any face that already has a URL, or requests an upload URL and calls uploadImage, which
 * records the stripped URL in uploadedFaceUrls. Once every selected face has a URL, postAiZap
 * sends the request and deletes the local files. A failed post re-enters uploadAllFaces while
 * retryCount is above zero.
 */
package com.dravaro.ui.zap.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import api.ApiClient
import app.analytics3.Property
import app.upload.FileUploadBody
import com.example.turnip_media_creator.data.AICoverZapInfo
import com.google.gson.Gson
import com.dravaro.network.data.zap.PostAiZapRequest
import com.dravaro.network.data.zap.PostAiZapRequestBody
import com.dravaro.network.data.zap.PostNewZapResponse
import com.dravaro.network.data.zap.ZapBackUploadUrlRequest
import gg.veldafen.android.R
import gg.veldafen.auth.util.AuthPrefsUtil
import gg.veldafen.streamer.network.remote.ResponseHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.dravaro.util.RoomMediaUtil
import org.json.JSONObject
import java.io.File

class UploadAiCoverFacesWorker(private val appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params), LifecycleOwner {

    /**
     * Lets the non-suspending progress callback in uploadImage launch postUploadStatus, which is a
     * suspend call.
     */
    private val scope = CoroutineScope(coroutineContext)
    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    private var retryCount = 2  // number of times retry sending file upload API called

    private lateinit var repository: ApiClient

    private val progressNotificationBuilder = NotificationCompat.Builder(applicationContext, "Job progress").apply {
        setSmallIcon(R.drawable.ic_image_upload_icon)
        setContentTitle("Uploading Zap")
    }
    private var coverInfo: AICoverZapInfo? = null
    private var clubId: String? = null
    private var postedZapId: String? = null
    private var parentZapId: String? = null
    /**
     * Keyed by face index, with a value of index and URL. It is a field, so entries survive retry
     * rounds, and its size is compared with selectedFacePairs to decide whether to post.
     */
    private val uploadedFaceUrls: MutableMap<Int, Pair<Int, String>> = mutableMapOf()

    // The lifecycle registry is never set up for this worker
    override val lifecycle: Lifecycle
        get() = throw UninitializedPropertyAccessException("lateinit property lifecycleRegistry has not been initialized")

    override suspend fun doWork(): Result {
        // The channel is created only on API 26 and later, and only when it is missing, because
        // the builder above targets the "Job progress" channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager?.getNotificationChannel(
                "Job progress"
            ) == null
        ) {
            notificationManager?.createNotificationChannel(
                NotificationChannel(
                    "Job progress",
                    "ForegroundWorker",
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }

        repository = ApiClient(appContext.applicationContext)

        val clubIds = arrayListOf<Property>()
        val customProperties = JSONObject()
        clubIds.add(Property("profile", AuthPrefsUtil.getPrimaryClub()))
        clubIds.add(Property("user", AuthPrefsUtil.getUserId()))
        customProperties.put("profile_id", AuthPrefsUtil.getPrimaryClub())
        customProperties.put("user_id", AuthPrefsUtil.getUserId())

        progressNotificationBuilder.setContentTitle("Uploading AI Cover")
        val gson = Gson()
        // If "attributes" is absent, Gson returns null here. The face loop then does nothing, no
        // post happens, and doWork ends with the failure result.
        coverInfo = gson.fromJson(
            inputData.getString("attributes"), AICoverZapInfo::class.java
        )
        clubId = inputData.getString("club_id")
        parentZapId = inputData.getString("parent_zap_id")
        val notification = progressNotificationBuilder.build()
        // Promotes the work to the foreground with notification id 42 before any network call.
        setForeground(ForegroundInfo(42, notification, 0))
        return uploadAllFaces()
    }

    /**
     * Failure output resets the reported upload progress to 0.
     */
    private fun createFailureResult(): Result {
        return Result.failure(
            workDataOf(
                "zap_upload_progress" to 0
            )
        )
    }

    /**
     * On a non-null zap, this records its id and returns success. Otherwise it either retries the
     * whole upload-and-post sequence or gives up.
     */
    private suspend fun postAiZap(body: PostAiZapRequestBody, context: Context): Result {
        Log.d("UploadAiCoverWorker", "postAIZap: ")
        val response = repository.apiService.postAiZap(body)
        val zap = ResponseHandler<PostNewZapResponse>(response).handleResponse(context)?.data

        if (zap != null) {
            postedZapId = zap._id
            // Local face files at each pair's second path are removed only after the server has
            // accepted the zap.
            coverInfo?.selectedFacePairs.orEmpty().forEach {
                val file = File(it.second)
                if (file.exists()) {
                    file.delete()
                }
            }
            return Result.success()
        }
        // The retried call's Result is returned straight through, so nested attempts decide the
        // final outcome.
        return if (retryCount > 0) {
            retryCount--
            uploadAllFaces()
        } else {
            createFailureResult()
        }
    }

    /**
     * postedZapId is null in every update sent before a post succeeds.
     */
    private suspend fun postUploadStatus(progress: Int) {
        setProgress(
            workDataOf(
                "zap_upload_progress" to progress,
                "posted_zap_id" to postedZapId,
            )
        )
    }

    private suspend fun uploadAllFaces(): Result {
        coverInfo?.selectedFacePairs.orEmpty().forEach { faceInfo ->
            postUploadStatus(20)
            // A face that already carries a URL needs no upload; its URL goes straight into the
            // map.
            if (faceInfo.first.url.isNotEmpty()) {
                uploadedFaceUrls[faceInfo.first.index] = faceInfo.first.index to faceInfo.first.url
                return@forEach
            }
            val file = File(faceInfo.second)
            val bodyForUploadHelper = try {
                // Falls back to "image/jpeg" when no MIME type can be resolved for the path.
                val mimeType = RoomMediaUtil.getMimeType(appContext, file.path) ?: "image/jpeg"
                val bytesSize = file.length()
                ZapBackUploadUrlRequest(
                    mimeType,
                    bytesSize,
                    "profileFace",
                    clubId.orEmpty()
                )
            } catch (e: Exception) {
                Log.e("ImageUtil", "getRequestBodyForUpload: ${e.localizedMessage}", e)
                null
            }
            val uploadUrlResponse = repository.requestZapUploadUrl(bodyForUploadHelper!!)

            val imageUploadUrlResponse = uploadUrlResponse.body()
            // uploadImage's Result is not read here; its outcome shows only through
            // uploadedFaceUrls, which the size check below reads.
            if (imageUploadUrlResponse != null) {
                uploadImage(imageUploadUrlResponse.data?.uploadUrl!!, file, faceInfo.first.index)
            }
        }

        Log.d("UploadAiCoverWorker", "uploadAllFaces: delayPre")
        coverInfo?.selectedFacePairs?.let { selectedFacesList ->
            if (coverInfo != null && uploadedFaceUrls.size == selectedFacesList.size) {
                val selectedFaces = selectedFacesList.map {
                    // Writes each uploaded URL back onto its face object so the request carries
                    // the hosted URLs.
                    it.first.url = uploadedFaceUrls[it.first.index]!!.second
                    it.first
                }

                // A non-empty parent zap id makes this a "briraRio" to that zap, otherwise a plain
                // "zap".
                val zapType = if (parentZapId.orEmpty().isNotEmpty()) {
                    "briraRio"
                } else {
                    "zap"
                }
                val request = PostAiZapRequest(
                    coverId = coverInfo!!.coverId,
                    faceList = selectedFaces,
                    type = zapType,
                    parentZapId = parentZapId,
                    coverType = coverInfo!!.coverType
                )

                postAiZap(PostAiZapRequestBody(request), appContext)
            }
        }
        // postedZapId is set by postAiZap, possibly in a nested retry, so a successful retry still
        // yields success with progress 80 here.
        return if (postedZapId == null) createFailureResult() else Result.success(
            workDataOf(
                "zap_upload_progress" to 80,
                "posted_zap_id" to postedZapId,
            )
        )
    }

    /**
     * Uploads one file to the given URL and reports the outcome by adding or removing its index in
     * uploadedFaceUrls.
     */
    private suspend fun uploadImage(uploadURL: String, imageFile: File, index: Int): Result {
        Log.d("UploadAiCoverWorker", "uploadImage: ")
        var isDataUpladedSuccessFully = true
        val progressListener = object : FileUploadBody.ProgressListener {

            override fun onProgress(progress: Int) {
                Log.d("UploadAiCoverWorker", "onProgressUpdate: $progress")
                // The listener fires many times per file. Only the first call records the URL and
                // posts progress, so each index is added once; a failed upload drops it again.
                if (uploadedFaceUrls[index] == null) {
                    // Drops the query string from the upload URL, so "a/b.jpg?x=1" is stored as
                    // "a/b.jpg".
                    val cdnUrl = uploadURL.split("?")[0]
                    uploadedFaceUrls[index] = index to cdnUrl
                    scope.launch {
                        withContext(Dispatchers.Main) {
                            // Scales the finished-face count into a share of 60 with integer
                            // division. For example, 2 of 3 faces gives 2*60/3 = 40, and 1 of 3
                            // gives 20.
                            postUploadStatus((uploadedFaceUrls.size * 60) / coverInfo!!.selectedFacePairs!!.size)
                        }
                    }
                }
            }

            override fun onFailure() {
                isDataUpladedSuccessFully = false
            }
        }

        val part = FileUploadBody(imageFile, "image/jpeg", progressListener, true)

        // A response outside the success range also counts as a failed upload, even when the
        // listener reported no failure.
        if (!repository.apiService.uploadToUrl(uploadURL, part).isSuccessful) {
            isDataUpladedSuccessFully = false
        }

        // Stays true unless the upload body reported onFailure or the server refused the upload.
        if (isDataUpladedSuccessFully) {
            return Result.success(
                workDataOf("posted_zap_id" to postedZapId)
            )
        } else {
            // No image is at its URL, so the zap is not posted with this face.
            uploadedFaceUrls.remove(index)
            return createFailureResult()
        }
    }
}
