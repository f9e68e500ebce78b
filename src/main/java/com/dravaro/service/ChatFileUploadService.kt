/*
 * Runs chat media uploads inside an Android LifecycleService. Each start intent names an
 * UploadAction and carries a chat message, its keys and a file. onStartCommand stores those extras
 * in uploadObjects under the start id, then launches a coroutine on scope that asks for an upload
 * URL. For images and videos the id-tagged response goes to a LiveData watched by an observer
 * registered in onCreate; files go through getUploadUrlForFileContinuation instead. On failure,
 * the notify methods rebuild the ChatMessage from the stored entry, pass it to the ChatListener
 * from ServiceRegistry with FAILED status, and call stopSelf with that id.
 */
package com.dravaro.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import api.ApiClient
import api.CoroutineErrorHandling
import kotlin.coroutines.cancellation.CancellationException
import app.registry.ServiceRegistry
import app.chatroom.ObserverDispatch
import app.chatroom.getUploadUrlForFileContinuation
import app.creator.overlay.ObserverDispatcher
import app.creator.overlay.ResultDispatcher
import app.observers.ResultObserver
import app.ui.observers.LiveDataObserverDispatcher
import observers.DispatchingObserver
import chat.events.ChatListener
import com.dravaro.network.data.roomChat.ChatImageUploadRequest
import com.dravaro.network.data.roomChat.ChatImageUploadUrlResponse
import com.dravaro.util.RoomMediaUtil
import com.dravaro.util.StorageUtils
import reporting.ErrorReporter
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import gg.veldafen.streamer.network.remote.ResponseHandler
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each upload is keyed by the Service start id. The URL request writes that id into its response
 * so later steps can find the stored entry, and the same id, passed to stopSelf, decides when the
 * service may stop.
 */
class ChatFileUploadService : LifecycleService() {

    /**
     * Set in onCreate from the application context rather than the service. Android calls onCreate
     * before any onStartCommand, so every upload path sees it initialized.
     */
    lateinit var repository: ApiClient
    /**
     * The SupervisorJob keeps one failed upload coroutine from cancelling its siblings. All work
     * runs on the IO dispatcher, and the whole scope is cancelled in onDestroy.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The IO coroutines set these on the main thread, so every value reaches the observers, even
     * when several arrive close together.
     */
    private val uploadUrlLiveData = MutableLiveData<ChatImageUploadUrlResponse>()
    private val imageUploadUrlLiveData = MutableLiveData<ChatImageUploadUrlResponse>()
    val multipleImageUploadLiveData = MutableLiveData<ChatImageUploadUrlResponse>()

    /**
     * These LiveData carry request ids rather than responses; fileUploadedIds receives the id
     * after uploadFile succeeds.
     */
    val imageUploadFailedIds = MutableLiveData<Int>()
    val fileUploadedIds = MutableLiveData<Int>()
    val videoUploadedIds = MutableLiveData<Int>()

    override fun onCreate() {
        super.onCreate()

        repository = ApiClient(application.applicationContext)

        // Each observer is bound to this service as its LifecycleOwner. LiveData therefore
        // delivers values only while the service is at least STARTED, and drops the observer once
        // the service is destroyed.
        uploadUrlLiveData.observe(this, ResultObserver(this, 2))

        imageUploadUrlLiveData.observe(this, ResultDispatcher(this, 1))

        multipleImageUploadLiveData.observe(this, LiveDataObserverDispatcher(this, 2))

        imageUploadFailedIds.observe(this, ObserverDispatcher(this, 2))

        fileUploadedIds.observe(this, DispatchingObserver(this, 3))

        videoUploadedIds.observe(this, ObserverDispatch(this, 0))
    }

