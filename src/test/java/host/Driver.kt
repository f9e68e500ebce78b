package host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.NetworkCapabilities
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/**
 * Does the host's part for the app under Robolectric: starts activities as the system would
 * (following every startActivity), lets the main looper and background work run, and reads and
 * works the shown screen (views by id name or text).
 */
class Driver {
    private val controllers = ArrayList<ActivityController<out Activity>>()

    val activity: Activity? get() = controllers.lastOrNull()?.get()

    /** The last activity that the app started, whether or not it could be started here. */
    var lastStarted: Intent? = null

    /** Every activity that the app started, by class name, oldest first. */
    val started = ArrayList<String>()

    /** What the app's threads threw and nobody caught: on a device each ends the process; here the test fails at close(). */
    private val crashes = java.util.Collections.synchronizedList(ArrayList<Throwable>())

    fun launch(intent: Intent): Activity {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // a new process: the lifecycle library keeps no view-model factory made for an earlier test's application
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        startProviders()
        // a device has an id; Robolectric's has none until one is set
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null)
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        val name = intent.component?.className ?: error("no component in $intent")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        controllers += Robolectric.buildActivity(cls, intent).setup()
        return activity!!
    }

    /**
     * What a device has and Robolectric leaves unset: the app runs in its default process (named after
     * the package; WorkManager runs work only there) and on a validated network (work with a network
     * constraint waits for one).
     */
    private fun deviceState() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.processName = app.packageName
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // A new process starts WorkManager for its app and fetches Remote Config; every test here runs in one process.
        val work = (app as androidx.work.Configuration.Provider).workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, work, WorkManagerTaskExecutor(work.taskExecutor)))
        val fetch = config.RemoteConfigUtil.remoteConfig!!.fetchAndActivate()
        settle(5000) { fetch.isComplete }
    }

    private var providersStarted = false

    /** The system creates the manifest's content providers before the app's first activity; Robolectric leaves it to the host. */
    private fun startProviders() {
        if (providersStarted) return
        providersStarted = true
        deviceState()
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(provider.name) as Class<android.content.ContentProvider>
            Robolectric.buildContentProvider(cls).create(provider)
        }
    }

    /** The activity that the manifest names MAIN/LAUNCHER. */
    fun launchLauncher(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        return launch(intent)
    }

    /**
     * Runs the main looper and waits for background work for up to [ms], starting each activity
     * that was started and dropping each that finished; returns early once the screen is still and
     * [until] holds (work that answers later, off the looper, keeps it waiting up to [ms] of real time).
     */
    fun settle(ms: Long = 4000, until: () -> Boolean = { true }) {
        val end = SystemClock.uptimeMillis() + ms
        val realEnd = System.currentTimeMillis() + ms
        var last = ""
        var stillSince = System.currentTimeMillis()
        while (SystemClock.uptimeMillis() < end &&
            (System.currentTimeMillis() < stillSince + 700 || (!until() && System.currentTimeMillis() < realEnd))) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null && next.component != null &&
                next.component!!.packageName == RuntimeEnvironment.getApplication().packageName) {
                lastStarted = next
                started += next.component!!.className
                runCatching { launch(next) }.onFailure { System.err.println("could not start $next: $it") }
                stillSince = System.currentTimeMillis()
            }
            val finished = controllers.filter { it.get().isFinishing }
            finished.forEach { runCatching { it.pause().stop().destroy() } }
            controllers.removeAll(finished.toSet())
            val now = screen()
            if (now != last) {
                last = now
                stillSince = System.currentTimeMillis()
            }
            Thread.sleep(40)
        }
    }

    /** Every window's root view, bottom to top (activity, then dialogs and sheets). */
    @Suppress("UNCHECKED_CAST")
    fun roots(): List<View> {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val global = wmg.getMethod("getInstance").invoke(null)
        val field = wmg.getDeclaredField("mViews").apply { isAccessible = true }
        return (field.get(global) as List<View>).filter { it.isShown }
    }

    fun views(): List<View> = roots().flatMap { flatten(it) }.filter { it.isShown }

    private fun flatten(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { flatten(v.getChildAt(it)) } else emptyList()

    fun idName(v: View): String? =
        if (v.id == View.NO_ID || v.id == 0) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** The shown screen, one visible view with an id or a text a line. */
    fun screen(): String {
        val sb = StringBuilder()
        sb.append("== ").append(activity?.javaClass?.name ?: "(no activity)").append('\n')
        for (root in roots()) {
            for (v in flatten(root)) {
                if (!v.isShown) continue
                val id = idName(v)
                val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
                    ?: (v as? TextView)?.hint?.toString()?.takeIf { it.isNotBlank() }?.let { "($it)" }
                    ?: v.contentDescription?.toString()?.takeIf { it.isNotBlank() }?.let { "[$it]" }
                if (id == null && text == null) continue
                sb.append(v.javaClass.simpleName)
                if (id != null) sb.append(" #").append(id)
                if (text != null) sb.append(" \"").append(text.replace('\n', ' ')).append('"')
                sb.append('\n')
            }
        }
        return sb.toString()
    }

    fun find(idOrText: String): View? {
        val shown = views().reversed()
        return shown.firstOrNull { idName(it) == idOrText }
            ?: shown.firstOrNull { (it as? TextView)?.text?.toString().equals(idOrText, true) }
            ?: shown.firstOrNull { it.contentDescription?.toString().equals(idOrText, true) }
            ?: shown.firstOrNull { (it as? TextView)?.text?.toString()?.contains(idOrText, true) == true }
    }

    fun tap(idOrText: String): Boolean {
        var v: View? = find(idOrText) ?: return false
        while (v != null && !v.isClickable) v = v.parent as? View
        return v?.performClick() ?: false
    }

    fun type(id: String, text: String): Boolean {
        val v = find(id) as? EditText ?: return false
        v.requestFocus()
        v.setText(text)
        v.setSelection(text.length)
        return true
    }

    fun back() {
        val top = roots().lastOrNull()
        val handled = top != null &&
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) &&
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        if (!handled) activity?.onBackPressed()
    }

    /** Draws every shown window, bottom to top, into a PNG (needs GraphicsMode NATIVE). */
    fun shot(file: File): File {
        val all = roots()
        val base = activity?.window?.decorView ?: all.first()
        val w = maxOf(base.width, 1)
        val h = maxOf(base.height, 1)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (root in all) {
            canvas.save()
            // windows smaller than the screen (dialogs, sheets) are drawn centred
            canvas.translate(((w - root.width) / 2).toFloat(), ((h - root.height) / 2).toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun close() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }

    /** The app's services that startService started, each created once as the system would, by class name. */
    val services = LinkedHashMap<String, org.robolectric.android.controller.ServiceController<out android.app.Service>>()

    /**
     * Delivers every startService intent of the app's own package to its service (created on its first
     * intent, kept while it runs, dropped once it stops itself), then settles; returns the intents delivered.
     */
    fun runServices(ms: Long = 2000): List<Intent> {
        val app = RuntimeEnvironment.getApplication()
        val delivered = ArrayList<Intent>()
        while (true) {
            val next = shadowOf(app).nextStartedService ?: break
            val name = next.component?.className ?: continue
            if (next.component!!.packageName != app.packageName) continue
            @Suppress("UNCHECKED_CAST")
            val controller = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, next).create()
            }
            controller.withIntent(next).startCommand(0, delivered.size + 1)
            delivered += next
            if (shadowOf(controller.get()).isStoppedBySelf) services.remove(name)?.destroy()
        }
        settle(ms)
        return delivered
    }

    /** Hands [intent] to the top activity as the system does when a link reaches the running app (onNewIntent), then settles. */
    fun newIntent(intent: Intent) {
        controllers.last().newIntent(intent)
        settle()
    }

    /** The app's crashes so far, taken off the list: for a test whose job is what the app does after a crash. */
    fun takeCrashes(): List<Throwable> = synchronized(crashes) { crashes.toList().also { crashes.clear() } }

    /** The newest open activity of class [cls] (one that started another and waits for its result, say), or null. */
    fun <T : Activity> activityOf(cls: Class<T>): T? = controllers.map { it.get() }.filterIsInstance(cls).lastOrNull()
}
