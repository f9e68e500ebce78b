/*
 * Sends upload progress to the worker's status on the main thread, launched in the worker's scope.
 * A failure clears the shared keepUploading flag, which other holders of the same Ref can see.
 */
package app.zap.upload

import app.upload.FileUploadBody
import com.dravaro.ui.zap.worker.UploadZapWorker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Gives back progress when we receive them
class UploadProgressListener(private val worker: UploadZapWorker, private val keepUploading: Ref.BooleanRef) : FileUploadBody.ProgressListener {
    override fun onProgress(progress: Int) {
        worker.scope.launch {
            withContext(Dispatchers.Main) {
                worker.postUploadStatus(progress)
            }
        }
    }

    override fun onFailure() {
        keepUploading.element = false
    }
}