    override fun onDestroy() {
        // Cancelling scope before super.onDestroy stops pending URL requests and uploads.
        // getUploadUrl and getImageUploadUrl rethrow CancellationException, so their cancelled
        // work is not reported as a FAILED message.
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The super call moves the service lifecycle to STARTED, which the LiveData observers
        // registered in onCreate need before they receive values.
        super.onStartCommand(intent, flags, startId)

        // The action must equal an UploadAction constant name exactly. Every branch follows the
        // same order: read the extras, store a FileUploadObject under startId, then request an
        // upload URL tagged with that id.
        if (intent?.action == UploadAction.UPLOAD_SINGLE_IMAGE.name) {
            val objectKey = intent.getStringExtra("object_key")
            val pushKey = intent.getStringExtra("push_key")
            val selectedImageUri = intent.getParcelableExtra<Uri>("selected_image_uri")
            val clubId = intent.getStringExtra("club_id")
            val roomId = intent.getStringExtra("room_id")
            // The cast requires this extra. If the message is missing, the cast throws before
            // anything is stored.
            val roomChatMessage = intent.getSerializableExtra("room_chat_message") as RoomChatMessage

            // The entry is stored before the URL request starts, so both the coroutine's failure
            // path and the observer can look it up by startId.
            uploadObjects[startId] = FileUploadObject(
                objectKey,
                pushKey,
                clubId,
                roomId,
                selectedImageUri,
                // The image is uploaded from a copy in app storage, as files and videos are.
                StorageUtils.copyUriToFilesDir(baseContext, selectedImageUri!!)?.path,
                roomChatMessage,
                uploadFileType = UploadFileType.IMAGE
            )

            // Images build the request from the content Uri, while the file and video branches use
            // a file path. A null roomId or clubId becomes an empty string, and a null result
            // makes request!! throw.
            val request = RoomMediaUtil.buildChatImageRequestFromUri(
                baseContext,
                selectedImageUri!!,
                roomId ?: "",
                clubId ?: ""
            )

            // Image actions go through getImageUploadUrl, whose observer passes the real startId
            // to uploadFile. Video actions go through getUploadUrl, file actions through
            // getUploadUrlForFileContinuation.
            getImageUploadUrl(startId, request!!, baseContext)
        } else if (intent?.action == UploadAction.RETRY_UPLOAD_SINGLE_IMAGE.name) {
            // Retry stores the same entry as UPLOAD_SINGLE_IMAGE. It then re-sends the chat
            // message to ChatListener with SENDING status, and only after that requests a new URL.
            val objectKey = intent.getStringExtra("object_key")
            val pushKey = intent.getStringExtra("push_key")
            val selectedImageUri = intent.getParcelableExtra<Uri>("selected_image_uri")
            val clubId = intent.getStringExtra("club_id")
            val roomId = intent.getStringExtra("room_id")
            val roomChatMessage = intent.getSerializableExtra("room_chat_message") as RoomChatMessage

            uploadObjects[startId] = FileUploadObject(
                objectKey,
                pushKey,
                clubId,
                roomId,
                selectedImageUri,
                StorageUtils.copyUriToFilesDir(baseContext, selectedImageUri!!)?.path,
                roomChatMessage,
                uploadFileType = UploadFileType.IMAGE
            )

            // The message is built from the entry just stored, so it uses the same values the
            // failure path will read later.
            val data = uploadObjects[startId]

            val roomId2 = data?.roomID
            val clubId2 = data?.clubId
            val roomChatMessage2 = data?.roomChatMessage

            // The stored keys are written onto the RoomChatMessage instance held by the entry, so
            // later reads of the entry see them. For example, a null pushKey extra becomes "".
            roomChatMessage2?.objectKey = data?.objectKey
            roomChatMessage2?.pushKey = data?.pushKey ?: ""
            val imageChatMessageData: ImageChatMessageData = ImageChatMessageData()
            // This status fills the same ChatMessage position that the notify methods fill with
            // FAILED.
            val objectProperties =
                MessageStatus.SENDING.value

            // If no ChatListener is registered, the SENDING report is skipped silently, but the
            // upload request below still runs.
            val chatService: ChatListener? = ServiceRegistry.getService(ChatListener::class.java)
            // roomChatMessage2!! requires the stored message. The pushKey and objectKey come from
            // the entry, and every other field is copied from the RoomChatMessage, with IMAGE as
            // the type.
            chatService?.onImageMessageSent(
                roomId2,
                clubId2,
                ChatMessage(
                    data?.pushKey,
                    roomChatMessage2!!.message,
                    roomChatMessage2.sender,
                    roomChatMessage2.serverTimestamp,
                    roomChatMessage2.clientTimestamp,
                    roomChatMessage2.profilePic,
                    false,
                    roomChatMessage2.senderId,
                    ChatMessageType.IMAGE.value,
                    data?.objectKey,
                    objectProperties,
                    roomChatMessage2.objectProperties,
                    roomChatMessage2.role,
                    replyToMessageId = roomChatMessage2.replyToMessageId
                ),
                imageChatMessageData
            )

            val request = RoomMediaUtil.buildChatImageRequestFromUri(
                baseContext,
                selectedImageUri!!,
                roomId ?: "",
                clubId ?: ""
            )
            getImageUploadUrl(startId, request!!, baseContext)
        }
        else if (intent?.action == UploadAction.UPLOAD_FILE.name) {
            // File uploads take the file_path extra as filePath instead of copying the Uri. That
            // path must be non-null, or filePath!! below throws.
            val objectKey = intent.getStringExtra("object_key")
            val pushKey = intent.getStringExtra("push_key")
            val selectedImageUri = intent.getParcelableExtra<Uri>("selected_image_uri")
            val clubId = intent.getStringExtra("club_id")
            val roomId = intent.getStringExtra("room_id")
            val roomChatMessage = intent.getSerializableExtra("room_chat_message") as RoomChatMessage
            val filePath = intent.getStringExtra("file_path")


            uploadObjects[startId] = FileUploadObject(
                objectKey,
                pushKey,
                clubId,
                roomId,
                selectedImageUri,
                filePath,
                roomChatMessage,
                uploadFileType = UploadFileType.FILE
            )

            val request = RoomMediaUtil.buildChatImageRequest(
                baseContext,
                filePath!!,
                roomId ?: "",
                clubId ?: ""
            )

            // File URLs are requested through the imported suspend function
            // getUploadUrlForFileContinuation, launched on scope with startId, rather than through
            // getUploadUrl.
            scope.launch { getUploadUrlForFileContinuation(request!!, baseContext, startId) }
        }else if (intent?.action == UploadAction.RETRY_UPLOAD_FILE.name) {
            // This mirrors the image retry: store the entry, report a SENDING message of FILE type
            // with an empty FileChatMessageData, then request a new URL.
            val objectKey = intent.getStringExtra("object_key")
            val pushKey = intent.getStringExtra("push_key")
            val selectedImageUri = intent.getParcelableExtra<Uri>("selected_image_uri")
            val clubId = intent.getStringExtra("club_id")
            val roomId = intent.getStringExtra("room_id")
            val roomChatMessage = intent.getSerializableExtra("room_chat_message") as RoomChatMessage
            val filePath = intent.getStringExtra("file_path")

            uploadObjects[startId] = FileUploadObject(
                objectKey,
                pushKey,
                clubId,
                roomId,
                selectedImageUri,
                filePath,
                roomChatMessage,
                uploadFileType = UploadFileType.FILE
            )

            val data = uploadObjects[startId]

            val roomId2 = data?.roomID
            val clubId2 = data?.clubId
            val roomChatMessage2 = data?.roomChatMessage

            roomChatMessage2?.objectKey = data?.objectKey
            roomChatMessage2?.pushKey = data?.pushKey ?: ""
            val fileChatMessageData: FileChatMessageData = FileChatMessageData("", "", "")
            val objectProperties =
                MessageStatus.SENDING.value

            val chatService: ChatListener? = ServiceRegistry.getService(ChatListener::class.java)
            chatService?.onFileMessageSent(
                roomId2,
                clubId2,
                ChatMessage(
                    data?.pushKey,
                    roomChatMessage2!!.message,
                    roomChatMessage2.sender,
                    roomChatMessage2.serverTimestamp,
                    roomChatMessage2.clientTimestamp,
                    roomChatMessage2.profilePic,
                    false,
                    roomChatMessage2.senderId,
                    ChatMessageType.FILE.value,
                    data?.objectKey,
                    objectProperties,
                    roomChatMessage2.objectProperties,
                    roomChatMessage2.role,
                    replyToMessageId = roomChatMessage2.replyToMessageId
                ),
                fileChatMessageData!!
            )

            val request = RoomMediaUtil.buildChatImageRequest(
                baseContext,
                filePath!!,
                roomId ?: "",
                clubId ?: ""
            )

            scope.launch { getUploadUrlForFileContinuation(request!!, baseContext, startId) }
        }
        else if (intent?.action == UploadAction.UPLOAD_VIDEO_FILE.name) {
            // Video entries are stored as VIDEO_FILE and go through getUploadUrl. Its failure path
            // reports a VIDEO message for this startId.
            val objectKey = intent.getStringExtra("object_key")
            val pushKey = intent.getStringExtra("push_key")
            val selectedImageUri = intent.getParcelableExtra<Uri>("selected_image_uri")
            val clubId = intent.getStringExtra("club_id")
            val roomId = intent.getStringExtra("room_id")
            val roomChatMessage = intent.getSerializableExtra("room_chat_message") as RoomChatMessage
            val filePath = intent.getStringExtra("file_path")


            uploadObjects[startId] = FileUploadObject(
                objectKey,
                pushKey,
                clubId,
                roomId,
                selectedImageUri,
                filePath,
                roomChatMessage,
                uploadFileType = UploadFileType.VIDEO_FILE
            )

            val request = RoomMediaUtil.buildChatImageRequest(
                baseContext,
                filePath!!,
                roomId ?: "",
                clubId ?: ""
            )

            getUploadUrl(startId, request!!, baseContext)
        }else if (intent?.action == UploadAction.RETRY_UPLOAD_VIDEO_FILE.name) {

            // Video retry reports a SENDING message of VIDEO type before requesting a new URL
            // through getUploadUrl.
            val objectKey = intent.getStringExtra("object_key")
            val pushKey = intent.getStringExtra("push_key")
            val selectedImageUri = intent.getParcelableExtra<Uri>("selected_image_uri")
            val clubId = intent.getStringExtra("club_id")
            val roomId = intent.getStringExtra("room_id")
            val roomChatMessage = intent.getSerializableExtra("room_chat_message") as RoomChatMessage
            val filePath = intent.getStringExtra("file_path")


            uploadObjects[startId] = FileUploadObject(
                objectKey,
                pushKey,
                clubId,
                roomId,
                selectedImageUri,
                filePath,
                roomChatMessage,
                uploadFileType = UploadFileType.VIDEO_FILE
            )

            val data = uploadObjects[startId]

            val roomId2 = data?.roomID
            val clubId2 = data?.clubId
            val roomChatMessage2 = data?.roomChatMessage

            roomChatMessage2?.objectKey = data?.objectKey
            roomChatMessage2?.pushKey = data?.pushKey ?: ""
            val videoChatMessageData: VideoChatMessageData = VideoChatMessageData("", "", "")
            val objectProperties =
                MessageStatus.SENDING.value

            val chatService: ChatListener? = ServiceRegistry.getService(ChatListener::class.java)
            chatService?.onVideoMessageSent(
                roomId2,
                clubId2,
                ChatMessage(
                    data?.pushKey,
                    roomChatMessage2!!.message,
                    roomChatMessage2.sender,
                    roomChatMessage2.serverTimestamp,
                    roomChatMessage2.clientTimestamp,
                    roomChatMessage2.profilePic,
                    false,
                    roomChatMessage2.senderId,
                    ChatMessageType.VIDEO.value,
                    data?.objectKey,
                    objectProperties,
                    roomChatMessage2.objectProperties,
                    roomChatMessage2.role,
                    replyToMessageId = roomChatMessage2.replyToMessageId
                ),
                videoChatMessageData!!
            )

            val request = RoomMediaUtil.buildChatImageRequest(
                baseContext,
                filePath!!,
                roomId ?: "",
                clubId ?: ""
            )

            getUploadUrl(startId, request!!, baseContext)
        }
        // With START_STICKY, Android may restart a killed service and call onStartCommand with a
        // null intent. That start matches no branch and is stopped at once by its own id. Starts
        // that matched a branch stay open until a notify method calls stopSelf for them.
        if (intent == null) stopSelf(startId)
        return START_STICKY
    }

