package services

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * Debian's mosquitto (the MQTT broker that the app and the backend stand-in share) on a free
 * loopback port, for one test or run: `mosquitto -c FILE` with the lines
 * `listener PORT localhost`, `allow_anonymous true`, `persistence false`.
 */
class Broker private constructor(private val process: Process, val port: Int, private val dir: File) : AutoCloseable {
    val uri: String get() = "tcp://localhost:$port"

    override fun close() {
        process.destroy()
        if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly()
        dir.deleteRecursively()
    }

    companion object {
        fun start(): Broker {
            val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            val dir = Files.createTempDirectory("mosquitto").toFile()
            val conf = File(dir, "mosquitto.conf")
            conf.writeText("listener $port localhost\nallow_anonymous true\npersistence false\n")
            val log = File(dir, "mosquitto.log")
            val exe = System.getProperty("turnip.mosquitto", "/usr/sbin/mosquitto")
            val process = ProcessBuilder(exe, "-c", conf.path).redirectErrorStream(true).redirectOutput(log).start()
            val deadline = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < deadline) {
                if (!process.isAlive) break
                try {
                    Socket("localhost", port).close()
                    return Broker(process, port, dir)
                } catch (e: java.io.IOException) {
                    Thread.sleep(50)
                }
            }
            process.destroyForcibly()
            throw IllegalStateException("mosquitto did not start on port $port: " + log.readText())
        }
    }
}
