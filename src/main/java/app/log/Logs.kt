/*
 * A logging fan-out: every call made through the shared Logs.logger is relayed, in array order, to
 * each Logger2 currently held in the loggers array. Registration works by assigning a whole new
 * array to loggers, and each call reads whatever array is current. While the array is empty, which
 * is how it starts, every log call does nothing.
 */
package app.log

import org.eclipse.paho.client.mqttv3.MqttException

object Logs {

    val logger = FanOutLogger()

    abstract class Logger2 {

        abstract fun info(message: String?, vararg args: Any?)

        abstract fun error(exception: MqttException?, message: String?, vararg args: Any?)

        abstract fun warn(message: String?, vararg args: Any?)

        abstract fun debug(vararg args: Any?)
    }

    // Forwards every call to all registered loggers.
    class FanOutLogger : Logger2()  {

        override fun info(message: String?, vararg args: Any?) {
            for (logger in loggers) {
                logger.info(message, *args)
            }
        }

        override fun error(exception: MqttException?, message: String?, vararg args: Any?) {
            for (logger in loggers) {
                logger.error(exception, message, *args)
            }
        }

        override fun warn(message: String?, vararg args: Any?) {
            for (logger in loggers) {
                logger.warn(message, *args)
            }
        }

        override fun debug(vararg args: Any?) {
            for (logger in loggers) {
                logger.debug(*args)
            }
        }
    }

    /**
     * Volatile, so an array assigned on one thread is seen by the fan-out loops on other threads.
     */
    @Volatile
    var loggers = emptyArray<Logger2>()
}