    /**
     * Sends the file to the given URL on scope and treats a non-null handleResponse result as
     * success. A null result and an exception take the same path: rebuild the message from
     * uploadObjects[requestId] and report it through notifyFileUploadFailed, whatever the entry's
     * uploadFileType. An entry must exist for requestId, or roomChatMessage!! throws.
     */
    fun uploadFile(requestId: Int, url: String, file: File, context: Context) {
        scope.launch(CoroutineErrorHandling.errorContext) {
            try {
                val response = repository.uploadFile(url, file)
                val data = ResponseHandler(response).handleResponse(context)

                Log.d("requestID", requestId.toString())
                if (data != null) {
                    // postValue hands the id to the main thread. If several ids are posted before
                    // that thread runs, observers see only the last one.
                    fileUploadedIds.postValue(requestId)
                } else {
                    val roomId = uploadObjects[requestId]?.roomID
                    val clubId = uploadObjects[requestId]?.clubId
                    val roomChatMessage = uploadObjects[requestId]?.roomChatMessage
                    val fileChatMessageData: FileChatMessageData = FileChatMessageData("", "", "")

                    notifyFileUploadFailed(
                        requestId,
                        roomId,
                        clubId,
                        roomChatMessage!!,
                        fileChatMessageData
                    )
                }
            } catch (error: Exception) {
                val roomId = uploadObjects[requestId]?.roomID
                val clubId = uploadObjects[requestId]?.clubId
                val roomChatMessage = uploadObjects[requestId]?.roomChatMessage
                val fileChatMessageData: FileChatMessageData = FileChatMessageData("", "", "")

                notifyFileUploadFailed(
                    requestId,
                    roomId,
                    clubId,
                    roomChatMessage!!,
                    fileChatMessageData
                )
                // The exception goes to the ErrorReporter from ServiceRegistry, if one is
                // registered, after the FAILED message has been sent.
                ServiceRegistry.getService(ErrorReporter::class.java)?.report(error)
            }
        }
    }

