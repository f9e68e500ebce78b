package com.example.turnip_media_creator.view.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Where the zap creation jobs start: a signed-in user on Home, on a device that is online, with its create button. */
class CreatorFixture(val backend: Backend, val driver: Driver) {
    private val app get() = RuntimeEnvironment.getApplication()
    lateinit var home: Activity
    lateinit var user: Map<String, Any>

    init {
        // as on a device, the app's process carries its package name (WorkManager runs work only there)
        app.applicationInfo.processName = app.packageName
        // the device is online (the upload's network constraint asks it)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    /** Home, then its create button: the creator opens once the covers are downloaded. */
    fun openCreator(): MediaCreatorActivity {
        user = driver.launchSignedIn(backend, "zaps" to true)
        home = driver.activity!!
        val dcim = app.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!
        driver.settle(8000) { dcim.listFiles().orEmpty().size == backend.store.covers.size }
        assertTrue(driver.tap("create_fab"))
        driver.settle()
        return driver.activity as MediaCreatorActivity
    }

    /** Taps a button that ignores taps coming sooner than some time after the last (as a person's do). */
    fun tapAfterAWhile(idOrText: String, n: Int = 0): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return driver.tap(idOrText, n)
    }

    /** Taps the cover at [position] of the Covers tab's list. */
    fun tapCover(position: Int) {
        assertTrue(tapAfterAWhile("asset_image", position))
        driver.settle()
    }

    /** The Camera tab's gallery icon, then the system's part: the gallery picker answers with a photo. */
    fun pickFromGallery() {
        assertTrue(tapAfterAWhile("gallery_icon"))
        driver.settle()
        driver.allow()
        driver.settle()
        val file = File(app.cacheDir, "picked.png")
        val bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(driver.screen(), driver.pick(file))
        driver.settle()
    }

    fun editor() = driver.activity as CustomPhotoEditorActivity
}
