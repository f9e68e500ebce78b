package gg.veldafen.android.fcm.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.activity.o_2
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.IconCompat
import app.action.AppAction
import app.analytics2.ZapAnalytics
import app.analytics3.AnalyticsApiImpl
import app.fcm.RegistrationTokenCoroutine
import app.fcm.SendNotificationCoroutine
import network.ApiClient
import api.CoroutineErrorHandling
import com.pixplicity.easyprefs.library.Prefs
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import gg.veldafen.android.R
import gg.veldafen.android.network.data.SyncFCMTokenRequest
import gg.veldafen.android.ui.home.HomeActivity
import notification.ConversationStyle
import notification.MessagePerson
import notification.NotificationBuilder
import notification.NotificationPoster
import notification.SummaryStyle
import shortcut.AppShortcut
import shortcut.ShortcutPublisher
import random.source.NotificationIdProvider
import coroutine.CoroutineLauncher
import coroutine.CoroutineScopeFactory
import coroutine.IoDispatcher
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class TurnipFCMService : FirebaseMessagingService() {

    /**
     * Token sync work launched from this service runs on the IO dispatcher.
     */
    val scope
    init {
        scope =  CoroutineScopeFactory.create(CoroutineLauncher.scopeContext() + IoDispatcher.dispatcher)
    }

    var tokenSyncClient : ApiClient? = null

    companion object{
        private const val TURNIP_CHANNEL_ID = "TURNIP_APP_NOTIFICATION"

        fun showNotification(instance : TurnipFCMService, remoteMessage: RemoteMessage, icon: Bitmap?,
        bigPicture: Bitmap?) {
            // This locks the same monitor as onMessageReceived and the @Synchronized
            // saveBitmapToFile. The lock is reentrant, so the nested call below cannot deadlock.
            synchronized(instance) {

                val title = remoteMessage.data["title"]
                val descs = remoteMessage.data["description"]
                val action = remoteMessage.data["action"]
                val groupID = remoteMessage.data["groupId"]
                val analytics = remoteMessage.data["analytics"]

                val notificationId = NotificationIdProvider.instance.nextId()
                // For FOLLOW_REQUEST only profileId is used, and it may be null, which leaves the
                // intent without data. Other actions try zapId, then deepLink, then profileId, and
                // fall back to "" so that data is always set.
                val idValue: String? = if (action == AppAction.FOLLOW_REQUEST.action) {
                    remoteMessage.data["profileId"]
                } else {
                    remoteMessage.data["zapId"]
                        ?: remoteMessage.data["deepLink"]
                                ?: remoteMessage.data["profileId"]
                                        ?: ""
                }

                val messageID = remoteMessage.data["messageId"]
                // Each notification gets its own request code, so FLAG_UPDATE_CURRENT cannot
                // overwrite the extras of another notification's pending intent. FLAG_IMMUTABLE is
                // required from Android 12 on, which expects an explicit mutability flag.
                val fcmIntent = PendingIntent.getActivity(
                    instance.applicationContext,
                    notificationId,
                    instance.buildOpenIntent(
                            idValue,
                            action,
                            title,
                            remoteMessage.a.getString("google.message_id")
                                ?: remoteMessage.a.getString("message_id"),
                            descs
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // Title and message id get "" fallbacks here because trackReceived applies !! to
                // both.
                instance.trackReceived(
                    title ?: "",
                    action,
                    remoteMessage.a.getString("google.message_id")
                        ?: remoteMessage.a.getString("message_id") ?: "",
                    descs,
                    analytics
                )

                val personBuilder = MessagePerson.Builder()
                val devices: MessagePerson
                // Each call makes a fresh random key, so the persons from separate messages never
                // share an identity.
                val corner = Math.random().toString()
                var androidAutoExtender: ConversationStyle.Message? = null
                personBuilder.icon = if (icon == null) null else IconCompat(5).also { it.b = icon }
                personBuilder.name = title
                personBuilder.key = corner
                devices = MessagePerson(personBuilder)

                val shortcutInfo = AppShortcut()
                shortcutInfo.context = instance
                shortcutInfo.id = "ZAP_SHORTCUT_ID"
                shortcutInfo.longLived = true
                shortcutInfo.persons = arrayOf(devices)
                // A missing title becomes the text "null", so the empty-label check below still
                // passes.
                shortcutInfo.shortLabel = title.toString()
                shortcutInfo.intents =
                    arrayOf(Intent("android.intent.action.VIEW", Uri.parse("https://www.app.example/")))
                shortcutInfo.icon = if (icon == null) null else IconCompat(5).also { it.b = icon }
                // A shortcut needs a label and at least one intent before it can be pushed
                if (TextUtils.isEmpty(shortcutInfo.shortLabel)) {
                    throw IllegalArgumentException("Shortcut must have a non-empty label")
                }
                val shortcutIntents = shortcutInfo.intents
                if (shortcutIntents == null || shortcutIntents.isEmpty()) {
                    throw IllegalArgumentException("Shortcut must have an intent")
                }
                ShortcutPublisher.push(instance, shortcutInfo)

                val currentTimestamp = System.currentTimeMillis()
                val messagingStyle = ConversationStyle.Message(
                    descs,
                    currentTimestamp,
                    devices
                )


                // The picture is written to a PNG file and exposed through FileProvider. The
                // authority must match the provider declared for the app, or getUriForFile throws.
                if (bigPicture != null) {
                    val fileUri = instance.saveBitmapToFile(bigPicture).let {
                        FileProvider.getUriForFile(
                            instance,
                            "gg.veldafen.android.fileprovider",
                            it
                        )
                    }
                    val autoExtender = ConversationStyle.Message(
                        descs,
                        currentTimestamp,
                        devices
                    )
                    autoExtender.mimeType = "image/"
                    autoExtender.dataUri = fileUri
                    androidAutoExtender = autoExtender
                }


                val notificationBuilder = NotificationBuilder(instance, TURNIP_CHANNEL_ID)
                notificationBuilder.notification.icon = R.drawable.ic_turnip_small
                notificationBuilder.setLargeIcon(icon)
                notificationBuilder.category = "msg"
                notificationBuilder.priority = Notification.PRIORITY_DEFAULT
                notificationBuilder.shortcutId = "ZAP_SHORTCUT_ID"

                notificationBuilder.groupKey = groupID
                notificationBuilder.showWhen = true

                notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
                notificationBuilder.contentIntent = fcmIntent
                notificationBuilder.setContentTitle("display name")

                val launchTherapeutists = NotificationBuilder(instance, TURNIP_CHANNEL_ID)
                launchTherapeutists.setLargeIcon(icon)
                launchTherapeutists.notification.icon = R.drawable.ic_turnip_small
                launchTherapeutists.setStyle(SummaryStyle())
                launchTherapeutists.groupKey = groupID
                launchTherapeutists.groupSummary = true
                val existingAuthor = launchTherapeutists.build()

                val autoExtender = ConversationStyle(devices)
                val persistentAuthorFragment = autoExtender.messages
                persistentAuthorFragment.add(messagingStyle)
                // The conversation keeps at most 25 messages. The oldest is dropped after each
                // add.
                if (persistentAuthorFragment.size > 25) {
                    persistentAuthorFragment.removeAt(0)
                }
                if (androidAutoExtender != null) {
                    persistentAuthorFragment.add(androidAutoExtender)
                    if (persistentAuthorFragment.size > 25) {
                        persistentAuthorFragment.removeAt(0)
                    }
                }
                autoExtender.isGroupConversation = false
                autoExtender.setBuilder(notificationBuilder)

                val notificationManager =
                    instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Channels exist only from API 26. Creating a channel with an existing id does not
                // change the importance the user already has.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    val channel =
                        NotificationChannel(
                            TURNIP_CHANNEL_ID,
                            "Watch Party Notification",
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                    notificationManager.createNotificationChannel(channel)
                    notificationBuilder.channelId = TURNIP_CHANNEL_ID
                }
                val notificationPoster = NotificationPoster(instance)

                // The child is posted before its group summary.
                notificationPoster.post(
                    notificationId,
                    notificationBuilder.build()
                )

                // The summary id comes from the group key, so every notification in a group
                // replaces the same summary. A null groupId hashes to 0, so all ungrouped messages
                // share summary id 0.
                notificationPoster.post(
                    groupID.hashCode(),
                    existingAuthor
                )
            }
        }
    }

    /**
     * Called when the FCM token is generated or updated. Syncs the new token to the server
     * when it differs from the stored one and the user has an access token.
     *
     * @param token The token assigned
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // A sync happens only when the token differs from the stored FCM_TOKEN and access_token is
        // present with an o_2.b result above 0. A missing FCM_TOKEN reads as "", so any new token
        // counts as changed.
        if (requirePrefs().getString("FCM_TOKEN", "")!! != token
            && requirePrefs().contains("access_token") && o_2.b(requirePrefs(), "access_token", "") > 0) {
            Log.d("TurnipFCMService", "onNewToken Sending")
            tokenSyncClient = ApiClient(baseContext)
            // The device's ANDROID_ID is sent together with the token.
            val android_id: String = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            val syncFCMTokenRequest = SyncFCMTokenRequest(token, android_id)

            CoroutineLauncher.launch(
                scope, CoroutineErrorHandling.errorContext,
                null,
                RegistrationTokenCoroutine(this,
                syncFCMTokenRequest, token, null),
                2
            )

        }
        Log.d("TurnipFCMService", "onNewToken")
    }

    /**
     * This throws if Prefs was not set up before the service runs.
     */
    private fun requirePrefs(): SharedPreferences =
        Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")

    fun buildOpenIntent(
        idValue: String?,
        action: String?,
        title: String?,
        messageID: String?,
        descs: String?
    ): Intent {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        // Only these four actions get data and extras. Any other action opens HomeActivity with a
        // bare intent.
        if (action == AppAction.OPEN_ROOM.action || action == AppAction.OPEN_ZAP.action ||
            action == AppAction.OPEN_PROFILE.action || action == AppAction.FOLLOW_REQUEST.action
        ) {
            if (idValue != null) {
                intent.data = Uri.parse(idValue)
            }
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.putExtra("initiated_at", "PN")
            intent.putExtra("action", action)
            intent.putExtra("title", title)
            intent.putExtra("descs", descs)
            intent.putExtra("message_id", messageID)
        }
        return intent
    }

    fun trackReceived(title: String?, action: String?, messageID: String?, descs: String?, analytics: String?) {
        val androidId: String = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        val analyticsEvent = ZapAnalytics(applicationContext)
        analyticsEvent.putProperty("title",
            title!!
        )
        analyticsEvent.putProperty("action",
            action ?: ""
        )
        analyticsEvent.putProperty("messageId",
            messageID!!
        )
        analyticsEvent.putProperty("deviceId",
            androidId
        )
        analyticsEvent.putProperty("description",
            descs ?: ""
        )
        analyticsEvent.putProperty("analytics", analytics ?: "")
        // The Mixpanel event is sent only when the feature check passes. The second tracking call
        // below runs whenever a context is present, so one receipt can reach both trackers.
        if (analyticsEvent.isZapsFeatureEnabled()) {
            val props = analyticsEvent.propertiesJson
            AnalyticsApiImpl.mixpanelController.tracker?.track(
                "receive_pn",
                props
            )
        }
        analyticsEvent.context
            ?.let {
                AnalyticsApiImpl.trackWithProperties(it, "receive_pn", analyticsEvent.properties)
            }

    }


    @Synchronized
    fun saveBitmapToFile(bitmap: Bitmap): File {
        // createTempFile adds its own random part to the prefix, so two calls in the same
        // millisecond still get distinct files. The millisecond prefix is 13 digits, above the
        // 3-character minimum.
        val f: File? = File.createTempFile(System.currentTimeMillis().toString(), ".png")
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos)
        val bitmapData: ByteArray = bos.toByteArray()

        val fos = FileOutputStream(f)
        fos.write(bitmapData)
        fos.flush()
        fos.close()
        return f!!
    }

    /**
     * Called when a message is received; shows the notification from a coroutine.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        Log.d("TurnipFCMService", "onMessageReceived: " + message.data)
        // Only exceptions thrown by the launch call itself are logged here. The notification work
        // runs detached from this lock.
        synchronized(this) {
            try {
                CoroutineLauncher.launchDetached(
                    SendNotificationCoroutine(
                        message,
                        this,
                        null)
                )
            } catch (e: Exception) {
                Log.e("TurnipFCMService", "sendNotification: " + e.localizedMessage, e)
            }
        }
    }

}