    // Uploads under the fixed request id 1
    fun uploadFileAsync(url: String, file: File, context: Context) {
        // For example, a failed upload here looks up uploadObjects[1] to rebuild its message, and
        // notifyFileUploadFailed then calls stopSelf(1).
        uploadFile(1, url, file, context)
    }

    /**
     * Rebuilds the image chat message with FAILED status from the stored entry, sends it to
     * ChatListener, then calls stopSelf(requestId). Android stops the service only when requestId
     * is the latest start id. With starts 1, 2 and 3, a failure for 2 calls stopSelf(2) and the
     * service keeps running.
     */
    fun notifyImageUploadFailed(
        requestId: Int,
        roomId: String?,
        clubId: String?,
        roomChatMessage: RoomChatMessage,
        imageChatMessageData: ImageChatMessageData
    ) {
        // Callers pass the RoomChatMessage held in the entry, so these writes also update the
        // stored message. A null pushKey becomes "".
        roomChatMessage?.objectKey = uploadObjects[requestId]?.objectKey
        roomChatMessage?.pushKey = uploadObjects[requestId]?.pushKey ?: ""
        val objectProperties = MessageStatus.FAILED.value

        val chatService: ChatListener? = ServiceRegistry.getService(ChatListener::class.java)
        // The message takes IMAGE type and the entry's pushKey and objectKey. If no ChatListener
        // is registered, the report is skipped, but stopSelf still runs.
        chatService?.onImageMessageSent(
            roomId,
            clubId,
            ChatMessage(
                uploadObjects[requestId]?.pushKey,
                roomChatMessage.message,
                roomChatMessage.sender,
                roomChatMessage.serverTimestamp,
                roomChatMessage.clientTimestamp,
                roomChatMessage.profilePic,
                false,
                roomChatMessage.senderId,
                ChatMessageType.IMAGE.value,
                uploadObjects[requestId]?.objectKey,
                objectProperties,
                roomChatMessage.objectProperties,
                roomChatMessage.role,
                replyToMessageId = roomChatMessage.replyToMessageId
            ),
                imageChatMessageData
        )

        stopSelf(requestId)
    }

