/*
 * Times each RefreshEarningsAction through the nested listener. onApiStart stores the start time
 * keyed by the action and logs the formatted action. onApiEnd removes that time and logs the
 * formatted result with the elapsed milliseconds.
 */
package app.api.logging

import ik.RefreshEarningsAction
import ik.format

class ApiTimingLogger(logger: UploadResultListener) {

    val timingListener = ApiTimingListener(logger)

    class ApiTimingListener(private val logger: UploadResultListener) :
        RefreshEarningsAction.Listener {

        private val startTimes: MutableMap<RefreshEarningsAction, Long> = mutableMapOf()

        override fun onApiStart(api: RefreshEarningsAction) {
            val startTime = System.currentTimeMillis()
            startTimes[api] = startTime
            logger.onDone()
            logger.onResult(api.format(false).toString())
        }

        override fun onApiEnd(api: RefreshEarningsAction, result: RefreshEarningsAction.Result) {
            // Removing the entry keeps the map from growing. An action that never started gives a
            // null here, which is logged as "null milliseconds".
            val elapsedTime = startTimes.remove(api)?.let { System.currentTimeMillis() - it }
            logger.onDone()
            logger.onResult("${result.format(false)} ($elapsedTime milliseconds)")
        }
    }
}
