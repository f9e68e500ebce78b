package com.dravaro.ui.club

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import gg.veldafen.android.fcm.service.TurnipFCMService
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Where the club and profile jobs (part P10) start: a backend stand-in of their own and the app on this device. */
abstract class ClubFixture {
    protected lateinit var backend: Backend
    protected val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    /** Runs the app's timers (debounces, delayed navigation, layout passes) on the looper's clock until [until] holds (at most ~8 s). */
    protected fun pass(until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(30)
            if (it >= 6 && until()) return
        }
    }

    protected fun profileOf(user: Map<String, Any>) = backend.store.clubs.values.first { it["userId"] == user["_id"] }

    protected fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /** The push that opens [profile] (as "followed you" ones do), tapped. */
    protected fun openFromPush(profile: Any?) {
        val push = Robolectric.buildService(TurnipFCMService::class.java).create().get()
        push.onMessageReceived(RemoteMessage.Builder("sender@fcm").setMessageId("m2")
            .addData("title", "bob das").addData("description", "followed you")
            .addData("action", "openProfile").addData("profileId", profile as String).build())
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        driver.settle(5000) { notifications.allNotifications.any { it.contentIntent != null } }
        notifications.allNotifications.first { it.contentIntent != null }.contentIntent.send()
        // the profile is shown once its name is (the app opens it 500 ms later; a loaded machine answers late)
        val name = backend.store.clubs[profile]!!["name"]
        val shown = { (driver.find("clubName") as? TextView)?.text?.toString() == name }
        val end = System.currentTimeMillis() + 20000
        do { driver.settle(1000); pass(shown) } while (!shown() && System.currentTimeMillis() < end)
    }
}
