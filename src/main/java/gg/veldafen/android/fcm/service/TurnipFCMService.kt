/*
 * Turns Firebase data messages into conversation-style notifications and keeps the server's copy
 * of this device's FCM token current. An incoming message is handed to an IO coroutine that calls
 * showNotification, which reads the data keys, builds the tap intent through buildOpenIntent,
 * records the receipt through trackReceived, updates one dynamic shortcut and posts the
 * notification. Grouped messages also get a summary notification. showNotification and
 * saveBitmapToFile lock the same service instance, so notifications are built one at a time. New
 * tokens are compared with the FCM_TOKEN preference and sent with the device's ANDROID_ID, and the
 * preference changes only after the server accepts them.
 */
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
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.action.AppAction
import app.analytics2.ZapAnalytics
import app.analytics3.AnalyticsApiImpl
import app.network.ApiClient
import api.CoroutineErrorHandling
import com.pixplicity.easyprefs.library.Prefs
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import gg.veldafen.android.R
import gg.veldafen.android.network.data.SyncFCMTokenRequest
import gg.veldafen.android.ui.home.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class TurnipFCMService : FirebaseMessagingService() {

    /**
     * Work runs off the main thread, and the SupervisorJob keeps one failed coroutine from
     * cancelling the others started on this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Set by onNewToken just before its coroutine reads it; stays null until the first token sync.
     */
    var tokenSyncClient : ApiClient? = null

    companion object{
        /**
         * Shared by the main notification, the group summary and the channel created on Android O
         * and later, so all three use the same channel.
         */
        private const val TURNIP_CHANNEL_ID = "TURNIP_APP_NOTIFICATION"

        /**
         * Builds and posts one notification from the message's data map. icon becomes the person,
         * shortcut and large icon, and a non-null bigPicture adds a second message that carries
         * the image. Every missing data key is tolerated; title and description simply stay null.
         */
        fun showNotification(instance : TurnipFCMService, remoteMessage: RemoteMessage, icon: Bitmap?,
        bigPicture: Bitmap?) {
            // Locks the same monitor as saveBitmapToFile, which is called from inside this block;
            // Java monitors are reentrant, so that nested call does not deadlock.
            synchronized(instance) {

                val title = remoteMessage.data["title"]
                val descs = remoteMessage.data["description"]
                val action = remoteMessage.data["action"]
                val groupID = remoteMessage.data["groupId"]
                val analytics = remoteMessage.data["analytics"]

                // A fresh random id per message means each message posts its own notification
                // instead of replacing the previous one. The same id is the PendingIntent request
                // code, so FLAG_UPDATE_CURRENT does not overwrite the extras of another
                // notification's intent.
                val notificationId = kotlin.random.Random.nextInt()
                // For FOLLOW_REQUEST the id is profileId and may be null. Otherwise it is the
                // first present value among zapId, deepLink and profileId, falling back to "". For
                // example, with no zapId and deepLink "x", the id is "x".
                val idValue: String? = if (action == AppAction.FOLLOW_REQUEST.action) {
                    remoteMessage.data["profileId"]
                } else {
                    remoteMessage.data["zapId"]
                        ?: remoteMessage.data["deepLink"]
                                ?: remoteMessage.data["profileId"]
                                        ?: ""
                }

                val messageID = remoteMessage.data["messageId"]
                // Passes the FCM message id from RemoteMessage, not the data map's messageId, into
                // the intent extras.
                val fcmIntent = PendingIntent.getActivity(
                    instance.applicationContext,
                    notificationId,
                    instance.buildOpenIntent(
                            idValue,
                            action,
                            title,
                            remoteMessage.messageId,
                            descs
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // The empty-string defaults keep the non-null assertions on title and messageID in
                // trackReceived from throwing on this path.
                instance.trackReceived(
                    title ?: "",
                    action,
                    remoteMessage.messageId ?: "",
                    descs,
                    analytics
                )

                // The person gets a random key on every call, so messages are not tied to a person
                // from an earlier notification.
                val personBuilder = Person.Builder()
                val devices: Person
                val corner = Math.random().toString()
                var androidAutoExtender: NotificationCompat.MessagingStyle.Message? = null
                personBuilder.setIcon(if (icon == null) null else IconCompat.createWithBitmap(icon))
                personBuilder.setName(title)
                personBuilder.setKey(corner)
                devices = personBuilder.build()

                // A missing title becomes the text "null", so the builder's empty-label check
                // still passes; build() throws without a label or an intent.
                val shortcutInfo = ShortcutInfoCompat.Builder(instance, "ZAP_SHORTCUT_ID")
                    .setLongLived(true)
                    .setPersons(arrayOf(devices))
                    .setShortLabel(title.toString())
                    .setIntents(arrayOf(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/"))))
                if (icon != null) {
                    shortcutInfo.setIcon(IconCompat.createWithBitmap(icon))
                }
                // Every message overwrites the same long-lived shortcut id, which setShortcutId
                // links to the notification below.
                ShortcutManagerCompat.pushDynamicShortcut(instance, shortcutInfo.build())

                // Both messages share this timestamp, so the text and the image appear as sent at
                // the same moment.
                val currentTimestamp = System.currentTimeMillis()
                val messagingStyle = NotificationCompat.MessagingStyle.Message(
                    descs,
                    currentTimestamp,
                    devices
                )


                // The bitmap is written as a PNG file and exposed through the FileProvider
                // authority, because the notification can reference the image only by content URI.
                // onMessageReceived passes null here, so that path posts text only.
                if (bigPicture != null) {
                    val fileUri = instance.saveBitmapToFile(bigPicture).let {
                        FileProvider.getUriForFile(
                            instance,
                            "gg.veldafen.android.fileprovider",
                            it
                        )
                    }
                    val autoExtender = NotificationCompat.MessagingStyle.Message(
                        descs,
                        currentTimestamp,
                        devices
                    )
                    autoExtender.setData("image/", fileUri)
                    androidAutoExtender = autoExtender
                }


                val notificationBuilder = NotificationCompat.Builder(instance, TURNIP_CHANNEL_ID)
                notificationBuilder.setSmallIcon(R.drawable.ic_turnip_small)
                notificationBuilder.setLargeIcon(icon)
                // "msg" is the message category string, matching the MessagingStyle used below.
                notificationBuilder.setCategory("msg")
                // Priority matters only before Android O; from O onward the channel's importance
                // is used instead.
                notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT)
                notificationBuilder.setShortcutId("ZAP_SHORTCUT_ID")

                // A null groupID leaves the notification ungrouped.
                notificationBuilder.setGroup(groupID)
                notificationBuilder.setShowWhen(true)

                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setContentIntent(fcmIntent)
                notificationBuilder.setContentTitle(title)

                // Summary notification for the group. It has only icons and an empty InboxStyle,
                // and it is posted only when groupID is set.
                val launchTherapeutists = NotificationCompat.Builder(instance, TURNIP_CHANNEL_ID)
                launchTherapeutists.setLargeIcon(icon)
                launchTherapeutists.setSmallIcon(R.drawable.ic_turnip_small)
                launchTherapeutists.setStyle(NotificationCompat.InboxStyle())
                launchTherapeutists.setGroup(groupID)
                launchTherapeutists.setGroupSummary(true)
                val existingAuthor = launchTherapeutists.build()

                // A new style is created on each call, so its list holds only this message and the
                // optional image message. setBuilder attaches the style to notificationBuilder, so
                // build() renders it.
                val autoExtender = NotificationCompat.MessagingStyle(devices)
                val persistentAuthorFragment = autoExtender.messages
                persistentAuthorFragment.add(messagingStyle)
                if (persistentAuthorFragment.size > 25) {
                    persistentAuthorFragment.removeAt(0)
                }
                if (androidAutoExtender != null) {
                    persistentAuthorFragment.add(androidAutoExtender)
                    if (persistentAuthorFragment.size > 25) {
                        persistentAuthorFragment.removeAt(0)
                    }
                }
                // Marks the conversation as one-to-one with the single person above.
                autoExtender.setGroupConversation(false)
                autoExtender.setBuilder(notificationBuilder)

                val notificationManager =
                    instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Channels exist only from Android O. Creating one that already exists with this
                // id keeps the user's settings for it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    val channel =
                        NotificationChannel(
                            TURNIP_CHANNEL_ID,
                            "Watch Party Notification",
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                    notificationManager.createNotificationChannel(channel)
                    notificationBuilder.setChannelId(TURNIP_CHANNEL_ID)
                }
                val notificationPoster = NotificationManagerCompat.from(instance)

                // Posted before the summary, so the group already has a child when its summary
                // appears.
                notificationPoster.notify(
                    notificationId,
                    notificationBuilder.build()
                )

                // The summary id comes from the group key, so every notification in a group
                // replaces the same summary. Messages without a groupId get no summary.
                if (groupID != null) {
                    notificationPoster.notify(
                        groupID.hashCode(),
                        existingAuthor
                    )
                }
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
        // present and not empty. A missing FCM_TOKEN reads as "", so any new token counts as
        // changed.
        if (requirePrefs().getString("FCM_TOKEN", "")!! != token
            && requirePrefs().contains("access_token") && requirePrefs().getString("access_token", "")!!.length > 0) {
            Log.d("TurnipFCMService", "onNewToken Sending")
            // A new client is created for each sync and kept in the field that the coroutine
            // reads.
            tokenSyncClient = ApiClient(baseContext)
            // The device's ANDROID_ID is sent along with the token in the sync request.
            val android_id: String = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            val syncFCMTokenRequest = SyncFCMTokenRequest(token, android_id)

            // A failed or null response leaves FCM_TOKEN unchanged, so a later onNewToken with the
            // same token tries the sync again.
            scope.launch(CoroutineErrorHandling.errorContext) {
                // The token is stored only once the server has taken it.
                if (tokenSyncClient?.apiService?.syncFcmToken(syncFCMTokenRequest)?.isSuccessful == true) {
                    requirePrefs().edit().putString("FCM_TOKEN", token).apply()
                }
            }

        }
        Log.d("TurnipFCMService", "onNewToken")
    }

    /**
     * Every preference read and write in this service goes through here. It throws if Prefs was
     * not built before the service runs.
     */
    private fun requirePrefs(): SharedPreferences =
        Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")

    /**
     * Always targets HomeActivity. Only OPEN_ROOM, OPEN_ZAP, OPEN_PROFILE and FOLLOW_REQUEST get a
     * data URI and extras; any other action yields a bare intent that just opens HomeActivity.
     */
    fun buildOpenIntent(
        idValue: String?,
        action: String?,
        title: String?,
        messageID: String?,
        descs: String?
    ): Intent {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        if (action == AppAction.OPEN_ROOM.action || action == AppAction.OPEN_ZAP.action ||
            action == AppAction.OPEN_PROFILE.action || action == AppAction.FOLLOW_REQUEST.action
        ) {
            if (idValue != null) {
                // The id string itself becomes the data URI. For example, OPEN_PROFILE with
                // idValue "abc" gives data "abc", while a null profileId for FOLLOW_REQUEST leaves
                // data unset.
                intent.data = Uri.parse(idValue)
            }
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // "PN" marks the launch as coming from a push notification, for whatever reads these
            // extras in HomeActivity.
            intent.putExtra("initiated_at", "PN")
            intent.putExtra("action", action)
            intent.putExtra("title", title)
            intent.putExtra("descs", descs)
            intent.putExtra("message_id", messageID)
        }
        return intent
    }

    /**
     * Builds one property set and sends it as the "receive_pn" event: to Mixpanel only when the
     * zaps feature is enabled, and to AnalyticsApiImpl whenever the event has a context. A null
     * title or messageID throws; the other values fall back to "".
     */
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
        if (analyticsEvent.isZapsFeatureEnabled()) {
            val props = analyticsEvent.propertiesJson
            AnalyticsApiImpl.mixpanelController.mixpanel?.track(
                "receive_pn",
                props
            )
        }
        analyticsEvent.context
            ?.let {
                AnalyticsApiImpl.trackWithProperties(it, "receive_pn", analyticsEvent.properties)
            }

    }


    /**
     * Locks the service instance, the same monitor showNotification holds while it calls this
     * method.
     */
    @Synchronized
    fun saveBitmapToFile(bitmap: Bitmap): File {
        // The millisecond timestamp is the file prefix, which easily meets createTempFile's
        // three-character minimum. The file goes in the default temporary directory.
        val f: File? = File.createTempFile(System.currentTimeMillis().toString(), ".png")
        val bos = ByteArrayOutputStream()
        // The PNG is first encoded fully in memory and then written to the file in one call.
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
        synchronized(this) {
            try {
                scope.launch {
                    showNotification(this@TurnipFCMService, message, null, null)
                }
            } catch (e: Exception) {
                Log.e("TurnipFCMService", "sendNotification: " + e.localizedMessage, e)
            }
        }
    }

}
