/*
 * Runs one zap upload as a foreground WorkManager coroutine job. doWork copies the job's input
 * into fields, sizes the picked file and asks the server for upload URLs. getUploadUrlForZap then
 * rebuilds the editor metadata from a JSON file into sticker, tagging and transform operations,
 * and posts the zap record through postNewZap or postBriraRio depending on the work type. Only
 * after that post succeeds does uploadImage send the file bytes. Progress goes out as work
 * progress data together with the posted zap id, and every failure path returns the same failure
 * result; the three network steps share one retry counter.
 */
package com.dravaro.ui.zap.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import api.ApiClient
import app.analytics2.ZapAnalytics
import app.upload.FileUploadBody
import app.zap.upload.UploadProgressListener
import com.example.turnip_media_creator.data.CustomLinkStickerMetaData
import com.example.turnip_media_creator.network.data.TaggedProfile
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dravaro.network.data.zap.AnyOperationFinal
import com.dravaro.network.data.zap.AnyStickerOperationOptions
import com.dravaro.network.data.zap.BaseMetadataFinal
import com.dravaro.network.data.zap.LinkStickerOptions
import com.dravaro.network.data.zap.LinkStickerSprites
import com.dravaro.network.data.zap.Metadata
import com.dravaro.network.data.zap.PostNewZapRequest
import com.dravaro.network.data.zap.PostNewZapRequestBody
import com.dravaro.network.data.zap.PostZapBackRequest
import com.dravaro.network.data.zap.PostZapBackRequestBody
import com.dravaro.network.data.zap.TaggingStickerOptions
import com.dravaro.network.data.zap.TaggingStickerSprites
import com.dravaro.network.data.zap.TransformationOption
import com.dravaro.network.data.zap.ZapBackUploadUrlRequest
import com.dravaro.util.RoomMediaUtil
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.ResponseHandler
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * Each step reads the fields below, which doWork fills, so the instance holds the state of a
 * single job run and the methods are meant to be reached through doWork.
 */
