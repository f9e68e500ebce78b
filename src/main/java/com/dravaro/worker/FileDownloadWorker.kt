package com.dravaro.worker

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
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

    /**
     * Reads a FileChatMessageData from the snapshot; a missing or unmappable value gives null, so
     * the download gets an empty URL and a generated name.
     */
    val fileDataValueEventListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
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
        override fun onCancelled(error: DatabaseError) = Unit
    }

    /**
     * A null snapshot value reaches downloadImage as an empty URL.
     */
    val imageDataValueEventListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            val data = snapshot.getValue(ImageChatMessageData::class.java)
            ioScope.launch {
                downloadImage(data?.imageUrl.orEmpty())
            }
        }

        override fun onCancelled(error: DatabaseError) = Unit
    }

    override suspend fun doWork(): Result {
        return Result.success()
    }

    private suspend fun downloadAndSaveFile(url: String, name: String) {
    }

    private suspend fun downloadImage(url: String) {
    }
}
