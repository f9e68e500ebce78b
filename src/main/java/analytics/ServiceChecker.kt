package analytics

import android.app.ActivityManager
import android.content.Context
import gg.veldafen.streamer.service.StreamService

/** Whether the app's stream service is running in this process. */
object ServiceChecker {
    @Suppress("DEPRECATION")
    fun isStreamServiceRunning(context: Context?): Boolean {
        val manager = context?.getSystemService(ActivityManager::class.java) ?: return false
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == StreamService::class.java.name }
    }
}
