/*
 * Downloads one image from the URL passed in the input data and stores it as "tag.extension" in
 * the app's external DCIM folder. doWork first creates the low-importance notification channel on
 * Android O and later if it is missing, then shows the notification through setForeground. It then
 * launches downloadAndSaveImage and joins it. After the join, doWork reads the downloadFailed flag
 * that the download sets when it throws. A finished save reports progress 100 and asks the media
 * scanner to index the file.
 */
package com.dravaro.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import api.ApiClient
import api.converter.DownloadResponseHandler
import gg.veldafen.android.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class ImageAssetDownloadWorker(private val appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    private var url: String? = null;
    private var tag: String? = null

    private val ioScope = CoroutineScope(coroutineContext)
    private val externalFilesDir =
        applicationContext.getExternalFilesDir(Environment.DIRECTORY_DCIM)
    private val notificationBuilder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL)
        .apply {
            setSmallIcon(R.drawable.ic_image_upload_icon)
            setContentTitle("Downloading overlays")
        }
    private val downloader = ApiClient(appContext);
    private var downloadFailed = false

    override suspend fun doWork(): Result {
        Log.d("AssetDownloadWorker", "Start job")
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager?.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
                notificationManager?.createNotificationChannel(
                    NotificationChannel(NOTIFICATION_CHANNEL, "AssetDownloadWorker", NotificationManager.IMPORTANCE_LOW)
                )
            }
        }

        url = inputData.getString(PARAM_URL)
        tag = inputData.getString(PARAM_TAG)
        notificationBuilder.setContentTitle("Downloading Overlay")
        // The worker is moved to the foreground before any bytes are fetched, so the notification
        // is up for the whole download.
        setForeground(
            ForegroundInfo(
                OVERLAY_IMAGE_DOWNLOAD_ID,
                notificationBuilder.build(),
            )
        )
        // The download is launched and awaited, so doWork reports failure when the
        // download throws.
        ioScope.launch {
            downloadAndSaveImage(galleryItem = url.orEmpty(), tag = tag);
        }.join()
        // downloadFailed is read only after join, so its value is final here.
        return if (downloadFailed) Result.failure() else Result.success()
    }


    suspend fun downloadAndSaveImage(galleryItem: String, tag: String?) {
        try {
            Log.d("AssetDownloadWorker", "download overlay")
            // This is the file extension, not a MIME type; for example, ".../overlay.png?v=2"
            // yields "png".
            val mimeType = MimeTypeMap.getFileExtensionFromUrl(galleryItem)
            Log.d("WorkerProgress", "Sent 50")
            // The query string is cut off before fetching, so "a.png?v=2" fetches "a.png".
            val response = DownloadResponseHandler(downloader.fetchRaw(galleryItem.split("?")[0])).handleResponse(appContext)
            // A null body skips the save without setting downloadFailed, so doWork still returns
            // success.
            response?.apply {
                saveImageToDevice(this, mimeType, tag)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("Exception ", e.toString())
            downloadFailed = true
        }
    }

    @WorkerThread
    suspend fun saveImageToDevice(body: ResponseBody, extension: String, name: String?) {
        // With tag "frame" and extension "png" the file is "frame.png"; a null tag gives
        // "null.png".
        val outputFile = File(externalFilesDir, "$name.$extension")
        val bytes = ByteArray(4096)
        var read = 0
        val inp = body.byteStream()

        if (!outputFile.parentFile.exists()) {
            outputFile.parentFile.mkdirs();
        }

        Log.d("AssetDownloadWorker", outputFile.absoluteFile.toString())

        // body.use closes the response and its stream; the loop copies 4096-byte chunks until read
        // returns -1.
        body.use { outputFile.outputStream().use { out ->
            while (inp.read(bytes).also { read = it }!= -1) {
                out.write(bytes, 0, read)
            }
            out.flush()
        } }
        val workProgress= workDataOf("work_type" to "image", "Progress" to 100,);
        setProgress(workProgress)

        MediaScannerConnection.scanFile(appContext, arrayOf(outputFile.canonicalPath.toString()), arrayOf("image/*"), null);
    }

    companion object {
        const val NOTIFICATION_CHANNEL = "Job progress";
        const val PARAM_URL = "url"
        const val PARAM_TAG = "tag"
        /**
         * Notification id shared by every foreground notification this worker posts.
         */
        const val OVERLAY_IMAGE_DOWNLOAD_ID = 41
    }
}
