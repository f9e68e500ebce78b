/*
 * Keeps one room heartbeat coroutine running while the owner is resumed. onResume checks the
 * HEART_BEAT entry in the shared RoomJobManager.jobs map. It launches a RoomHeartBeatJob in
 * RoomJobManager.scope only when that entry is missing or no longer active. onStop empties the map
 * and cancels every child of the scope's Job, so the next onResume starts a fresh heartbeat.
 */
package com.dravaro.appState

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import rooms.job.RoomHeartBeatJob
import rooms.job.RoomJobManager

class RoomLifecycleObserver(val context: Context) : DefaultLifecycleObserver {
    companion object {
        val TAG = LogTag::class.java.canonicalName
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {
        Log.d(TAG, "emitRoomHeartBeat started")
        val tag = RoomJobManager.TAG
        Log.d(tag, "emitRoomHeartBeat called")
        val type = RoomJobManager.JobType.HEART_BEAT
        val jobs = RoomJobManager.jobs
        val job = jobs[type]
        // A completed or cancelled job counts as absent, so a resume after onStop relaunches
        // instead of trusting a dead entry.
        if (job == null || !job.isActive) {
            Log.d(tag, "emitRoomHeartBeat job not present starting coroutine")
            jobs[type] = RoomJobManager.scope.launch { RoomHeartBeatJob(context)(this) }
        } else {
            Log.d(tag, "emitRoomHeartBeat Job already running")
        }
    }

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {
        Log.d(TAG, "emitRoomHeartBeat cancelled")
        Log.d(RoomJobManager.TAG, "emitRoomHeartBeat canceled")
        RoomJobManager.jobs.clear()
        // Only the children are cancelled, so the scope's own Job stays active and later launches
        // still run. Every child is cancelled, not just the heartbeat.
        val job: Job? = RoomJobManager.scope.coroutineContext[Job]
        if (job != null) {
            val iterator = job.children.iterator()
            while (iterator.hasNext()) {
                iterator.next().cancel()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {}

    // Only used to derive the log tag.
    class LogTag
}
