package host

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Looper
import android.os.SystemClock
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.util.Size
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AbsSeekBar
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.registry.ServiceRegistry
import appupdate2.AppUpdater
import appupdate2.InAppUpdater
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.slider.Slider
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File
import java.time.Duration

/**
 * Does the host's part for the app under Robolectric, as a device and a user's finger do: starts
 * activities as the system would (following every startActivity, handing a finished activity's result
 * back to the one that started it for a result), runs started services, lets the main looper and
 * background work run, keeps what the app asked the system or another app for (a permission, a picked
 * file, a sign-in) until the user answers it, and reads and works the shown screen (views by id name or text).
 */
class Driver {
    private companion object { const val STORE = "com.android.vending" }

    private val controllers = ArrayList<ActivityController<out Activity>>()

    val activity: Activity? get() = controllers.lastOrNull()?.get()

    /** The last activity of the app that the app started. */
    var lastStarted: Intent? = null

    /** Every activity of the app that the app started, by class name, oldest first. */
    val started = ArrayList<String>()

    /** Every screen outside the app that the app opened (a browser, a share sheet, a picker, the system's settings), oldest first. */
    val outside = ArrayList<Intent>()

    /** What the app's threads threw and nobody caught: on a device each ends the process; here the test fails at close(). */
    private val crashes = java.util.Collections.synchronizedList(ArrayList<Throwable>())

    /**
     * What the app asked for and waits on, the system's dialog or another app's screen: a runtime permission
     * ([permissions]), or a screen outside the app ([intent], answered to [caller] under [requestCode] when started for a result).
     */
    private class Ask(val caller: Activity, val intent: Intent?, val requestCode: Int, val permissions: Array<String>? = null)

    private val asks = ArrayList<Ask>()

