/*
 * Runs as a WorkManager coroutine worker in the foreground, with a low-importance progress
 * notification. It downloads the file named by the "url" input, with the query string removed, and
 * writes its bytes to app-private storage as the "tag" input plus ".json". After that it marks the
 * "id" input as downloaded through the sync-state DAO. doWork copies the inputs into fields that
 * downloadAndSaveFile and saveFile read later, so it must run before them. Any exception from the
 * download or the save makes the worker return Result.retry.
 */
package com.dravaro.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import api.ApiClient
import database.StreamerDatabaseClient
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.ResponseHandler
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ZapReactionDownloadWorker(
    private val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    private val scope = CoroutineScope(coroutineContext)
    private val notificationBuilder = NotificationCompat.Builder(applicationContext, "Job progress").apply {
        setSmallIcon(R.drawable.ic_image_upload_icon)
        setContentTitle("Downloading assets...")
    }
    private val downloadClient: ApiClient = ApiClient(appContext)
    private var downloadId: String? = null
    private var downloadUrl: String? = null
    private var downloadTag: String? = null
    override suspend fun doWork(): Result {
        Log.d("ZapReactionWorker", "Start job")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, so the channel is created once there,
            // under the same "Job progress" id that the builder uses.
            if (notificationManager?.getNotificationChannel("Job progress") == null) {
                notificationManager?.createNotificationChannel(NotificationChannel("Job progress", "ZapReactionWorker", NotificationManager.IMPORTANCE_LOW))
            }
        }
        // These fields are read later by saveFile, so they must be set before the download starts.
        downloadId = inputData.getString("id")
        downloadUrl = inputData.getString("url")
        downloadTag = inputData.getString("tag")
        val notification = notificationBuilder.build()
        // Promotes the work to a foreground service and shows the builder's notification under the
        // companion's id 42.
        setForeground(
            ForegroundInfo(
                notificationId, notification
            )
        )
        try {
            // Exceptions thrown in the download, including a null url hitting the non-null
            // assertion, come back through await and end in retry.
            scope.async { downloadAndSaveFile(downloadUrl!!) }.await()
        } catch (e: Exception) {
            return Result.retry()
        }
        return Result.success()
    }

    private suspend fun downloadAndSaveFile(url: String) {
        try {
            // Strip the query string before downloading
            val urlSplit = url.split("?")
            val fileUrl = urlSplit[0]
            val response = downloadClient.fetchRaw(fileUrl)
            val responseBody = ResponseHandler(response).handleResponse(appContext)
            // If handleResponse returns null, nothing is saved and no exception is thrown, so
            // doWork still returns success.
            responseBody?.let {
                val fileData = it.bytes()
                saveFile(fileData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("Exception ", "${Unit}")
            // Rethrown so that doWork's catch turns the failure into Result.retry.
            throw e
        }
    }

    private suspend fun saveFile(fileData: ByteArray) {
        // A tag of "pack1" gives "pack1.json".
        val filename = "$downloadTag.json"
        // .name reduces the path to the bare filename, which openFileOutput needs, and
        // MODE_PRIVATE replaces any earlier file of that name.
        appContext.openFileOutput(File(appContext.filesDir, filename).name, Context.MODE_PRIVATE).use {
            it.write(fileData)
        }
        run {
            val database = StreamerDatabaseClient.streamerDatabase
                ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
            // The record is marked downloaded only after the file write has finished, and a
            // missing database throws here, which also leads to a retry.
            database.getSyncStateDao().setDownloaded(downloadId!!, true)
        }
        Log.d("ZapReactionWorker", "saveFileToDevice: success")
    }

    companion object {
        private const val notificationId = 42
    }
}
