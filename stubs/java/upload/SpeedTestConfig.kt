// Stand-in for the upload speed-test library the streamer setup calls (not served): it sends nothing
// over the network and reports no progress, so callers keep their screen-based quality pick.
package upload

import listener.UploadCallback
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class SpeedTestConfig {
    val listeners = mutableListOf<UploadCallback>()
    /** Milliseconds between progress reports; -1 turns periodic reports off. */
    var reportInterval = -1
    val speedTester = SpeedTester(this)

    class SpeedTester(private val config: SpeedTestConfig) {
        var isReporting = false
        var reportExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

        fun startSpeedTest(size: Int, uri: String) {
            config.listeners.forEach { it.onStart(); it.onComplete() }
        }
    }
}

class UploadProgress(val bytesSent: Long)

/** Periodic progress report; the stand-in has no transfer to report on. */
class ProgressReportTask(private val config: SpeedTestConfig) : Runnable {
    override fun run() {}
}
