// Stand-in for the speed-test library's listener interface (library not served).
package listener

import upload.UploadProgress

interface UploadCallback {
    fun onStart()
    fun onProgress(progress: UploadProgress)
    fun onComplete()
}