    /**
     * Same flow as notifyImageUploadFailed, but the message has FILE type and carries the given
     * FileChatMessageData. uploadFile calls it for every failed byte upload.
     */
    fun notifyFileUploadFailed(
        requestId: Int,
        roomId: String?,
        clubId: String?,
        roomChatMessage: RoomChatMessage,
        fileChatMessageData: FileChatMessageData
    ) {
        // These writes also reach the stored entry's message, because callers pass that same
        // instance.
        roomChatMessage?.objectKey = uploadObjects[requestId]?.objectKey
        roomChatMessage?.pushKey = uploadObjects[requestId]?.pushKey ?: ""
        val objectProperties = MessageStatus.FAILED.value

        val chatService: ChatListener? = ServiceRegistry.getService(ChatListener::class.java)
        chatService?.onFileMessageSent(
            roomId,
            clubId,
            ChatMessage(
                uploadObjects[requestId]?.pushKey,
                roomChatMessage.message,
                roomChatMessage.sender,
                roomChatMessage.serverTimestamp,
                roomChatMessage.clientTimestamp,
                roomChatMessage.profilePic,
                false,
                roomChatMessage.senderId,
                ChatMessageType.FILE.value,
                uploadObjects[requestId]?.objectKey,
                objectProperties,
                roomChatMessage.objectProperties,
                roomChatMessage.role,
                replyToMessageId = roomChatMessage.replyToMessageId
            ),
            fileChatMessageData!!
        )

        // The same latest-start-id rule applies: the service stops only if requestId is the most
        // recent start.
        stopSelf(requestId)
    }

