package rooms.job

import com.dravaro.util.RoomRemoteConfigHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Holds the shared scope and job map for room background jobs. The heartbeat interval is read
 * once, when the companion object is first loaded.
 */
class RoomJobManager {
    companion object {
        val TAG: String = RoomJobManager::class.java.canonicalName

        // Room jobs run on their own single-threaded dispatcher.
        val scope = CoroutineScope(
            Executors.newSingleThreadExecutor().asCoroutineDispatcher() + SupervisorJob()
        )
        /**
         * Keyed by job type, so at most one job per type is kept; putting a second replaces the
         * first.
         */
        val jobs = ConcurrentHashMap<JobType, Job>()

        // Falls back to 5 seconds when the remote value is missing or not positive.
        val heartBeatIntervalMs: Long =
            RoomRemoteConfigHelper.getLongValue("room_heart_beat_interval")
                ?.let { if (it > 0) it else 5000L } ?: 5_000L
    }

    enum class JobType {
        HEART_BEAT
    }
}
