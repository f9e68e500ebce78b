/*
 * Builds each heartbeat from values read fresh from the auth preferences and the device's
 * android_id setting, and sends it through the RoomMessenger found in ServiceRegistry. Because it
 * implements the suspending function type, an instance can be passed directly as a coroutine
 * block, for example to launch on RoomJobManager.scope.
 */
package rooms.job

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.example.tunrip_mqtt.data.HeartBeatData
import com.example.tunrip_mqtt.data.ProfileData
import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomRxBus
import gg.veldafen.auth.util.AuthPrefsUtil
import app.registry.ServiceRegistry
import mqtt.RoomMessenger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Sends a room heartbeat, then waits [RoomJobManager.heartBeatIntervalMs],
 * for as long as the launching scope stays active.
 */
class RoomHeartBeatJob(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Log.d(RoomJobManager.TAG, "emitRoomHeartBeat started with delay interval:${RoomJobManager.heartBeatIntervalMs}")
        while (true) {
            // The loop stops on its own only when the scope's Job is no longer active; a scope
            // with no Job relies on delay throwing CancellationException instead.
            val job: Job? = scope.coroutineContext[Job]
            if (job != null && !job.isActive) {
                return
            }
            Log.d(RoomJobManager.TAG, "emitRoomHeartBeat iteration")
            val latestEvent = RoomRxBus.getLatest()
            if (latestEvent is RoomEvent) {
                latestEvent.isJoined
            }
            // With no messenger registered, this beat is skipped, but the loop still waits and
            // tries again on the next pass.
            val messenger: RoomMessenger? = ServiceRegistry.getService<RoomMessenger>(RoomMessenger::class.java)
            if (messenger != null) {
                val primaryClubName: String = AuthPrefsUtil.getPrimaryClubName()
                val accessToken: String = AuthPrefsUtil.getAccessToken()
                val userId: String = AuthPrefsUtil.getUserId()
                val remote = ProfileData(
                    AuthPrefsUtil.getPrimaryClub(),
                    AuthPrefsUtil.getPrimaryClubName(),
                    null
                )
                val androidId: String = Settings.Secure.getString(context.contentResolver, "android_id")
                messenger.sendHeartBeat(
                    context, primaryClubName, accessToken, HeartBeatData(
                        "home",
                        userId,
                        remote,
                        androidId,
                        null
                    )
                )
            }
            // The first beat goes out at once. The interval is fixed when RoomJobManager loads: a
            // remote value of 0, or none at all, gives 5000 ms.
            delay(RoomJobManager.heartBeatIntervalMs)
        }
    }
}