    /**
     * Same flow again, with VIDEO type and the given VideoChatMessageData. getUploadUrl calls it
     * when a URL request fails.
     */
    fun notifyVideoUploadFailed(
        requestId: Int,
        roomId: String?,
        clubId: String?,
        roomChatMessage: RoomChatMessage,
        videoChatMessageData: VideoChatMessageData
    ) {
        // These writes also reach the stored entry's message, because callers pass that same
        // instance.
        roomChatMessage?.objectKey = uploadObjects[requestId]?.objectKey
        roomChatMessage?.pushKey = uploadObjects[requestId]?.pushKey ?: ""
        val objectProperties = MessageStatus.FAILED.value

        val chatService: ChatListener? = ServiceRegistry.getService(ChatListener::class.java)
        chatService?.onVideoMessageSent(
            roomId,
            clubId,
            ChatMessage(
                uploadObjects[requestId]?.pushKey,
                roomChatMessage.message,
                roomChatMessage.sender,
                roomChatMessage.serverTimestamp,
                roomChatMessage.clientTimestamp,
                roomChatMessage.profilePic,
                false,
                roomChatMessage.senderId,
                ChatMessageType.VIDEO.value,
                uploadObjects[requestId]?.objectKey,
                objectProperties,
                roomChatMessage.objectProperties,
                roomChatMessage.role,
                replyToMessageId = roomChatMessage.replyToMessageId
            ),
            videoChatMessageData!!
        )

        // The service stops only if requestId is the latest start id. Otherwise it keeps running
        // for the newer starts.
        stopSelf(requestId)
    }

    /**
     * Requests an upload URL and writes requestId into the response, so the observer can map the
     * URL back to its stored entry. A null handled response or an exception reports a FAILED video
     * message.
     */
    private fun getUploadUrl(requestId: Int, request: ChatImageUploadRequest, context: Context) {
        // The outer try covers only starting the coroutine. Errors inside the coroutine are
        // handled by the inner catches.
        try {
            scope.launch {
                try {
                    val response = repository.uploadChatImage(request)
                    val data =
                        ResponseHandler(response).handleResponse(context)
                    if (data != null) {
                        // If the response carries no data object, no id is attached, but the
                        // response is still published.
                        data.data?.requestId = requestId

                        withContext(Dispatchers.Main) { uploadUrlLiveData.value = data }
                    } else {
                        val roomId = uploadObjects[requestId]?.roomID
                        val clubId = uploadObjects[requestId]?.clubId
                        val roomChatMessage = uploadObjects[requestId]?.roomChatMessage
                        val videoChatMessageData: VideoChatMessageData = VideoChatMessageData("", "", "")

                        notifyVideoUploadFailed(
                            requestId,
                            roomId,
                            clubId,
                            roomChatMessage!!,
                            videoChatMessageData
                        )
                    }
                } catch (e: CancellationException) {
                    // Rethrowing keeps a cancellation, such as the scope.cancel in onDestroy, from
                    // being reported as a FAILED video message.
                    throw e
                } catch (exception: Exception) {
                    val roomId = uploadObjects[requestId]?.roomID
                    val clubId = uploadObjects[requestId]?.clubId
                    val roomChatMessage = uploadObjects[requestId]?.roomChatMessage
                    val videoChatMessageData: VideoChatMessageData = VideoChatMessageData("", "", "")

                    notifyVideoUploadFailed(
                        requestId,
                        roomId,
                        clubId,
                        roomChatMessage!!,
                        videoChatMessageData
                    )

                    // Both this catch and a null response send the same FAILED report; only this
                    // path logs.
                    Log.d("Exclusive", exception.message.toString())
                }
            }
        } catch (exception: Exception) {
            Log.d("Exception", exception.message.toString())
        }
    }

