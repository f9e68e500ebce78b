/*
 * Runs as a foreground coroutine worker that downloads one image, whose URL comes from the "url"
 * input. It saves the image under the "tag" input as the file name and then asks the media scanner
 * to index it. doWork creates the notification channel if it is missing and promotes the work to
 * the foreground. It then awaits downloadAndSaveImage, which calls the Retrofit service and hands
 * a successful body to saveResponseBody. Those steps share the downloadSucceeded flag, and doWork
 * reads it after the await to choose success or failure.
 */
package com.example.turnip_media_creator.view.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import gg.veldafen.android.R

import app.network2.RetrofitClient

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import okhttp3.ResponseBody

class ImageDownloadWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    private val context: Context = appContext
    private val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java)
    private val downloadDirectory: String
    private var imageUrl: String? = null
    private var tag: String?=null
    /**
     * Only the 200 and 201 branch of downloadAndSaveImage sets this flag. It starts false for each
     * worker instance, so any other path makes doWork report failure.
     */
    private var downloadSucceeded = false
    private val scope: CoroutineScope
    private val notificationBuilder: NotificationCompat.Builder
    private val apiClient: RetrofitClient
    init {
        // The scope uses the worker's own coroutine context, so the async download runs under the
        // worker's job.
        scope = CoroutineScope(coroutineContext)
        // The channel id "Job progress" must match the channel created in doWork, or the
        // notification has no channel on API 26+.
        notificationBuilder = NotificationCompat.Builder(applicationContext, "Job progress")
            .apply {
                setSmallIcon(R.drawable.ic_image_upload_icon)
                setContentTitle("Downloading image")
            }

        apiClient = RetrofitClient(context)

        // getExternalFilesDir returns null when external storage is unavailable; the public DCIM
        // subfolder is then used instead.
        val baseDir = context.getExternalFilesDir("downloaded_zap_images")
        downloadDirectory = if (baseDir != null) {
            baseDir.path
        } else {
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM + File.separator + "Turnip_download_images"
            )
                .toString()
        }
    }


    override suspend fun doWork(): Result {
        Log.d("AssetDownloadWorker", "Start job")
        // Notification channels exist only from Android O. The channel is created only when the
        // manager exists and has no channel with this id yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager?.getNotificationChannel("Job progress") == null && notificationManager != null) {
                val channel = NotificationChannel("Job progress", "AssetDownloadWorker", NotificationManager.IMPORTANCE_LOW)
                notificationManager.createNotificationChannel(channel)
            }
        }
        imageUrl = inputData.getString("url")
        tag = inputData.getString("tag")
        notificationBuilder.setContentTitle("Downloading Image")

        val notification = notificationBuilder.build()
        // The foreground notification must be set before the long download starts.
        setForeground(ForegroundInfo(41, notification))


        //call coroutine to download image from url
        val job = scope.async {
            // A missing url becomes an empty string. Download failures are logged, and doWork
            // then returns failure.
            downloadAndSaveImage(imageUrl ?: "", tag)
        }
        // Exceptions are caught inside downloadAndSaveImage, so this await returns normally and
        // the flag alone decides the result.
        job.await()
        return if (downloadSucceeded) Result.success() else Result.failure()
    }

    private suspend fun downloadAndSaveImage(imageUrl: String,tag:String?) {

        try {
            Log.d("AssetDownloadWorker","download overlay")
            // Takes the extension from the URL's file name; "images/photo.png?size=2" gives "png".
            // A URL with no extension gives an empty string, which becomes "jpeg" further down.
            val imageUrlMod = MimeTypeMap.getFileExtensionFromUrl(imageUrl)

            Log.d("WorkerProgress","Sent 50")
            val responseWrapper = apiClient.apiService.downloadFile(imageUrl)
            val responseCode = responseWrapper.code()
            // Only 200 and 201 lead to a save. Every other code is only logged, so the flag stays
            // false.
            when (responseCode) {
                200, 201 -> {
                    val response = responseWrapper.body()
                    if (response != null) {
                        // An empty extension falls back to "jpeg", so "a/b?x=1" with tag "cat"
                        // saves as "cat.jpeg".
                        saveResponseBody(response, imageUrlMod.ifEmpty { "jpeg" },tag)
                    }
                    downloadSucceeded = true
                }

                400 -> {
                    try {
                        Log.e("ResponseHandler", "handleResponse: " + 400)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                401 -> {
                }

                else -> try {
                    Log.e("ResponseHandler", "handleResponse: " )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("Exception ", e.toString())
        }

    }

    private fun saveResponseBody(body: ResponseBody, extension: String,tag:String?) {
        // FileOutputStream replaces any existing file of the same name, so a repeated tag
        // overwrites the earlier download.
        val file = File(downloadDirectory, "$tag.$extension")

        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }

        Log.d("AssetDownloadWorker",file.absoluteFile.toString())
        val inputStream = body.byteStream()
        // The outer use closes the response body and the inner one closes the file, even if a read
        // or write throws midway.
        body.use { FileOutputStream(file).use { outputStream ->
            val buffer = ByteArray(4096)
            var len: Int
            while ((inputStream.read(buffer).also { len = it }) != -1) {
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
        } }


        // The scan has no completion callback, so the worker finishes without waiting for the
        // media index to update.
        MediaScannerConnection.scanFile(context, arrayOf(file.canonicalPath.toString()), arrayOf("image/*"), null)


    }
}
