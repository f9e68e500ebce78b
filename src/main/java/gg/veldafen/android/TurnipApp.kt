/*
 * Sets up process-wide services when the app starts. Prefs is configured first, then the streamer
 * database. After that, one implementation is registered in ServiceRegistry for each interface, so
 * other modules can get it through that interface. WorkManager asks for its configuration through
 * Configuration.Provider.
 */
package gg.veldafen.android

import android.app.Application
import android.content.ContextWrapper
import androidx.work.Configuration
import app.analytics3.Analytics
import app.analytics3.AnalyticsApiImpl
import app.config.ConfigProvider
import app.creator.launch.CreatorIntentLauncher
import app.creator.launch.CreatorLauncher
import app.permissions.PermissionHelper
import app.permissions.PermissionRequester
import app.registry.ServiceRegistry
import app.tour.NewFeatureTour
import app.zap2.HomeZapLauncher
import app.zap2.ZapListListener
import appupdate2.AppUpdater
import appupdate2.InAppUpdater
import chat.events.ChatListener
import chat.events.RealtimeDatabaseManager
import com.pixplicity.easyprefs.library.Prefs
import config.RemoteConfigUtil
import database.StreamerDatabaseClient
import mqtt.RoomMessenger
import mqtt.RoomMessengerImpl
import navigation.AppNavigator
import reporting.CrashlyticsErrorReporter
import reporting.ErrorReporter

/** The app-wide start that the code asks of "the Application class onCreate". */
class TurnipApp : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        // This configures the global Prefs store, which AuthPrefsUtil and ChatViewTypeMapper read
        // through static calls such as Prefs.getString("user_id", ""). It has to run before
        // anything reads Prefs, which is why it comes first.
        Prefs.Builder()
            .setContext(this)
            .setMode(ContextWrapper.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()
        StreamerDatabaseClient.initStreamerDatabase(this)
        // Each register call pairs an instance with the interface class it is filed under. The
        // instances are built here, once per process start.
        ServiceRegistry.register(CrashlyticsErrorReporter(this), ErrorReporter::class.java)
        ServiceRegistry.register(AnalyticsApiImpl, Analytics::class.java)
        ServiceRegistry.register(PermissionHelper(), PermissionRequester::class.java)
        ServiceRegistry.register(InAppUpdater(this), AppUpdater::class.java)
        // getConfig is an expression body, so it reads RemoteConfigUtil.remoteConfig again on
        // every call instead of keeping the value it had at startup.
        ServiceRegistry.register(object : ConfigProvider { override fun getConfig() = RemoteConfigUtil.remoteConfig }, ConfigProvider::class.java)
        ServiceRegistry.register(RoomMessengerImpl(this), RoomMessenger::class.java)
        ServiceRegistry.register(RealtimeDatabaseManager(), ChatListener::class.java)
        ServiceRegistry.register(CreatorIntentLauncher(), CreatorLauncher::class.java)
        // The AppNavigator instance is the one filed under NewFeatureTour.
        ServiceRegistry.register(AppNavigator(), NewFeatureTour::class.java)
        ServiceRegistry.register(HomeZapLauncher(), ZapListListener::class.java)
        ServiceRegistry.register(app.pelmeria.RoomInviteTracker(), app.pelmeria.RoomsTracker::class.java)
        ServiceRegistry.register(audio.RoomAudioRelay(), audio.AudioService::class.java)
        ServiceRegistry.register(session.RoomServiceSession(this), session.RoomSession::class.java)
        ServiceRegistry.register(plans.StreamPlanCheck(), plans.PlanChecker::class.java)
        ServiceRegistry.register(network.ConnectivityMonitor(this), network.NetworkMonitor::class.java)
        // A single InAppNotifications instance is registered under two interfaces, so asking for
        // InAppNotificationModule or for TabController gives the same object and the same state.
        inappnotifications.InAppNotifications().let { ServiceRegistry.register(it, inappnotifications.InAppNotificationModule::class.java); ServiceRegistry.register(it, app.tabs.TabController::class.java) }
    }

    /** WorkManager starts on first use with this configuration (ContactSyncWorker and the other workers). */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