    /**
     * Same flow as getUploadUrl, except the response goes to imageUploadUrlLiveData. Failures are
     * reported as IMAGE messages with ImageChatMessageData("", "").
     */
    private fun getImageUploadUrl(requestId: Int, request: ChatImageUploadRequest, context: Context) {
        try {
            scope.launch {
                try {
                    val response = repository.uploadChatImage(request)
                    val data =
                        ResponseHandler(response).handleResponse(context)
                    if (data != null) {
                        // The start id is written into the response so its receiver can find the
                        // stored entry in uploadObjects.
                        data.data?.requestId = requestId

                        withContext(Dispatchers.Main) { imageUploadUrlLiveData.value = data }
                    } else {
                        val roomId = uploadObjects[requestId]?.roomID
                        val clubId = uploadObjects[requestId]?.clubId
                        val roomChatMessage = uploadObjects[requestId]?.roomChatMessage
                        val imageChatMessageData: ImageChatMessageData = ImageChatMessageData("", "")

                        notifyImageUploadFailed(
                            requestId,
                            roomId,
                            clubId,
                            roomChatMessage!!,
                            imageChatMessageData
                        )
                    }
                } catch (e: CancellationException) {
                    // Rethrowing keeps a cancelled image request from being reported as a FAILED
                    // message.
                    throw e
                } catch (exception: Exception) {
                    val roomId = uploadObjects[requestId]?.roomID
                    val clubId = uploadObjects[requestId]?.clubId
                    val roomChatMessage = uploadObjects[requestId]?.roomChatMessage
                    val imageChatMessageData: ImageChatMessageData = ImageChatMessageData("", "")

                    notifyImageUploadFailed(
                        requestId,
                        roomId,
                        clubId,
                        roomChatMessage!!,
                        imageChatMessageData
                    )

                    Log.d("Exclusive", exception.message.toString())
                }
            }
        } catch (exception: Exception) {
            Log.d("Exception", exception.message.toString())
        }
    }

    /**
     * Holds one start request's keys, room and club, source Uri, local path, chat message and
     * type, so the async steps can rebuild the ChatMessage. chatImageUploadUrlResponse is its only
     * mutable field and defaults to null.
     */
    data class FileUploadObject(
        val objectKey: String?,
        val pushKey: String?,
        val clubId: String?,
        val roomID: String?,
        val selectedFileUri: Uri?,
        val filePath: String?,
        val roomChatMessage: RoomChatMessage?,
        var chatImageUploadUrlResponse: ChatImageUploadUrlResponse? = null,
        val uploadFileType: UploadFileType
    )

    /**
     * onStartCommand matches intent actions against these constant names. Renaming a constant
     * changes the action string that senders must use.
     */
    enum class UploadAction {
        UPLOAD_SINGLE_IMAGE, UPLOAD_MULTIPLE_IMAGE, RETRY_UPLOAD_SINGLE_IMAGE, UPLOAD_FILE, RETRY_UPLOAD_FILE, UPLOAD_VIDEO_FILE, RETRY_UPLOAD_VIDEO_FILE
    }

    /**
     * Records which branch created an entry: single-image branches set IMAGE, file branches set
     * FILE, and video branches set VIDEO_FILE.
     */
    enum class UploadFileType {
        IMAGE, FILE, VIDEO_FILE
    }

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * A ConcurrentHashMap, because onStartCommand writes it on the main thread while the IO
     * coroutines read it. Although declared last, it is initialized during construction, before
     * onCreate or onStartCommand can touch it.
     */
    val uploadObjects: MutableMap<Int, FileUploadObject> = ConcurrentHashMap()
}
