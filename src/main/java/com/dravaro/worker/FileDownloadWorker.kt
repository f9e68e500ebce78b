package com.dravaro.worker

import android.content.Context
import android.os.Build
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import androidx.annotation.RequiresApi
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import api.ApiClient
import api.converter.DownloadResponseHandler
import app.registry.ServiceRegistry
import app.room.data.ChatFilesSaved
import chat.events.ChatListener
import database.StreamerDatabaseClient
import gg.veldafen.chat.ui.data.DownloadState
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.M)
class FileDownloadWorker (appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    private val ioScope = CoroutineScope(Dispatchers.IO)

    /** Completed by the download the listeners start; doWork waits for it. */
    private val finished = CompletableDeferred<Result>()

    /**
     * Reads a FileChatMessageData from the snapshot; a missing or unmappable value gives null, so
     * the download gets an empty URL and a generated name.
     */
    val fileDataValueEventListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // One read is enough: later changes of the message data start no second download.
            snapshot.ref.removeEventListener(this)
            val data = snapshot.getValue(FileChatMessageData::class.java)
            // The work runs on the IO dispatcher, not on the listener's callback thread. A
            // generated name is the epoch millis in hex, e.g. 1000 gives "Example-File-3e8".
            ioScope.launch {
                // Fall back to a generated name when the message carries none
                val name = if (data?.fileName.isNullOrEmpty()) {
                    "Example-File-" + java.lang.Long.toHexString(System.currentTimeMillis())
                } else {
                    // This branch runs only when fileName is non-empty; orEmpty just satisfies the
                    // nullable type.
                    data?.fileName.orEmpty()
                }
                downloadAndSaveFile(data?.fileUrl.orEmpty(), name)
            }
        }

        // A cancelled read starts no download.
        override fun onCancelled(error: DatabaseError) {
            finished.complete(Result.failure())
        }
    }

    /**
     * A null snapshot value reaches downloadImage as an empty URL.
     */
    val imageDataValueEventListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            snapshot.ref.removeEventListener(this)
            val data = snapshot.getValue(ImageChatMessageData::class.java)
            ioScope.launch {
                downloadImage(data?.imageUrl.orEmpty())
            }
        }

        override fun onCancelled(error: DatabaseError) {
            finished.complete(Result.failure())
        }
    }

    override suspend fun doWork(): Result {
        // The message's data (its URL and name) is read from the room's chat data by type: files
        // under files, images and videos under images.
        val listener = ServiceRegistry.get(ChatListener::class.java) ?: return Result.failure()
        val roomId = inputData.getString("room_id")
        val clubId = inputData.getString("club_id")
        val objectKey = inputData.getString("object_key")
        if (roomId == null || clubId == null || objectKey == null) return Result.failure()
        when (inputData.getString("chat_message_type")) {
            "image" -> listener.onPublishRequest(roomId, clubId, objectKey, imageDataValueEventListener)
            "video" -> listener.onRoomJoin(roomId, clubId, objectKey, fileDataValueEventListener)
            else -> listener.onSessionRequest(roomId, clubId, objectKey, fileDataValueEventListener)
        }
        finished.await().let { if (it !is Result.Success) return it }
        return Result.success()
    }

    private suspend fun downloadAndSaveFile(url: String, name: String) {
        saveDownload(url, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File(name).name), "file")
    }

    private suspend fun downloadImage(url: String) {
        val name = File(Uri.parse(url).lastPathSegment ?: ("Example-Image-" + java.lang.Long.toHexString(System.currentTimeMillis()))).name
        // Saved beside the files (the one folder the app's FileProvider shares); the media scan
        // lists it in the gallery.
        saveDownload(url, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name), "image")
    }

    /**
     * Fetches url into file. The message's row in chat_files_saved_table reads downloading while
     * the bytes come, downloaded (with the file's path) once they are saved and failed if they
     * could not be; the progress (work_type, Progress 100) is what the files list's observer toasts.
     */
    private suspend fun saveDownload(url: String, file: File, workType: String) {
        val pushKey = inputData.getString("push_key").orEmpty()
        val roomId = inputData.getString("room_id")
        val dao = StreamerDatabaseClient.streamerDatabase?.getRoomDao()
        try {
            val body = if (url.isEmpty()) null else DownloadResponseHandler(ApiClient(applicationContext).fetchRaw(url))
                .handleResponse(applicationContext)
            if (body == null) {
                finished.complete(Result.failure())
                return
            }
            dao?.insertFile(ChatFilesSaved(pushKey, roomId, DownloadState.DOWNLOADING.value, file.path))
            file.parentFile?.mkdirs()
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            dao?.insertFile(ChatFilesSaved(pushKey, roomId, DownloadState.DOWNLOADED.value, file.path))
            if (workType == "image") {
                MediaScannerConnection.scanFile(applicationContext, arrayOf(file.path), arrayOf("image/*"), null)
            }
            setProgress(workDataOf("work_type" to workType, "Progress" to 100))
            finished.complete(Result.success())
        } catch (e: Exception) {
            e.printStackTrace()
            // The row no longer reads downloading, so the files list offers the download again.
            dao?.insertFile(ChatFilesSaved(pushKey, roomId, DownloadState.FAILED.value, file.path))
            finished.complete(Result.failure())
        }
    }
}