class UploadZapWorker(
    private val appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), LifecycleOwner {

    /**
     * Assigned in doWork before any network call, so calling getUploadUrlForZap, postNewZap,
     * postBriraRio or uploadImage before doWork would throw on this lateinit access.
     */
    lateinit var repository: ApiClient

    private lateinit var lifecycleRegistry: LifecycleRegistry

    val scope = CoroutineScope(coroutineContext)

    private val notificationManager =
        appContext.getSystemService(NotificationManager::class.java)

    /**
     * Stays null until doWork sets it; while null, postNewZap and postBriraRio skip the analytics
     * call but still succeed.
     */
    var analyticsTracker: ZapAnalytics? = null

    /**
     * Shared by getUploadUrlForZap, postNewZap and postBriraRio, so one run gets two retries in
     * total across all three steps, not two per step.
     */
    private var retriesLeft = 2

    private val liveData = MutableLiveData<Any>()

    /**
     * Filled in doWork from the matching input keys; each is null when its key is absent from the
     * input data.
     */
    var clubId: String? = null
    var parentZapId: String? = null
    var workType: String? = null
    var fileUri: String? = null
    var contentType: String? = null
    var attributes: String? = null
    var coverId: String? = null
    var coverType: String? = null
    var sourceZap: String? = null
    var ctaSubtype: String? = null
    var texts: Array<String>? = null
    var metadataFilePath: String? = null
    /**
     * Reset at every entry to getUploadUrlForZap, retries included, so analytics receives the
     * start time of the last URL request, not the first.
     */
    var startTime: Long? = null
    /**
     * Set only after a post succeeds; later progress updates and the final success output carry
     * it, and before that they carry null.
     */
    var postedZapId: String? = null

    override suspend fun doWork(): Result {
        // Channels exist only from Android O, and the existing "Job progress" channel is reused,
        // so repeated runs never recreate it.
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                var channel = notificationManager.getNotificationChannel("Job progress")
                if (channel == null) {
                    channel = NotificationChannel(
                        "Job progress",
                        "ForegroundWorker",
                        NotificationManager.IMPORTANCE_LOW
                    )
                    notificationManager.createNotificationChannel(channel)
                }
            }
        }

        repository = ApiClient(appContext.applicationContext)

        analyticsTracker = ZapAnalytics(appContext)


        clubId = inputData.getString("club_id")
        fileUri = inputData.getString("file_uri")
        parentZapId = inputData.getString("parent_zap_id")
        workType = inputData.getString("work_type")
        contentType = inputData.getString("content_type")
        coverId = inputData.getString("coverId")
        coverType = inputData.getString("coverType")
        attributes = inputData.getString("attributes")
        sourceZap = inputData.getString("source_zap")
        ctaSubtype = inputData.getString("cta_subtype")
        // Read from keyValueMap because Data has no typed getter used here for string arrays; the
        // safe cast yields null when the key is missing or holds another type.
        texts = inputData.keyValueMap["texts"] as? Array<String>
        metadataFilePath = inputData.getString("metadata_file_path")

        notificationBuilder.setContentTitle("Uploading Zap")
        val notification = notificationBuilder.build()
        // Shows the upload notification under id 42 with foreground service type 0, which passes
        // no explicit type, while the job runs.
        setForeground(
            ForegroundInfo(
                42,
                notification,
                0
            )
        )

        // Uses the field's string form of the uri, before the local val below shadows the name
        // with a Uri.
        val mimeType = RoomMediaUtil.getMimeType(appContext, fileUri)

        val fileUri = fileUri?.toUri()
        // If the uri is null, the query returns no cursor, or the cursor has no row or size column,
        // the size falls back to 5 * 1024 * 1024 = 5,242,880 bytes.
        val fileSize = fileUri?.let { uri ->
            appContext.contentResolver.query(uri, null, null, null, null)?.use {
                val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                if (sizeIndex >= 0 && it.moveToFirst()) it.getLong(sizeIndex) else null
            }
        } ?: (5 * 1024 * 1024L)
        val requestBody =
            ZapBackUploadUrlRequest(mimeType ?: "", fileSize, "zap", clubId!!)
        return getUploadUrlForZap(appContext, requestBody)
    }

    /**
     * Every failure path returns this same result, progress 0 plus the file uri string, so an
     * observer of the work can tell which file failed.
     */
    fun createFailureResult(): Result {
        return Result.failure(
            workDataOf(
                "zap_upload_progress" to 0,
                "file_uri" to fileUri
            )
        )
    }

    suspend fun getUploadUrlForZap(
        context: Context, requestBody: ZapBackUploadUrlRequest?
    ): Result {
        Log.d("UploadZapWorker", "getUploadUrlForZap: ")
        try {
            // Runs inside try so a failing setProgress ends the job as a failure; a retry
            // re-enters here, resetting startTime and posting 0 again.
            startTime = System.currentTimeMillis()
            postUploadStatus(0)
        } catch (e: Exception) {
            Log.d("UploadZapWorker", e.message.toString())
            return createFailureResult()
        }

        if (requestBody == null) {
            return createFailureResult()
        }

        val uploadUrlResponse = try {
            val response = repository.requestZapUploadUrl(requestBody)
            val handler = ResponseHandler(response)
            val data = handler.handleResponse(context = context)?.data
            if (data == null) {
                // Retries by calling itself with the shared counter. Example: two empty responses
                // followed by a good one use both retries, leaving none for the post step.
                if (retriesLeft > 0) {
                    retriesLeft--
                    return getUploadUrlForZap(context, requestBody)
                }
                return createFailureResult()
            }
            postUploadStatus(20)
            data
        } catch (e: Exception) {
            Log.d("UploadZapWorker", e.message.toString())
            return createFailureResult()
        }


        // sb holds the metadata file text, later reused for the outgoing JSON; tagged and links
        // are collected from stickers and sent with the post request.
        val sb = StringBuilder()
        val tagged = ArrayList<TaggedProfile>()
        val links = ArrayList<CustomLinkStickerMetaData>()
        var zapMetadata = BaseMetadataFinal(ArrayList())
        try {
            // forEachLine strips line breaks while concatenating, which leaves the JSON valid
            // because line breaks can only appear between JSON tokens.
            File(metadataFilePath).forEachLine {
                sb.append(it)

            }

            Gson().fromJson(sb.toString(), BaseMetadataFinal::class.java)
            zapMetadata = Gson().fromJson(
                sb.toString(),
                BaseMetadataFinal::class.java
            )
            // The Gson-typed operations are dropped and rebuilt from the raw JSON below with
            // concrete option classes; operations whose type is neither sprite nor transform are
            // left out.
            zapMetadata.operations.clear()

            val element = JsonParser().parse(sb.toString()).asJsonObject

            val operationsArray = element.getAsJsonArray("operations")
            for (operation in operationsArray) {
                val type = operation.asJsonObject["type"].asString
                // Only sprites of type sticker are kept. A non-empty metadata link makes a link
                // sticker, otherwise a non-empty profileId makes a tagging sticker, and any other
                // sticker is dropped. The sprite operation is still added even if no sprite
                // survives.
                if (type == "sprite") {
                    val spritesArray = operation.asJsonObject["options"].asJsonObject["sprites"].asJsonArray
                    val sprites = arrayListOf<Any>()
                    val anyStickerOption = AnyStickerOperationOptions(sprites = sprites)
                    for (sprite in spritesArray) {
                        if (sprite.asJsonObject["type"].asString != "sticker")
                            continue
                        val options = sprite.asJsonObject["options"].asJsonObject
                        val linkString = options["metadata"]?.asJsonObject?.get("link")?.asString

                        if (!linkString.isNullOrEmpty()) {
                            try {
                                // Round-trips the options object through JSON text to map it onto
                                // the typed options class.
                                val stickerOptions =
                                    Gson().fromJson(
                                        Gson().toJson(options),
                                        LinkStickerOptions::class.java
                                    )
                                sprites.add(
                                    LinkStickerSprites(
                                        "sticker", options = stickerOptions
                                    )
                                )
                                val metadata = stickerOptions.metadata
                                // A missing link or custom text is recorded as an empty string
                                // instead of null.
                                val linkUrl = metadata?.link ?: ""
                                val linkText = metadata?.customText ?: ""
                                links.add(
                                    CustomLinkStickerMetaData(
                                        linkUrl, linkText
                                    )
                                )
                            } catch (e: Exception) {
                                // Stickers that cannot be parsed are skipped
                            }
                        } else {
                            val profileId = options["metadata"]?.asJsonObject?.get("profileId")?.asString
                            if (profileId.isNullOrEmpty())
                                continue
                            try {
                                val stickerOptions =
                                    Gson().fromJson(
                                        Gson().toJson(options),
                                        TaggingStickerOptions::class.java
                                    )
                                sprites.add(
                                    TaggingStickerSprites(
                                        "sticker", options = stickerOptions, referrerZapID = null
                                    )
                                )
                                tagged.add(
                                    TaggedProfile(
                                        stickerOptions.metadata.profileId,
                                        stickerOptions.metadata.username,
                                        stickerOptions.metadata.name,
                                        stickerOptions.metadata.thumbnailUrl,
                                        stickerOptions.metadata.source
                                    )
                                )
                            } catch (e: Exception) {
                                // Stickers that cannot be parsed are skipped
                            }
                        }
                    }
                    zapMetadata.operations.add(
                        AnyOperationFinal(
                            options = anyStickerOption, type = "sprite"
                        )
                    )
                } else if (type == "transform") {
                    val options = operation.asJsonObject["options"].asJsonObject
                    val stickerOptions =
                        Gson().fromJson(Gson().toJson(options), TransformationOption::class.java)
                    zapMetadata.operations.add(
                        AnyOperationFinal(
                            options = stickerOptions, type = "transform"
                        )
                    )
                }
            }
        } catch (e: IOException) {
            // Only a file read failure lands here; the job then continues with the empty metadata
            // and no tagged profiles or links.
            e.printStackTrace()
        } catch (e: Exception) {
            // Any other parse error, such as a missing operations array or a malformed transform,
            // fails the whole job, while a bad sticker alone is only skipped.
            Log.d("UploadZapWorker", e.message.toString())
            return createFailureResult()
        }


        val postZapResponse = try {
            sb.setLength(0)
            sb.append(Gson().toJson(zapMetadata).toString())

            val contentType = contentType ?: ""

            // Drops the query string so the stored URL is the bare object address; uploadImage
            // still gets the full URL with query. Example: "…/a.mp4?sig=x" becomes "…/a.mp4".
            val urlscap = uploadUrlResponse?.uploadUrl?.split("?")?.get(0)

            val thumbcap = uploadUrlResponse?.uploadUrlThumbnail?.split("?")?.get(0)

            val coverId = coverId
            // Null or empty attributes send null; a string that is not a JSON object throws and is
            // caught below as a failure.
            val attributesMap =
                if (attributes.isNullOrEmpty()) null else
                    Gson().fromJson(
                        attributes,
                        JsonObject::class.java
                    )
            val coverType = coverType
            // Any work type other than "post_zap_back", null included, posts a new zap, not a
            // reply to parentZapId.
            if (workType != "post_zap_back") {
                var captionObject = sb.toString()

                val metaData = Metadata(photoEditModel = captionObject)

                val newZapRequest = PostNewZapRequestBody(
                    contentType, urlscap, thumbcap, "original", metaData,
                    tagged, links, coverId, attributesMap, coverType, sourceZap, ctaSubtype, texts
                )
                val request = PostNewZapRequest(newZapRequest)
                postNewZap(request, appContext)
            } else {

                val postZapBackRequest = PostZapBackRequestBody(
                    contentType, fileUrl = urlscap, fileThumbnailUrl = thumbcap,
                    parentZapId = parentZapId,
                    metadata = Metadata(photoEditModel = Gson().toJson(zapMetadata).toString()),
                    taggedProfiles = tagged, taggedLinks = links,
                    coverId = coverId, coverType = coverType, attributes = attributesMap,
                    sourceZapId = sourceZap, sourceCtaSubType = ctaSubtype, texts = texts
                )
                val request = PostZapBackRequest(postZapBackRequest)
                postBriraRio(request, appContext)
            }

        } catch (e: Exception) {
            Log.d("UploadZapWorker", e.message.toString())
            return createFailureResult()
        }

        // Both post methods return a failure equal to a fresh createFailureResult, since it
        // carries the same output data, so a failed post stops here before any file bytes are
        // sent.
        if (postZapResponse == createFailureResult()) {
            return createFailureResult()
        }

        try {
            // The content uri must resolve to a file path; a null path throws on !! and is
            // reported as a failure, after the zap record has already been posted.
            val realUri = RoomMediaUtil.getRealPathFromUri(appContext, Uri.parse(fileUri))!!

            return uploadImage(uploadUrlResponse.uploadUrl ?: "", File(realUri))
        } catch (e: Exception) {
            Log.d("UploadZapWorker", e.message.toString())
            return createFailureResult()
        }
    }

    /**
     * Posts the new zap. On a response it records the returned id and sends analytics when
     * startTime is set; on null it retries itself with the shared retry counter.
     */
    suspend fun postNewZap(request: PostNewZapRequest, context: Context): Result {
        Log.d("UploadZapWorker", "postNewZap: ")
        val response = repository.apiService.postNewZap(request)
        val handler = ResponseHandler(response)
        val zapResponse = handler.handleResponse(context = context)
        if (zapResponse != null) {
            postedZapId = zapResponse.data._id
            startTime?.let {
                analyticsTracker?.postZap(
                    postedZapId ?: "",
                    it,
                    parentZapId,
                    coverId,
                    coverType,
                    attributes,
                    ctaSubtype,
                    zapResponse.data.analytics
                )
            }

            return Result.success()
        } else {
            if (retriesLeft > 0) {
                retriesLeft--
                return postNewZap(request, context)
            }
            return createFailureResult()
        }
    }

    /**
     * Each update also carries the current postedZapId, so progress from before the post reports a
     * null id.
     */
    suspend fun postUploadStatus(progress: Int) {
        setProgress(workDataOf("zap_upload_progress" to progress, "posted_zap_id" to postedZapId))
    }

    /**
     * Posts a reply to parentZapId with the same retry and analytics handling as postNewZap, and
     * additionally reposts progress 20 once the id is known.
     */
    suspend fun postBriraRio(request: PostZapBackRequest, context: Context): Result {

        val response = repository.apiService.postBriraRio(request)
        val handler = ResponseHandler(response)
        val zapResponse = handler.handleResponse(context)
        if (zapResponse == null) {
            if (retriesLeft > 0) {
                retriesLeft--
                return postBriraRio(request, context)
            }
            return createFailureResult()
        }
        val zapDetails = zapResponse.data
        postedZapId = zapDetails._id
        startTime?.let {
            analyticsTracker?.postZap(
                postedZapId ?: "",
                it,
                parentZapId,
                coverId,
                coverType,
                attributes,
                ctaSubtype,
                zapDetails.analytics
            )
        }

        postUploadStatus(20)

        return Result.success()

    }

    /**
     * Streams the file to the full signed URL; the success output repeats posted_zap_id so
     * observers receive it once the work finishes.
     */
    suspend fun uploadImage(url: String, file: File): Result {
        Log.d("UploadZapWorker", "uploadImage: ")
        // Starts true, so if the listener never reports, the upload counts as a success. A failure
        // reported to the listener, or a server that refuses the upload, fails the work.
        val uploadedSuccess = Ref.BooleanRef().apply { element = true }
        val mime = RoomMediaUtil.getMimeType(appContext, fileUri)
        val requestBody =
            FileUploadBody(file, mime ?: "", UploadProgressListener(this, uploadedSuccess), false)

        // A non-success HTTP status fails the work even if the listener left the flag true.
        if (!repository.apiService.uploadToUrl(url, requestBody).isSuccessful) {
            uploadedSuccess.element = false
        }

        if (!uploadedSuccess.element) {
            return createFailureResult()
        }
        return Result.success(workDataOf("posted_zap_id" to postedZapId))
    }

    /**
     * Built at construction time, before doWork runs, and tied to the "Job progress" channel that
     * doWork makes sure exists.
     */
    private val notificationBuilder = NotificationCompat.Builder(
        applicationContext,
        "Job progress"
    ).apply {
        setSmallIcon(R.drawable.ic_image_upload_icon)
        setContentTitle("Uploading Zap")
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
}