    /** The app's own activities that were started for a result, with the start that their result answers. */
    private val resultFor = java.util.IdentityHashMap<Activity, Ask>()
    private val seenPermissionRequests = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<ShadowActivity.PermissionsRequest, Boolean>())

    private val app get() = RuntimeEnvironment.getApplication()

    // a view's legacy animation steps in the frames drawn (passTime) and its end reaches the view (View.onAnimationEnd), as on a
    // device; Robolectric's own runner steps it apart from drawing and never tells the view (a pull to refresh never refreshed)
    init { org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true) }

    /** The device's store, Play's own fake: its update screen (an ask) waits for `allow` (update) or `back`. */
    val store = object : FakeAppUpdateManager(app) {
        override fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int) =
            super.startUpdateFlowForResult(info, type, activity, requestCode).also { if (it) activity.startActivityForResult(Intent().setPackage(STORE), requestCode) }
    }
    private fun isStore(intent: Intent?) = intent?.`package` == STORE

    fun launch(intent: Intent): Activity {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        startProcess()
        val name = intent.component?.className ?: error("no component in $intent")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        controllers += Robolectric.buildActivity(cls, intent).setup()
        return activity!!
    }

    private var processStarted = false

    /** The content that the device's pickers hand out. */
    private lateinit var picker: Picker

    /**
     * A new process, as the system starts it before the app's first activity: library and app state kept
     * process-wide from an earlier test's application is dropped, the device is set up, and the
     * manifest's content providers are created.
     */
    private fun startProcess() {
        if (processStarted) return
        processStarted = true
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        com.google.mlkit.common.sdkinternal.MlKitContext::class.java.declaredFields
            .filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == com.google.mlkit.common.sdkinternal.MlKitContext::class.java }
            .forEach { it.isAccessible = true; it.set(null, null) }
        // the app's room bus (a process-wide BehaviorSubject) keeps no room that an earlier test's process joined
        com.dravaro.service.event.RoomRxBus.post(Unit)
        // nor does the RTC stand-in's channel list keep an earlier test's engines (their callbacks reached that test's services)
        (rtcstandin.LocalRtcEngine::class.java.getDeclaredField("CHANNELS").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        deviceState()
        trackStates()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty().sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(provider.name) as Class<android.content.ContentProvider>
            Robolectric.buildContentProvider(cls).create(provider)
        }
    }

    /**
     * What a device has and Robolectric leaves unset: an id, the app's default process (named after the
     * package; WorkManager runs work only there), a validated network (work with a network constraint
     * waits for one), a back camera, an AAC encoder (Robolectric makes video encoders by type), the public
     * folders (DCIM ...) in the external storage root, a contacts provider, an app that views files and [store] as
     * the store of app updates.
     */
    private fun deviceState() {
        val resolver = app.contentResolver
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null)
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        app.applicationInfo.processName = app.packageName
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(640, 480)).addOutputSize(Size(1280, 960)).build())
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.device.aac.encoder").setIsEncoder(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2)).build()).build())
        ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath())
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        picker = Robolectric.setupContentProvider(Picker::class.java, Picker.AUTHORITY)
        val viewer = ComponentName("viewer.app", "viewer.app.Open")
        shadowOf(app.packageManager).run { addActivityIfNotPresent(viewer)
            addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("*/*") }) }
        // the app's update service, made at its start, reaches the store through Play's library: here the fake
        ServiceRegistry.register(InAppUpdater(app, store), AppUpdater::class.java)
        // A new process starts WorkManager for its app and fetches Remote Config; every test here runs in one process.
        val work = (app as androidx.work.Configuration.Provider).workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, work, WorkManagerTaskExecutor(work.taskExecutor)))
        val fetch = config.RemoteConfigUtil.remoteConfig!!.fetchAndActivate()
        settle(5000) { fetch.isComplete }
    }

    /** The activity that the manifest names MAIN/LAUNCHER. */
    fun launchLauncher(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        return launch(intent)
    }

    /**
     * Runs the main looper and waits for background work for up to [ms], doing the system's part as it
     * goes (see [systemStep]); returns early once the screen is still and [until] holds (work that answers
     * later, off the looper, keeps it waiting up to [ms] of real time).
     */
    fun settle(ms: Long = 4000, until: () -> Boolean = { true }) {
        val end = SystemClock.uptimeMillis() + ms
        val realEnd = System.currentTimeMillis() + ms
        var last = ""
        var stillSince = System.currentTimeMillis()
        while (SystemClock.uptimeMillis() < end &&
            (System.currentTimeMillis() < stillSince + 700 || (!until() && System.currentTimeMillis() < realEnd))) {
            shadowOf(Looper.getMainLooper()).idle()
            if (systemStep()) stillSince = System.currentTimeMillis()
            val now = screen()
            if (now != last) {
                last = now
                stillSince = System.currentTimeMillis()
            }
            Thread.sleep(40)
        }
    }

    /**
     * The system's part, once: the next activity that the app started is started (or, outside the app, kept
     * as an ask when started for a result), started services get their intents, a permission request
     * becomes the system's dialog, a finished activity is dropped and its result handed to the activity
     * that started it for one, and a camera preview's surface becomes available. True if anything happened.
     */
    private fun systemStep(): Boolean {
        var acted = runStartedServices()
        val next = shadowOf(app).nextStartedActivity
        if (next != null) {
            startedByApp(next)
            acted = true
        }
        for (c in controllers.toList()) {
            val request = shadowOf(c.get()).lastRequestedPermission ?: continue
            if (seenPermissionRequests.add(request)) askPermissions(c.get(), request)
        }
        val finished = controllers.filter { it.get().isFinishing }
        for (c in finished) {
            runCatching { c.pause().stop().destroy() }
            controllers.remove(c)
            val ask = resultFor.remove(c.get())
            if (ask != null && !ask.caller.isDestroyed)
                shadowOf(ask.caller).receiveResult(ask.intent, shadowOf(c.get()).resultCode, shadowOf(c.get()).resultIntent)
            acted = true
        }
        asks.removeAll { it.caller.isDestroyed }
        return acted or Camera.previewsAvailable(views())
    }

    /** The screens that the served sign-in SDKs open in the app's process: the user answers them ([google], [facebook]) or goes [back]. */
    private val sdkScreens = setOf("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", "com.facebook.FacebookActivity")

    private fun startedByApp(next: Intent) {
        val caller = activity
        // the system keeps every start twice, in one list of intents and one with request codes, in the same order
        var requestCode = -1
        if (caller != null) {
            while (true) {
                val forResult = shadowOf(caller).nextStartedActivityForResult ?: break
                if (forResult.intent === next) { requestCode = forResult.requestCode; break }
            }
        }
        val component = next.component
        // NEW_TASK with CLEAR_TASK: the system finishes the task's activities, the started one takes their place
        val clearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (next.flags and clearTask == clearTask && component?.packageName == app.packageName) controllers.forEach { it.get().finish() }
        val top = controllers.lastOrNull()?.takeUnless { it.get().isFinishing }
        if (component != null && top != null && top.get().javaClass.name == component.className &&
            (next.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || app.packageManager.getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            // a single-top activity on top gets the intent anew (a tapped notification reaching the running Home)
            lastStarted = next
            top.newIntent(next)
        } else if (component != null && component.packageName == app.packageName && component.className !in sdkScreens) {
            lastStarted = next
            started += component.className
            runCatching { launch(next) }
                .onSuccess { if (requestCode >= 0 && caller != null) resultFor[it] = Ask(caller, next, requestCode) }
                .onFailure { System.err.println("could not start $next: $it") }
        } else if (next.action != PackageManager.ACTION_REQUEST_PERMISSIONS) { // the permission dialog: see askPermissions
            outside += next
            opened += next
            if (caller != null && (requestCode >= 0 || next.action == Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM))
                ask(Ask(caller, next, requestCode))
        }
    }

    /** Screens outside the app opened since the last [takeOpened]: the start prints them. */
    private val opened = ArrayList<Intent>()

    fun takeOpened(): List<Intent> = opened.toList().also { opened.clear() }

    private fun declared(): Set<String> =
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty().toSet()

    /** A device asks the user only for declared permissions not yet granted; the others it answers at once. */
    private fun askPermissions(caller: Activity, request: ShadowActivity.PermissionsRequest) {
        val ask = Ask(caller, null, request.requestCode, request.requestedPermissions)
        val declared = declared()
        if (request.requestedPermissions.any { it in declared && it !in refusedForGood && app.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) ask(ask)
        else answerPermissions(ask, false)
    }

    /** Each activity's place in its lifecycle, as the system tracks it (plain activities have no lifecycle of their own). */
    private val states = java.util.WeakHashMap<Activity, Lifecycle.State>()

    private fun state(a: Activity) = states[a] ?: Lifecycle.State.INITIALIZED

    private fun trackStates() = app.registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, b: Bundle?) { states[a] = Lifecycle.State.CREATED }
        override fun onActivityStarted(a: Activity) { states[a] = Lifecycle.State.STARTED }
        override fun onActivityResumed(a: Activity) { states[a] = Lifecycle.State.RESUMED }
        override fun onActivityPaused(a: Activity) { states[a] = Lifecycle.State.STARTED }
        override fun onActivityStopped(a: Activity) { states[a] = Lifecycle.State.CREATED }
        override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        override fun onActivityDestroyed(a: Activity) { states[a] = Lifecycle.State.DESTROYED }
    })

    /** The app goes behind what it asked for: the system's dialog pauses its activity, another app's screen stops it too. */
    private fun ask(ask: Ask) {
        asks += ask
        val c = controllers.firstOrNull { it.get() === ask.caller } ?: return
        if (state(ask.caller) == Lifecycle.State.RESUMED) c.pause()
        if (ask.permissions == null && state(ask.caller) == Lifecycle.State.STARTED) c.stop()
    }

    /** The ask is answered or left, after its answer reached the app: the app comes to the front again once nothing else covers it. */
    private fun answered(ask: Ask) {
        asks.remove(ask)
        if (asks.any { it.caller === ask.caller }) return
        val c = controllers.firstOrNull { it.get() === ask.caller } ?: return
        if (state(ask.caller) == Lifecycle.State.CREATED) c.restart()
        if (state(ask.caller) == Lifecycle.State.STARTED) c.resume()
    }

    /** Declared permissions refused once, and those refused again: refused for good, no longer asked, as on a device. */
    private val refusedOnce = HashSet<String>()
    private val refusedForGood = HashSet<String>()

    /**
     * The system's permission screen answers as a device's does: through the activity's own result dispatch (which
     * ends its open request), the names and results in the result's extras; a refused declared permission makes the
     * app's rationale due (shouldShowRequestPermissionRationale), a granted one or one refused for good no longer.
     */
    private fun answerPermissions(ask: Ask, allow: Boolean) {
        val permissions = ask.permissions!!
        if (allow) shadowOf(app).grantPermissions(*permissions.filter { it in declared() }.toTypedArray())
        val results = permissions.map { app.checkSelfPermission(it) }.toIntArray()
        permissions.forEachIndexed { i, p ->
            if (p !in declared()) return@forEachIndexed
            val refused = results[i] != PackageManager.PERMISSION_GRANTED
            if (refused && !refusedOnce.add(p)) refusedForGood += p
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(p, refused && p !in refusedForGood)
        }
        val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
        Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.java, Int::class.java, Intent::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(ask.caller, "@android:requestPermissions:", ask.requestCode, Activity.RESULT_OK, data, "permissions")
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

    /**
     * The shown screen, one visible view with an id or a text a line (" disabled" and " checked" mark
     * such views), then the app's notifications and what the app waits on outside itself.
     */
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
                if (!v.isEnabled) sb.append(" disabled")
                if ((v as? Checkable)?.isChecked == true) sb.append(" checked")
                sb.append('\n')
            }
        }
        for (n in notifications()) {
            sb.append("-- notification \"").append(notificationText(n.notification)).append('"')
            n.notification.actions.orEmpty().forEach { sb.append(" [").append(it.title).append(']') }
            sb.append('\n')
        }
        for (t in shadowOf(app).shownToasts.drop(toastsSeen)) sb.append("-- toast \"").append(toastText(t)).append("\"\n")
        for (ask in asks) sb.append("-- ").append(describe(ask)).append('\n')
        return sb.toString()
    }

    private fun describe(ask: Ask): String = when {
        ask.permissions != null -> "the system asks: allow ${ask.permissions.joinToString()}? (allow | back)"
        ask.intent!!.action == Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM -> "the system's settings: alarms and reminders (allow | back)"
        isCaptureConsent(ask.intent) -> "the system asks: start recording or casting? (allow | back)"
        isStore(ask.intent) -> "the store offers an update (allow | back)"
        ask.intent.component?.className == sdkScreens.first() -> "Google's sign-in (google ACCOUNT | back)"
        ask.intent.component?.className == sdkScreens.last() -> "Facebook's login (facebook ACCOUNT | back)"
        isContentAsk(ask.intent) -> "outside the app: ${content(ask.intent).action} ${content(ask.intent).type ?: ""} (pick FILE | back)"
        else -> "outside the app: ${ask.intent} (back)"
    }

    /** Toasts shown before the current command: the screen prints only the newer ones. */
    private var toastsSeen = 0

    private fun toastText(t: android.widget.Toast) =
        ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(shadowOf(t)) as String?
            ?: t.view?.let { v -> flatten(v).mapNotNull { (it as? TextView)?.text?.takeIf { s -> s.isNotBlank() } }.joinToString(" ") }

    private fun notifications() =
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).activeNotifications.orEmpty()

    private fun notificationText(n: android.app.Notification) =
        listOfNotNull(n.extras.getCharSequence("android.title"), n.extras.getCharSequence("android.text")).joinToString(": ")

    /**
     * The [n]-th shown view (0 = the top one) that [idOrText] names: by id name, else by text or content
     * description, else by a text that contains it; in the topmost window that has one; on screen first.
     * A list (RecyclerView, AdapterView) named once gives its [n]-th row.
     */
    fun find(idOrText: String, n: Int = 0): View? {
        val tiers = listOf<(View) -> Boolean>(
            { idName(it) == idOrText },
            { (it as? TextView)?.text?.toString().equals(idOrText, true) },
            { it.contentDescription?.toString().equals(idOrText, true) },
            { (it as? TextView)?.text?.toString()?.contains(idOrText, true) == true },
        )
        val windows = roots()
        for (tier in tiers) {
            val all = views().filter(tier)
            if (all.isEmpty()) continue
            val top = all.maxOf { windows.indexOf(it.rootView) }
            val inTop = byPosition(all.filter { windows.indexOf(it.rootView) == top })
            if (n < inTop.size) return inTop[n]
            val list = inTop.singleOrNull()
            if (list is RecyclerView || list is AdapterView<*>)
                return byPosition((0 until (list as ViewGroup).childCount).map { list.getChildAt(it) }.filter { it.isShown }).getOrNull(n)
            return null
        }
        return null
    }

    /** Views on screen first, then those scrolled out of sight; each top to bottom, then left to right. */
    private fun byPosition(views: List<View>): List<View> = views.sortedWith(compareBy(
        { if (it.getGlobalVisibleRect(Rect())) 0 else 1 },
        { IntArray(2).also { p -> it.getLocationOnScreen(p) }[1] },
        { IntArray(2).also { p -> it.getLocationOnScreen(p) }[0] }))

    /**
     * A finger's tap on the view that [idOrText] names, else on a shown notification's action button of that
     * title, else on a notification in the shade whose text holds it; false if none is shown.
     */
    fun tap(idOrText: String, n: Int = 0): Boolean {
        val v = find(idOrText, n)
        if (v != null) {
            touch(v, v.width / 2f, v.height / 2f, holdMs = 0)
            return true
        }
        notifications().flatMap { it.notification.actions.orEmpty().toList() }.firstOrNull { it.title.toString().equals(idOrText, true) }
            ?.let { it.actionIntent.send(); return true }
        val shown = notifications().firstOrNull { notificationText(it.notification).contains(idOrText, true) } ?: return false
        shown.notification.contentIntent?.send()
        if (shown.notification.flags and android.app.Notification.FLAG_AUTO_CANCEL != 0)
            (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(shown.tag, shown.id)
        return true
    }

    /** A long press: the finger stays down until the long-press time has passed. */
    fun hold(idOrText: String, n: Int = 0): Boolean {
        val v = find(idOrText, n) ?: return false
        touch(v, v.width / 2f, v.height / 2f, holdMs = ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 50L)
        return true
    }

    /**
     * A finger's slow swipe (no fling) over the shown part of the view that [id] names: up over half of it to see what
     * lies below ("down"), else down over most of it to see what lies above ("up"; at a list's top, the pull that
     * refreshes); sideways over half of it to see what lies to the right ("right") or to the left ("left").
     */
    fun scroll(id: String, direction: String): Boolean {
        val v = find(id) ?: return false
        val seen = Rect()
        if (!v.getLocalVisibleRect(seen)) return false
        val (w, h) = seen.width().toFloat() to seen.height().toFloat()
        when (direction) {
            "down" -> touch(v, seen.exactCenterX(), seen.top + h * 0.75f, holdMs = 0, dy = -h / 2)
            "up" -> touch(v, seen.exactCenterX(), seen.top + h * 0.1f, holdMs = 0, dy = h * 0.8f)
            "right" -> touch(v, seen.left + w * 0.75f, seen.exactCenterY(), holdMs = 0, dx = -w / 2)
            "left" -> touch(v, seen.left + w * 0.25f, seen.exactCenterY(), holdMs = 0, dx = w / 2)
            else -> return false
        }
        return true
    }

    /** A slider or seek bar moved to [value]: the finger touches its track there. */
    fun slide(id: String, value: Float): Boolean {
        val v = find(id) ?: return false
        val (from, to, left, span) = when (v) {
            is Slider -> listOf(v.valueFrom, v.valueTo, v.trackSidePadding.toFloat(), v.trackWidth.toFloat())
            is AbsSeekBar -> listOf(v.min.toFloat(), v.max.toFloat(), v.paddingLeft.toFloat(), (v.width - v.paddingLeft - v.paddingRight).toFloat())
            else -> return false
        }
        touch(v, left + (value.coerceIn(from, to) - from) / (to - from) * span, v.height / 2f, holdMs = 0)
        return true
    }

    /**
     * A finger down and up at ([x], [y]) in [v], after scrolling it into sight as the user would. The
     * touch goes through the window as the window manager sends it: to the topmost window under the
     * finger, or to a modal window above (a dialog catches touches outside itself).
     */
    private fun touch(v: View, x: Float, y: Float, holdMs: Long, dx: Float = 0f, dy: Float = 0f) {
        val seen = Rect()
        if (dx == 0f && dy == 0f && (!v.getGlobalVisibleRect(seen) || seen.height() < v.height || seen.width() < v.width)) {
            v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val origin = windowOrigin(v.rootView)
        val sx = origin[0] + at[0] + x
        val sy = origin[1] + at[1] + y
        val window = roots().reversed().firstOrNull { takesTouch(it, sx, sy) } ?: v.rootView
        val wo = windowOrigin(window)
        val down = SystemClock.uptimeMillis()
        // the event's raw place is on the screen, its place in the window relative to the window
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, sx, sy, 0).apply { offsetLocation(-wo[0].toFloat(), -wo[1].toFloat()) })
        if (holdMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
        // a swipe: the finger moves by dx, dy a frame at a time, then rests before it lifts, longer than the velocity
        // tracker looks back (200 ms here), so the lift has no speed and flings nothing
        for (i in 1..if (dx == 0f && dy == 0f) 0 else 11) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (i > 10) 250 else 16))
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, sx + dx * minOf(i, 10) / 10, sy + dy * minOf(i, 10) / 10, 0).apply { offsetLocation(-wo[0].toFloat(), -wo[1].toFloat()) })
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, sx + dx, sy + dy, 0).apply { offsetLocation(-wo[0].toFloat(), -wo[1].toFloat()) })
    }

    private fun takesTouch(root: View, sx: Float, sy: Float): Boolean {
        val flags = (root.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0
        if (flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0) return false
        val o = windowOrigin(root)
        if (sx >= o[0] && sx < o[0] + root.width && sy >= o[1] && sy < o[1] + root.height) return true
        return flags and (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0
    }

    /** Where a window lies on the screen, from its gravity and offsets (Robolectric lays each out at 0, 0). */
    private fun windowOrigin(root: View): IntArray {
        val screen = app.resources.displayMetrics
        val lp = root.layoutParams as? WindowManager.LayoutParams ?: return intArrayOf(0, 0)
        val g = Gravity.getAbsoluteGravity(lp.gravity, root.layoutDirection)
        val x = when (g and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> lp.x
            Gravity.RIGHT -> screen.widthPixels - root.width - lp.x
            else -> (screen.widthPixels - root.width) / 2 + lp.x
        }
        val y = when (g and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> lp.y
            Gravity.BOTTOM -> screen.heightPixels - root.height - lp.y
            else -> (screen.heightPixels - root.height) / 2 + lp.y
        }
        return intArrayOf(x, y)
    }

    /**
     * Typing into the [n]-th field that [id] names (or the field inside it): the field takes focus and the text,
     * as far as the field's filters (its key listener's among them) take it; a text that they refuse whole leaves
     * the field as it is. The text replaces the field's through its input connection, as a keyboard's does, which
     * hides the field's error.
     */
    fun type(id: String, text: String, n: Int = 0): Boolean {
        val found = find(id, n) ?: return false
        val v = found as? EditText ?: (if (found is ViewGroup) flatten(found).firstOrNull { it is EditText } as EditText? else null) ?: return false
        v.requestFocus()
        val filters = v.filters.toList() + listOfNotNull(v.keyListener as? android.text.InputFilter)
        val taken = filters.fold(text as CharSequence) { t, f -> f.filter(t, 0, t.length, android.text.SpannedString(""), 0, 0) ?: t }
        if (taken.isNotEmpty() || text.isEmpty()) v.onCreateInputConnection(EditorInfo())?.run {
            beginBatchEdit(); setSelection(0, v.text.length); commitText(text, 1); endBatchEdit()
        }
        v.setSelection(v.text.length)
        return true
    }

    /** The keyboard's action key in the field [id], as the keyboard sends it through the field's input connection. */
    fun enter(id: String): Boolean {
        val found = find(id) ?: return false
        val v = found as? TextView ?: (if (found is ViewGroup) flatten(found).firstOrNull { it is EditText } as TextView? else null) ?: return false
        v.requestFocus()
        val info = EditorInfo()
        val connection = v.onCreateInputConnection(info) ?: return false
        if (info.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) {
            connection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            connection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        } else connection.performEditorAction(info.imeOptions and EditorInfo.IME_MASK_ACTION)
        return true
    }

    private val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }
    private val drawingTime = Class.forName("android.view.View\$AttachInfo").getDeclaredField("mDrawingTime").apply { isAccessible = true }

    /** [ms] of the app's time pass, the shown windows drawing a frame every 16 ms of it as a device's display does. */
    fun passTime(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(16L, left)))
            left -= 16
            for (root in roots()) {
                // the frame's time, as the window's own drawing sets it, which the views' legacy animations step by
                attachInfo.get(root)?.let { drawingTime.setLong(it, SystemClock.uptimeMillis()) }
                root.draw(android.graphics.Picture().beginRecording(root.width, root.height))
            }
        }
    }

    /**
     * The back key: it answers what the app waits on outside itself (a permission dialog is refused, a
     * screen started for a result gives none), else goes to the top window.
     */
    fun back() {
        val ask = asks.lastOrNull()
        if (ask != null) {
            if (isStore(ask.intent)) store.userRejectsUpdate()
            if (ask.permissions != null) answerPermissions(ask, false)
            else if (ask.requestCode >= 0) shadowOf(ask.caller).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
            answered(ask)
            return
        }
        val top = roots().lastOrNull()
        val handled = top != null &&
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) &&
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        if (!handled) activity?.onBackPressed()
    }

    private fun isCaptureConsent(intent: Intent) = intent.component?.packageName == "com.android.systemui"

    /** The request inside a chooser, or the intent itself. */
    @Suppress("DEPRECATION")
    private fun content(intent: Intent): Intent =
        if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT) ?: intent else intent

    private fun isContentAsk(intent: Intent) = content(intent).action in setOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK,
        Intent.ACTION_OPEN_DOCUMENT, MediaStore.ACTION_PICK_IMAGES, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE)

    /**
     * Yes to the newest thing that the app asked the system for: its runtime permission request (the
     * permissions that the manifest declares are granted), exact-alarm access or drawing over other apps
     * (switched on in the settings that the app opened), or the screen-capture consent. False if nothing was asked.
     */
    fun allow(): Boolean {
        val ask = asks.lastOrNull { it.permissions != null || it.intent!!.action == Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM ||
            it.intent.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION || isCaptureConsent(it.intent) || isStore(it.intent) }
            ?: return false
        when {
            ask.permissions != null -> answerPermissions(ask, true)
            ask.intent!!.action == Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM ->
                if (Manifest.permission.SCHEDULE_EXACT_ALARM in declared()) ShadowAlarmManager.setCanScheduleExactAlarms(true)
            // drawing over other apps switched on, then back to the app (the settings screen gives no result)
            ask.intent.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> {
                if (Manifest.permission.SYSTEM_ALERT_WINDOW in declared()) org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
                if (ask.requestCode >= 0) shadowOf(ask.caller).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
            }
            isStore(ask.intent) -> { store.userAcceptsUpdate(); shadowOf(ask.caller).receiveResult(ask.intent, Activity.RESULT_OK, null) }
            else -> shadowOf(ask.caller).receiveResult(ask.intent, Activity.RESULT_OK, projectionGrant())
        }
        answered(ask)
        // the store downloads the accepted update while the app runs
        if (isStore(ask.intent)) store.run { downloadStarts(); downloadCompletes() }
        return true
    }

    /** What the system hands back with "Start now": the projection's token (a binder) in the result data. */
    private fun projectionGrant(): Intent {
        val token = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(android.media.projection.IMediaProjection::class.java)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> true; Integer.TYPE -> 0; else -> null }
        } as IInterface
        val binder = object : Binder() { override fun queryLocalInterface(descriptor: String) = token }
        return Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder) })
    }

    /**
     * The user picks [file] in the newest picker that the app opened for a result (gallery, documents), which
     * answers with its content address ([Picker]), or the camera app that it opened takes it (written where the
     * app asked): the result goes back to the app.
     */
    @Suppress("DEPRECATION")
    fun pick(file: File): Boolean {
        val ask = asks.lastOrNull { it.intent != null && it.requestCode >= 0 && isContentAsk(it.intent) } ?: return false
        val request = content(ask.intent!!)
        val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        val data = if (output != null) {
            app.contentResolver.openOutputStream(output)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            Intent().setData(output)
        } else Intent().setData(picker.add(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)?.startsWith("video/") == true) playable(data.data!!)
        shadowOf(ask.caller).receiveResult(ask.intent, Activity.RESULT_OK, data)
        answered(ask)
        return true
    }

    /**
     * A picked video, as the device's media retriever reads it from [uri] and from the copy of it that the app keeps
     * in its own files: 320x240, 4 s long, with a frame at its middle (where a thumbnail is taken).
     */
    private fun playable(uri: Uri) {
        val copy = File(app.filesDir, uri.lastPathSegment!!)
        for (key in listOf(uri.toString(), uri.path!!, copy.path, Uri.fromFile(copy).toString())) {
            for ((k, v) in listOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "320", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "240",
                MediaMetadataRetriever.METADATA_KEY_DURATION to "4000")) ShadowMediaMetadataRetriever.addMetadata(key, k, v)
            ShadowMediaMetadataRetriever.addFrame(key, 2_000_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888))
        }
    }

    /** Google's sign-in screen, answered with the Google account [account] (its e-mail; the server auth code the SDK hands on). */
    fun google(account: String): Boolean {
        val ask = asks.lastOrNull { it.intent?.component?.className == sdkScreens.first() } ?: return false
        shadowOf(ask.caller).receiveResult(ask.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(
            """{"id":"1","email":"$account","serverAuthCode":"$account","expirationTime":"${Long.MAX_VALUE / 1000}","obfuscatedIdentifier":"1","grantedScopes":["email"]}""")))
        answered(ask)
        return true
    }

    /** Facebook's login screen, answered with the account [account]: its token, for the permissions that the app asked for. */
    @Suppress("DEPRECATION")
    fun facebook(account: String): Boolean {
        val ask = asks.lastOrNull { it.intent?.component?.className == sdkScreens.last() } ?: return false
        val asked = ask.intent!!.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
        val token = AccessToken(account, asked.applicationId, "fb-user-$account", asked.permissions, null, null,
            AccessTokenSource.WEB_VIEW, null, null, null)
        shadowOf(ask.caller).receiveResult(ask.intent, Activity.RESULT_OK,
            Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(asked, token)))
        answered(ask)
        return true
    }

    /**
     * A link reaches the app as the system hands it: to the activity whose intent filter takes it, as a new
     * intent if that activity is on top and not started anew for each intent. False if no activity takes it.
     */
    fun link(uri: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.queryIntentActivities(Intent(intent).setPackage(app.packageName), 0).firstOrNull()?.activityInfo
            ?: return false
        intent.component = ComponentName(app.packageName, target.name)
        val top = controllers.lastOrNull()
        if (top != null && top.get().javaClass.name == target.name && target.launchMode != ActivityInfo.LAUNCH_MULTIPLE) top.newIntent(intent)
        else app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    private var pushes = 0

    /** A push message with [data] reaches the app's messaging service. False if the manifest has none. */
    fun push(data: Map<String, String>): Boolean {
        val service = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).firstOrNull()?.serviceInfo ?: return false
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildService(Class.forName(service.name) as Class<FirebaseMessagingService>).create()
        controller.get().onMessageReceived(RemoteMessage.Builder("${app.packageName}@fcm.googleapis.com")
            .setMessageId("m${++pushes}").setData(data).build())
        controller.destroy()
        return true
    }

    /** An app (a game, [label] its name) is installed on the device, with its launcher activity, so it can be opened. */
    fun install(packageName: String, label: String = packageName) {
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = packageName
            it.applicationInfo = ApplicationInfo().also { a ->
                a.packageName = packageName
                a.nonLocalizedLabel = label
                a.category = ApplicationInfo.CATEGORY_GAME
            }
        })
        val main = ComponentName(packageName, "$packageName.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).also { it.addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** A contact ([name], [number]) saved in the device's contacts, as its contacts app saves one. */
    fun contact(name: String, number: String) {
        fun row(type: String, value: String) = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, type).withValue("data1", value).build()
        app.contentResolver.applyBatch(ContactsContract.AUTHORITY, arrayListOf(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build(),
            row(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name), row(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number)))
    }

    /** The camera sees [file], a JPEG: the next still that the app captures is it. */
    fun camera(file: File) {
        Camera.sees = file.readBytes()
    }

    /** The app's services that startService started, each created once as the system would, by class name. */
    val services = LinkedHashMap<String, org.robolectric.android.controller.ServiceController<out android.app.Service>>()

    /**
     * Delivers every startService intent of the app's own package to its service (created on its first
     * intent, kept while it runs, dropped once it is stopped or stops itself: at once if it does so while taking
     * an intent, else by its next intent); true if any was delivered.
     */
    private fun runStartedServices(): Boolean {
        var delivered = false
        while (true) {
            val next = shadowOf(app).nextStartedService ?: break
            val name = next.component?.className ?: continue
            if (next.component!!.packageName != app.packageName) continue
            // one that stopped itself since its last intent is gone by now: the intent creates it anew
            if (name in services && stoppedBySelf(name)) services.remove(name)?.destroy()
            @Suppress("UNCHECKED_CAST")
            val controller = services.getOrPut(name) {
                lastStartIds.remove(name)
                Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, next).create()
            }
            // start ids count per service, from 1 for each new instance
            val startId = (lastStartIds[name] ?: 0) + 1
            lastStartIds[name] = startId
            controller.withIntent(next).startCommand(0, startId)
            serviceIntents += next
            delivered = true
            if (stoppedBySelf(name)) services.remove(name)?.destroy()
        }
        while (true) {
            val stopped = shadowOf(app).nextStoppedService ?: break
            services.remove(stopped.component?.className)?.destroy()
        }
        // the system lists each started service as running until it stops (ActivityManager.getRunningServices)
        shadowOf(app.getSystemService(android.app.ActivityManager::class.java)).setServices(services.keys.filterNot { stoppedBySelf(it) }
            .map { name -> android.app.ActivityManager.RunningServiceInfo().also { it.service = ComponentName(app.packageName, name); it.started = true } })
        return delivered
    }

    private val lastStartIds = HashMap<String, Int>()

    /** As the system counts it: the service called stopSelf(), or stopSelf(id) with the last start id it was given. */
    private fun stoppedBySelf(name: String) =
        shadowOf(services.getValue(name).get()).run { isStoppedBySelf && (stopSelfId == 0 || stopSelfId == lastStartIds[name]) }

    /**
     * The device turned sideways (land) or upright (port), as a game in front turns it: the application and the
     * running services hear of the new configuration, as the system tells them.
     */
    fun turn(orientation: String) {
        RuntimeEnvironment.setQualifiers("+$orientation")
        app.onConfigurationChanged(app.resources.configuration)
        services.values.forEach { it.get().onConfigurationChanged(app.resources.configuration) }
    }

    /** Every startService intent that the app's services were given, oldest first. */
    val serviceIntents = ArrayList<Intent>()

    /**
     * One line of the start (README): a command and its arguments, then the system's part until the screen
     * is still. Returns what the start prints for a command that could not be done, or null.
     */
    fun command(line: String): String? {
        val cmd = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "").trim()
        val words = rest.split(' ').filter { it.isNotEmpty() }
        // "tap ID-or-text [N]", "hold ID-or-text [N]", "type ID [N] text"
        val lastNumber = words.lastOrNull()?.toIntOrNull()?.takeIf { words.size > 1 }
        val what = if (lastNumber != null) words.dropLast(1).joinToString(" ") else rest
        val typeAt = words.getOrNull(1)?.toIntOrNull()?.takeIf { words.size > 2 }
        toastsSeen = shadowOf(app).shownToasts.size
        val problem = when (cmd) {
            "tap" -> if (!tap(what, lastNumber ?: 0)) "nothing to tap: $rest" else null
            "hold" -> if (!hold(what, lastNumber ?: 0)) "nothing to hold: $rest" else null
            "type" -> if (!type(words.firstOrNull() ?: "", rest.substringAfter(' ', "").let { if (typeAt != null) it.substringAfter(' ') else it }, typeAt ?: 0))
                "no text field: ${words.firstOrNull()}" else null
            "enter" -> if (!enter(rest)) "no text field: $rest" else null
            "slide" -> if (words.size != 2 || words[1].toFloatOrNull() == null || !slide(words[0], words[1].toFloat())) "no slider: $rest" else null
            "wait" -> if (rest.toLongOrNull() == null) "wait MS" else { passTime(rest.toLong()); null }
            "allow" -> if (!allow()) "nothing asks" else null
            "pick" -> File(rest).let { if (!it.isFile) "no file: $rest" else if (!pick(it)) "no picker is open" else null }
            "camera" -> File(rest).let { if (!it.isFile) "no file: $rest" else { camera(it); null } }
            "google" -> if (!google(rest)) "no Google sign-in is open" else null
            "facebook" -> if (!facebook(rest)) "no Facebook login is open" else null
            "link" -> if (!link(rest)) "no activity takes $rest" else null
            "push" -> if (!push(words.associate { it.substringBefore('=') to it.substringAfter('=', "") })) "no messaging service" else null
            "install" -> if (words.isEmpty()) "install PACKAGE [LABEL]" else { install(words[0], words.drop(1).joinToString(" ").ifEmpty { words[0] }); null }
            "back" -> { back(); null }
            "scroll" -> if (words.size != 2 || !scroll(words[0], words[1])) "nothing to scroll: $rest" else null
            "launcher" -> { if (activity == null) launchLauncher(); null }
            "shot" -> if (shot(File(rest.ifEmpty { "target/screenshots/shot.png" })) == null) "no window is shown" else null
            "turn" -> if (rest != "land" && rest != "port") "turn land|port" else { turn(rest); null }
            "contact" -> if (words.size < 2) "contact NAME NUMBER" else { contact(words.dropLast(1).joinToString(" "), words.last()); null }
            "update" -> words.mapNotNull { it.toIntOrNull() }.let { n -> if (n.size != 3) "update VERSION DAYS PRIORITY"
                else { store.setUpdateAvailable(n[0]); store.setClientVersionStalenessDays(n[1]); store.setUpdatePriority(n[2]); null } }
            else -> return "unknown command: $cmd"
        }
        settle()
        return problem
    }

    /** Draws every shown window, bottom to top, into a PNG (needs GraphicsMode NATIVE); null if none is shown. */
    fun shot(file: File): File? {
        val all = roots()
        if (all.isEmpty()) return null
        // with no activity in front (only a service's windows), the whole screen
        val base = activity?.window?.decorView
        val screen = app.resources.displayMetrics
        val w = maxOf(base?.width ?: screen.widthPixels, 1)
        val h = maxOf(base?.height ?: screen.heightPixels, 1)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (root in all) {
            canvas.save()
            val o = windowOrigin(root)
            canvas.translate(o[0].toFloat(), o[1].toFloat())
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
        // the process ends with the test: its services no longer hear the process-wide buses that the next test's app posts on
        services.values.reversed().forEach { runCatching { it.destroy() } }
        services.clear()
        Camera.sees = null
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false)
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }

    /** The app's crashes so far, taken off the list: for a test whose job is what the app does after a crash. */
    fun takeCrashes(): List<Throwable> = synchronized(crashes) { crashes.toList().also { crashes.clear() } }

    /** The newest open activity of class [cls] (one that started another and waits for its result, say), or null. */
    fun <T : Activity> activityOf(cls: Class<T>): T? = controllers.map { it.get() }.filterIsInstance(cls).lastOrNull()
}
