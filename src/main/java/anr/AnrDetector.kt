/*
 * Looks through the processes the ActivityManager reports in an error state for a not-responding
 * one with this app's uid. For each match it samples the main thread's current stack as a JSON
 * array of frame strings, builds a w6.a_2 from the process's short message and that string, and
 * calls its c(). lastStackTrace is kept between calls, so the same stack seen by consecutive
 * checks yields one report. Any throwable goes to z6.a_2.a instead of reaching the caller.
 */
package anr

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import org.json.JSONArray
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object AnrDetector {
    val uid: Int = Process.myUid()
    val scheduler: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()

    // For preventing duplicating reports
    var lastStackTrace = ""
    val task = g6.i_2(2)

    @JvmStatic
    fun checkProcessError(manager: ActivityManager) {
        if (z6.a_2.b(AnrDetector::class.java)) {
            return
        }
        try {
            // If there are any process in not responding state
            val processes: List<ActivityManager.ProcessErrorStateInfo>? =
                manager.processesInErrorState
            // ActivityManager returns null rather than an empty list when no process is in an
            // error state.
            if (processes != null) {
                for (process in processes) {
                    if (process.condition
                        != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                    ) {
                        continue
                    }
                    if (process.uid != uid) {
                        continue
                    }
                    // The stack is read from the live main thread at check time; it is not stored
                    // with the error state.
                    val mainThread: Thread = Looper.getMainLooper().getThread()

                    // Collect stack traces
                    val stackTrace: Array<StackTraceElement> =
                        mainThread.getStackTrace()
                    val stackArray = JSONArray()
                    for (line in stackTrace) {
                        stackArray.put(line.toString())
                    }
                    val stackTraceString: String = stackArray.toString()

                    // Check duplication
                    if (stackTraceString != lastStackTrace
                        && w6.e_2.d(mainThread)
                    ) {
                        // Updated only when both checks pass, so a stack that w6.e_2.d rejects can
                        // still be reported on a later call.
                        lastStackTrace = stackTraceString
                        val report =
                            w6.a_2(process.shortMsg, stackTraceString)
                        report.c()
                    }
                }
            }
        } catch (t: Throwable) {
            z6.a_2.a(AnrDetector::class.java, t)
        }
    }
}
