package analytics

import android.util.Log

/** Debug logging of the streaming pipeline. */
object DebugLog {
    private const val TAG = "StreamDebug"
    fun logDebug(message: String) { Log.d(TAG, message) }
    fun logInfo(message: String) { Log.i(TAG, message) }
    fun logTrace(message: String) { Log.v(TAG, message) }
}
