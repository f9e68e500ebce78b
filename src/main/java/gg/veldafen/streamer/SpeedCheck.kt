/*
 * Starts a network speed test after first scheduling periodic progress reports on a single-thread
 * executor, unless the interval is -1 or reporting is already on.
 */
package gg.veldafen.streamer

import upload.ProgressReportTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

suspend fun speedCheck(viewModel: StreamerSharedViewModel) {
    val speedTestTask = viewModel.speedTestTask
    val speedTester = speedTestTask.speedTester
    val reportInterval = speedTestTask.reportInterval

    // Start periodic reporting unless disabled or already running
    if (reportInterval != -1 && !speedTester.isReporting) {
        val executor = speedTester.reportExecutor
        if (executor == null || executor.isShutdown) {
            speedTester.reportExecutor = Executors.newScheduledThreadPool(1)
        }
        // The first report fires after one full interval, so an interval of 500 gives reports at
        // 500 ms, 1000 ms and so on.
        speedTester.reportExecutor.scheduleAtFixedRate(
            ProgressReportTask(speedTestTask),
            reportInterval.toLong(),
            reportInterval.toLong(),
            TimeUnit.MILLISECONDS
        )
        speedTester.isReporting = true
    }
    speedTester.startSpeedTest(1000000, "http://ipv4.ikoula.testdebit.info/")
}
