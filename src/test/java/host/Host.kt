package host

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowImageReader
import services.Services
import java.io.File

/**
 * The start command: starts the stand-ins, launches the app's MAIN/LAUNCHER activity under
 * Robolectric, prints the screen, writes a screenshot, then takes commands from standard input,
 * one a line (README lists them), printing the screen after each, until quit or the app closes.
 */
object Host {
    @JvmStatic
    fun main(args: Array<String>) {
        val services = Services().apply { before() }
        println("backend stand-in at ${services.backend.url()}, MQTT broker at ${services.broker.uri}")
        // Remote Config set before the launch, whose fetch reads it: REMOTE_CONFIG, a JSON object as PUT /remote-config takes
        System.getenv("REMOTE_CONFIG")?.let { json -> (java.net.URL(services.backend.url() + "/remote-config").openConnection() as java.net.HttpURLConnection)
            .run { requestMethod = "PUT"; doOutput = true; outputStream.use { it.write(json.toByteArray()) }; println("REMOTE_CONFIG: HTTP $responseCode") } }
        // the onboarding version that the stand-in's pre-board hands out for the run: ONBOARDING_VERSION
        System.getenv("ONBOARDING_VERSION")?.let { services.backend.store.settings["onBoardingVersion"] = it }
        val result = JUnitCore.runClasses(HostSession::class.java)
        result.failures.forEach { println(it.trace) }
        services.after()
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

const val COMMANDS = "tap ID-or-text [N] | hold ID-or-text [N] | type ID [N] text | enter ID | slide ID VALUE | wait MS | allow | " +
    "pick FILE | camera FILE | google ACCOUNT | facebook ACCOUNT | link URI | push KEY=VALUE ... | install PACKAGE [LABEL] | " +
    "turn land|port | contact NAME NUMBER | update VERSION DAYS PRIORITY | back | scroll ID up|down|left|right | launcher | shot FILE | quit"

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [Camera.Sensor::class, ShadowImageReader::class, Camera.Planes::class])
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
            when (line.substringBefore(' ')) {
                "quit" -> break
                "shot" -> {
                    val file = File(line.substringAfter(' ', "").ifEmpty { "target/screenshots/shot.png" })
                    println(driver.command("shot $file") ?: "screenshot: $file")
                    continue
                }
            }
            val problem = driver.command(line)
            if (problem?.startsWith("unknown command") == true) {
                println("commands: $COMMANDS")
                continue
            }
            problem?.let { println(it) }
            driver.takeOpened().forEach { println("opened outside the app: $it") }
            if (driver.activity == null && driver.services.isEmpty()) {
                println("the app has closed")
                break
            }
            print(driver.screen())
        }
        driver.close()
    }
}
