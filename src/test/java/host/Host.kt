package host

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import services.Services
import java.io.File

/**
 * The start command: starts the stand-ins, launches the app's MAIN/LAUNCHER activity under
 * Robolectric, prints the screen, writes a screenshot, then takes commands from standard input,
 * one a line: tap ID-or-text | type ID text | back | shot FILE | quit.
 */
object Host {
    @JvmStatic
    fun main(args: Array<String>) {
        val services = Services().apply { before() }
        println("backend stand-in at ${services.backend.url()}, MQTT broker at ${services.broker.uri}")
        val result = JUnitCore.runClasses(HostSession::class.java)
        result.failures.forEach { println(it.trace) }
        services.after()
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostSession {
    @Test
    fun run() {
        val driver = Driver()
        driver.launchLauncher()
        driver.settle()
        print(driver.screen())
        println("screenshot: " + driver.shot(File(System.getProperty("host.shot", "target/screenshots/start.png"))))
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            val cmd = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "")
            when (cmd) {
                "quit" -> break
                "tap" -> if (!driver.tap(rest)) println("nothing to tap: $rest")
                "type" -> if (!driver.type(rest.substringBefore(' '), rest.substringAfter(' ', ""))) println("no text field: ${rest.substringBefore(' ')}")
                "back" -> driver.back()
                "shot" -> println("screenshot: " + driver.shot(File(rest.ifEmpty { "target/screenshots/shot.png" })))
                else -> {
                    println("commands: tap ID-or-text | type ID text | back | shot FILE | quit")
                    continue
                }
            }
            driver.settle()
            print(driver.screen())
        }
        driver.close()
    }
}
