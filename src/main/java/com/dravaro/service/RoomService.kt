/*
 * Runs a foreground service that keeps the user in a live audio room. Intents sent to
 * onStartCommand join, leave or change audio state, and the RoomManager created in onCreate
 * reports channel and speaker changes back through the Listener callbacks. Almost every state
 * change ends in fireRoomEvent, which copies the manager's mic, playback, volume and mute state
 * into a RoomEvent posted on RoomRxBus. A successful join subscribes to realtime room events,
 * hands the member listener to the ChatListener service, and starts the ongoing notification,
 * whose buttons send intents back to this service. Leaving the current channel undoes these steps
 * and stops the service, so JOIN_ROOM must set the lateinit room fields before the join callback
 * reads them.
 */
package com.dravaro.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.SystemClock
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property

import api.ApiClient

import audio.AudioService
import app.action.AppAction


import channels.ChannelEventDispatcher
import chat.events.ChatEventType
import chat.events.Subscribe

import app.chat3.Message
import app.chatroom.ChatMessageSaver
import app.chatroom.LeaveChatChannelJob
import app.chatroom.RoomDetailsFetcher
import chat.events.ChatListener
import gg.veldafen.streamer.network.remote.Success

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.turnip_audio.data.SpeakerData
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomRxBus
import com.dravaro.service.event.RoomServiceEvent
import com.dravaro.service.event.RoomUpdateType
import com.dravaro.service.event.UserVolumeUpdate
import com.google.gson.Gson
import com.dravaro.util.RoomRemoteConfigHelper

import api.converter.CoroutineErrorContext

import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.streamer.network.remote.StatefulResult

import io.agora.rtc.RtcEngine
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import com.pixplicity.easyprefs.library.Prefs

import app.registry.ServiceRegistry

import app.rtc.RoomManager

/**
 * The service that handles when a user goes to a room and adds a persistent notification
 * for the room.
 */
class RoomService : LifecycleService(), RoomManager.Listener {

    /**
     * Background work runs here on the IO dispatcher: leaving the chat channel, saving messages
     * and fetching room details. The SupervisorJob keeps one failed launch from cancelling the
     * others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Created in onCreate. Most callers skip their work through ?. when it is null, but
     * addNotificationActions and memberCount use !! and throw instead.
     */
    private var roomManager: RoomManager? = null
    /**
     * The room fields below are filled from the JOIN_ROOM intent extras, and a missing extra
     * becomes an empty string. Reading one before that throws, which is why fireRoomEvent and
     * onLeaveChannel check isInitialized first.
     */
    lateinit var mChannelKey: String
    lateinit var mChannelName: String
    lateinit var mThumnailUrl: String
    lateinit var mRoomId: String
    lateinit var mClubId: String
    /**
     * Read in onChannelJoinSuccess: when true, the mic is muted right after the join and the
     * notification's buttons are relabelled.
     */
    var joinChannelMuted: Boolean = false
    /**
     * Assigned only inside showNotification. updateNotification checks isInitialized, so it does
     * nothing until the first notification is shown.
     */
    private lateinit var notificationManager: NotificationManager
    /**
     * Also acts as a marker. While it is null, showNotification rebuilds the builder and calls
     * startForeground; once it is loaded, showNotification only refreshes the buttons.
     */
    private var thumbnailBitmap: Bitmap? = null
    /**
     * Turns realtime room events into MEMBER_COUNT_CHANGE posts. It is replaced on each joinRoom
     * and disposed in onDestroy.
     */
    private var roomPusherSubscription: Disposable? = null
    /**
     * Receives volume-slider events from RoomRxBus. It is subscribed in onCreate and disposed in
     * onDestroy.
     */
    private var roomServiceEvents: Disposable? = null
    lateinit var repository: ApiClient

    /**
     * Built in showNotification. updateNotification clears and re-adds its actions so their labels
     * follow the current audio state.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Mirrors the room's publishers, matched by agoraUid and kept current by memberListener. It
     * maps a prominent-speaker uid to a name and picture and feeds memberCount.
     */
    val members = ArrayList<RoomMemberInfo>()

    /**
     * Set to null when the current channel is left, so later onProminentSpeakerChanged calls are
     * dropped through the ?. calls.
     */
    var speakerData: MutableLiveData<SpeakerData>? = MutableLiveData()

    /**
     * Observed in onCreate: a Success that carries data broadcasts OPEN_ROOM and stops the
     * service.
     */
    val roomDetailsLiveData = MutableLiveData<StatefulResult<RoomDetailsResponse>>()

    // Limit of member items from remote config, 100 when not set
    val maxMembers: Int = RoomRemoteConfigHelper
        .getLongValue("room_max_member_items")?.toInt() ?: 100

    /**
     * Database child listener handed to ChatListener on join and on leave. Each child is parsed as
     * RoomMemberInfo, and a child that parses to null is ignored.
     */
    private val memberListener = object : ChildEventListener {
        // Cancellation is ignored, and members keeps whatever it already holds.
        override fun onCancelled(error: DatabaseError) {}

        override fun onChildRemoved(snapshot: DataSnapshot) {
            val roomMemberInfo = snapshot.getValue(RoomMemberInfo::class.java)
            roomMemberInfo?.let { mmbr ->
                if (mmbr.publisher) {
                    // Removes at most one entry. A uid that is not in the list gives -1, which
                    // takeIf turns into null, so nothing is removed.
                    members.indexOfFirst { it.agoraUid == mmbr.agoraUid }
                        .takeIf { it > -1 }?.let { index ->
                            members.removeAt(index)
                        }
                }
            }
        }

        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            val roomMemberInfo = snapshot.getValue(RoomMemberInfo::class.java)
            roomMemberInfo?.let { mmbr ->
                val index = members.indexOfFirst { it.agoraUid == mmbr.agoraUid }
                if (index > -1) {
                    members[index] = mmbr
                } else {
                    members.add(mmbr)
                }
            }
        }

        override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
            val roomMemberInfo = snapshot.getValue(RoomMemberInfo::class.java)
            roomMemberInfo?.let { mmbr ->
                if (mmbr.publisher) {
                    // Skips duplicates: a second add for an agoraUid already in the list leaves
                    // the list unchanged.
                    members.indexOfFirst { it.agoraUid == mmbr.agoraUid }
                        .takeIf { it == -1 }?.let {
                            members.add(mmbr)
                        }
                }
            }
        }

        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
        }
    }

    // region Rtc events
    override fun onProminentSpeakerChanged(uid: Int, volume: Int) {
        // uid is agora uid: 0 is the local user, -1 means no prominent speaker
        if (uid == 0) {
            // The local user is labelled You, with no picture.
            speakerData?.value = SpeakerData("You", "", volume, memberCount)
            Log.d(TAG, "onProminentSpeakerChanged: self")
        } else {
            if (-1 != uid) {
                // A uid that is not in members produces no update, so the previous speaker stays
                // shown.
                val speaker = members.firstOrNull { it.agoraUid == uid }
                speaker?.let {
                    speakerData?.value = SpeakerData(it.firstName, it.profilePicUrl, volume, memberCount)
                }
            } else {
                // Clears the name and picture but still reports the volume and the member count.
                speakerData?.value = SpeakerData("", "", volume, memberCount)
                Log.d(TAG, "onProminentSpeakerChanged: none")
            }
        }
    }

    override fun onUserMuteStateChanged(uid: Int, state: Int) {
        // uid is agora uid
        Log.d(TAG, "onUserMuteStateChanged: uid $uid state $state")
        // The uid and state are only logged. The event carries the manager's full muted-user list
        // instead.
        fireRoomEvent(true, RoomUpdateType.MUTE_STATUS_CHANGE)
    }

    override fun onLeaveChannel(channel: String?) {
        Log.d(TAG, "onLeaveChannel: ")
        // True when no room was ever joined, or when the callback names the current key. A
        // callback for another channel, such as the old room left while switching in joinRoom,
        // skips the reset and the shutdown below.
        val isCurrentChannel = !this::mChannelKey.isInitialized || channel == mChannelKey
        if (isCurrentChannel) {
            roomManager?.let {
                // Re-enables playback and mic so the next join starts unmuted.
                it.isPlaybackEnabled = true
                it.isMicEnabled = true
            }
        }
        // Cleanup that needs a room key runs only after some JOIN_ROOM. The callback's channel
        // takes precedence over mChannelKey when it is given.
        if (this::mChannelKey.isInitialized) {
            ServiceRegistry.getService(ChatListener::class.java)?.let { service ->
                val channelKey = channel ?: mChannelKey
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                val primaryClub = preferences.getString("primary_club", "")!!
                // Passes the same memberListener that onChannelJoinSuccess gave to
                // onWarningReport, along with the stored primary club (an empty string when none
                // is stored).
                service.onErrorReport(maxMembers, memberListener, channelKey, primaryClub)
            }
            // unsubscribe from the room's pusher channel
            val channelKey = channel ?: mChannelKey
            ChannelEventDispatcher.realtimeService?.unsubscribe(channelKey)
            Log.d("PusherEventListener", "unSubscribeToRoomEvent: channel $channelKey")
            // AudioService is cleared on any leave, but it is stopped and released below only for
            // the current channel.
            ServiceRegistry.getService(AudioService::class.java)?.clear()
        }
        // Posted before the service stops so subscribers still receive the leave. cKey makes the
        // event name the channel that was actually left.
        fireRoomEvent(false, RoomUpdateType.LEAVE_CHANNEL, channel)
        if (isCurrentChannel) {
            ServiceRegistry.getService(AudioService::class.java)?.stop()
            ServiceRegistry.getService(AudioService::class.java)?.release()
            speakerData = null
            stopForeground(true)
            // stopForeground(true) also removes the ongoing notification.
            stopSelf()
        }
    }

    /**
     * Needs mChannelKey, which JOIN_ROOM sets; reading it here before that throws.
     */
    override fun onChannelJoinSuccess(metadata: String) {
        // subscribe to the room's pusher channel
        val channel = mChannelKey
        // Subscribes to every ChatEventType declared at or after JOIN_ROOM, plus DONATION. The
        // enum's declaration order therefore decides which events a room receives, and reordering
        // it changes the subscription.
        val roomEventTypes = ChatEventType.values()
            .filter { it.ordinal >= ChatEventType.JOIN_ROOM.ordinal || it == ChatEventType.DONATION }
        val subscription = Subscribe(channel, roomEventTypes)
        ChannelEventDispatcher.realtimeService?.dispatch(subscription, ChannelEventDispatcher.roomEvents)
        Log.d("PusherEventListener", "subscribeToRoomEvent: channel $channel")
        ServiceRegistry.getService(ChatListener::class.java)?.let { service ->
            val channelKey = mChannelKey
            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val primaryClub = preferences.getString("primary_club", "")!!
            // Hands the member listener over so members starts filling once the join succeeds.
            service.onWarningReport(maxMembers, memberListener, channelKey, primaryClub)
        }
        Log.d(TAG, "onChannelJoinSuccess: ")
        fireRoomEvent(true, RoomUpdateType.JOIN_CHANNEL)
        // Shown before the mute below, so updateNotification then finds notificationManager
        // initialized and can relabel the buttons.
        showNotification()
        // Shares the manager's audio frame queue and the speaker LiveData with AudioService when
        // both exist.
        roomManager?.audioFrameQueue?.let { queue ->
            ServiceRegistry.getService(AudioService::class.java)?.queueFrames(queue)
        }
        speakerData?.let {
            ServiceRegistry.getService(AudioService::class.java)?.bindSpeakerData(it)
        }
        // as soon as we join the channel, if joinchannelmuted is true, mute audio.
        if(joinChannelMuted) {
            roomManager?.muteAudio()
            updateNotification()
        }

    }

    override fun onUserJoined() {
        Log.d(TAG, "onUserJoined: ")
        fireRoomEvent(true, RoomUpdateType.MEMBER_COUNT_CHANGE)
    }

    override fun onUserOffline(reason: String) {
        Log.d(TAG, "onUserOffline: ")
        fireRoomEvent(true, RoomUpdateType.MEMBER_COUNT_CHANGE)
    }

    override fun onSpeakerInfoChanged() {
        Log.d(TAG, "onSpeakerInfoChanged: ")
        fireRoomEvent(true, RoomUpdateType.AUDIO_INFO_CHANGE)
    }

    override fun onUserAudioOutputVolumeChanged() {
        Log.d(TAG, "onUserAudioOutputVolumeChanged ")
        fireRoomEvent(true, RoomUpdateType.USER_VOLUME_CHANGE)
    }

    override fun onAudioSpeakerStateChanged(){
        Log.d(TAG, "onAudioSpeakerStateChanged: ")
        fireRoomEvent(true, RoomUpdateType.AUDIO_SOURCE_CHANGE)
    }

    fun onShow() {
        // Public entry point that posts a ROLE_CHANGE with the current audio state.
        fireRoomEvent(true, RoomUpdateType.ROLE_CHANGE)
    }

    //endregion

    /**
     * Fired on various update events
     */
    private fun fireRoomEvent(isJoined: Boolean, updateType: RoomUpdateType, cKey: String? = null) {
        // Does nothing while roomManager is null. Uninitialized room fields become empty strings,
        // and an explicit cKey overrides mChannelKey, so leaving an old channel is reported under
        // that channel's key.
        roomManager?.let {
            val hasChannelKey: String = cKey ?: if (this::mChannelKey.isInitialized) mChannelKey else ""
            val hasChannelName = if (this::mChannelName.isInitialized) mChannelName else ""
            val micOn = it.isMicEnabled
            val speakerOn = it.isPlaybackEnabled
            val hasThumbnailUrl = if (this::mThumnailUrl.isInitialized) mThumnailUrl else ""
            val mutedUsers = it.mutedUsers
            val userVolumes = it.userAudioVolume
            val audioOutputOn = it.isSpeakerOn
            val currentSpeakerVolumes = it.pendingVolumes
            // wantsToSpeak is true only for clientRole 1; the JOIN_ROOM default of 2 gives false.
            val wantsToSpeak = it.clientRole == 1
            val roomEvent =
                RoomEvent(
                    hasChannelKey,
                    isJoined,
                    updateType,
                    micOn,
                    speakerOn,
                    audioOutputOn,
                    hasChannelName,
                    hasThumbnailUrl,
                    mutedUsers,
                    userVolumes,
                    currentSpeakerVolumes,
                    wantsToSpeak
                )

            // Every listener callback and intent handler funnels into this one post, so
            // subscribers get a full state snapshot each time rather than only the field that
            // changed.
            RoomRxBus.post(roomEvent)
            Log.d(TAG, "fireRoomEvent: " +
                    "isJoined $isJoined " +
                    "updateType $updateType " +
                    "channelName $hasChannelName " +
                    "channelKey $hasChannelKey" +
                    "micOn ${it.isPlaybackEnabled} " +
                    "remoteAudioOn ${it.isSpeakerOn} " +
                    "speakerOn ${it.isMicEnabled}")
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate: ")

        // Created first, so the RoomRxBus handler and intents below have a manager to act on.
        roomManager = RoomManager(this, this)

        // Create the notification channel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val description = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.description = description

            // Register the channel with the system;  can't change the
            // importance or other notification behaviors after this
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        // Each RoomServiceEvent's data is parsed as UserVolumeUpdate JSON. A parse that yields
        // null skips the adjustment but still posts USER_VOLUME_CHANGE, with isJoined taken from
        // the manager.
        roomServiceEvents = RoomRxBus.ofType(RoomServiceEvent::class.java).subscribe {
            // the member sheet's volume slider: that member's playback volume
            Gson().fromJson((it as RoomServiceEvent).data, UserVolumeUpdate::class.java)?.let { u -> roomManager?.adjustUserVolume(u.agoraId, u.newVolume) }
            fireRoomEvent(roomManager?.isChannelJoined == true, RoomUpdateType.USER_VOLUME_CHANGE)
        }

        repository = ApiClient(baseContext)

        // The observer is tied to this service's lifecycle. Once room details succeed, it sends
        // OPEN_ROOM with the room data and ends the service.
        roomDetailsLiveData.observe(this, {
                if (it is Success && it.data != null) {
                    Intent().apply {
                        action = AppAction.OPEN_ROOM.action
                        putExtra("ROOM_EXTRA", it.data.data)
                        val packageName = packageName
                        // setPackage limits delivery to receivers in this app.
                        setPackage(packageName)
                        sendBroadcast(this)
                        stopForeground(true)
                        stopSelf()
                    }
                }
        })
    }

    /**
     * Disposes both Rx subscriptions, removes the manager from its event hub's listener list, and
     * destroys the RtcEngine, so any later use of the engine needs a new instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
        roomPusherSubscription?.dispose()
        roomServiceEvents?.dispose()
        roomManager?.let {
            it.eventHub.listeners.remove(it)
            RtcEngine.destroy()
        }
    }

    /**
     * Dispatches on the intent action name. A null intent matches no branch and just returns
     * START_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Log.d(TAG, "onStartCommand: ${intent?.action}")

        when {
            intent?.action == ServiceAction.JOIN_ROOM.name -> {
                // Reset the thumbnail bitmap if a channel is already joined
                if (roomManager?.isChannelJoined == true) {
                    thumbnailBitmap = null
                }

                intent?.extras?.apply {
                    // already in this channel
                    if (this@RoomService::mChannelName.isInitialized &&
                        mChannelKey == getString("CHANNEL_KEY", "") &&
                        roomManager?.isChannelJoined == true) {
                        // Repeated join of the current, still-joined channel: no field changes and
                        // no join is attempted.
                        return START_STICKY
                    }

                    mChannelKey = getString("CHANNEL_KEY", "")
                    mChannelName = getString("CHANNEL_NAME", "")
                    mThumnailUrl = getString("THUMBNAIL_URL", "")
                    mRoomId = getString("ROOM_ID", "")
                    mClubId = getString("CLUB_ID", "")
                    joinChannelMuted = getBoolean("JOIN_CHANNEL_MUTED", false)
                    val hasToken  = getString("AUTH", "")
                    // Defaults when the extras are absent: uid 0, clientRole 2 and an empty token.
                    val uid = getInt("UID", 0)
                    val clientRole = getInt("CLIENT_ROLE", 2)
                    joinRoom(uid, clientRole, hasToken)
                }
            }
            intent?.action == ServiceAction.LEAVE_ROOM.name -> {

                // analytics
                try {
                    // Leave analytics. Any exception while building the properties falls back to a
                    // bare Firebase event with no parameters; examples are room fields never set
                    // because no JOIN_ROOM arrived, or Prefs not being built.
                    val props = mutableListOf(
                        Property(
                            "club_id",
                            mClubId
                        )
                    )
                    props.add(Property(
                        "room_id",
                        mRoomId
                    ))
                    props.add(Property(
                        "current_users",
                        memberCount.toString()
                    ))
                    val preferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    props.add(Property(
                        "user_id",
                        preferences.getString("user_id", "") ?: ""
                    ))

                    AnalyticsApiImpl.trackWithProperties(baseContext, "leave_audio_lobby", props)
                } catch (e: Exception) {
                    FirebaseAnalytics.getInstance(baseContext).logEvent("leave_audio_lobby", null)
                }

                @Suppress("UNCHECKED_CAST")
                coroutineScope.launch(block = LeaveChatChannelJob(null) as suspend CoroutineScope.() -> Unit)
                roomManager?.leaveChannel()
                // START_NOT_STICKY, so the system does not recreate the service after a requested
                // leave.
                return START_NOT_STICKY
            }
            (intent?.action == ServiceAction.SPEAKER_ON.name) -> {
                roomManager?.let {
                    Log.d("RoomManager", "unMuteAudio: ")
                    // Sets the mic and speaker flags on, playback volume to 125 and speakerphone
                    // on, then tells the manager's listener that the audio source changed.
                    it.isMicEnabled = true
                    it.isSpeakerOn = true
                    val engine = it.mRtcEngine
                    engine?.adjustPlaybackSignalVolume(125)
                    engine?.setEnableSpeakerphone(true)
                    it.listener?.onAudioSpeakerStateChanged()
                }
                // Each audio toggle refreshes the notification so the button labels match the new
                // state.
                updateNotification()
            }
            (intent?.action == ServiceAction.SPEAKER_OFF.name) -> {
                roomManager?.let {
                    Log.d("RoomManager", "muteAudio: ")
                    // Same as SPEAKER_ON, except that it clears the mic flag and routes audio away
                    // from the speakerphone; playback stays at 125.
                    it.isMicEnabled = false
                    it.isSpeakerOn = true
                    val engine = it.mRtcEngine
                    engine?.adjustPlaybackSignalVolume(125)
                    engine?.setEnableSpeakerphone(false)
                    it.listener?.onAudioSpeakerStateChanged()
                }
                updateNotification()
            }
            (intent?.action == ServiceAction.REMOTE_AUDIO_OFF.name) -> {
                roomManager?.let {
                    Log.d("RoomManager", "muteRemoteAudio: ")
                    // Volume 0 silences every remote user's playback without leaving the channel;
                    // REMOTE_AUDIO_ON restores it to 125.
                    it.isSpeakerOn = false
                    it.mRtcEngine?.adjustPlaybackSignalVolume(0)
                    it.listener?.onAudioSpeakerStateChanged()
                }
                updateNotification()
            }
            (intent?.action == ServiceAction.REMOTE_AUDIO_ON.name) -> {
                roomManager?.let {
                    Log.d("RoomManager", "muteRemoteAudio: ")
                    it.isSpeakerOn = true
                    it.mRtcEngine?.adjustPlaybackSignalVolume(125)
                    it.listener?.onAudioSpeakerStateChanged()
                }
                updateNotification()
            }
            (intent?.action == ServiceAction.MUTE_MIC.name) -> {
                // Mic changes go through the manager's own mute methods.
                roomManager?.muteAudio()
                updateNotification()
            }
            (intent?.action == ServiceAction.ENABLE_MIC.name) -> {
                roomManager?.unMuteAudio()
                updateNotification()
            }
            intent?.action == ServiceAction.NOTIFICATION_EXPAND.name -> {
                // With the thumbnail already loaded, this only refreshes the buttons; otherwise it
                // rebuilds the notification and starts the foreground again.
                showNotification()
            }
            intent?.action == MessageAction.SEND_MESSAGE.name -> {
                intent?.extras?.apply {
                    val messageText = getString("MESSAGE_KEY", "")
                    val dateInMillis = System.currentTimeMillis()
                    val message = Message(messageText, dateInMillis)
                    // The timestamp is taken on arrival. Each save is its own IO launch, so saves
                    // for several messages may finish in any order.
                    coroutineScope.launch { ChatMessageSaver(this@RoomService, message)() }
                }
            }
            intent?.action == ServiceAction.JOIN_ROOM_FOR_ID.name -> {
                intent?.extras?.apply {
                    // Nothing happens without ROOM_ID. With it, the fetch runs under
                    // CoroutineErrorContext.exceptionContext.
                    val hasRoomId = getString("ROOM_ID", null)
                    hasRoomId?.let { rmId ->
                        val context = baseContext
                        coroutineScope.launch(CoroutineErrorContext.exceptionContext) {
                            RoomDetailsFetcher(this@RoomService, context, rmId)()
                        }
                    }
                }
            }
        }

        // Every branch other than LEAVE_ROOM returns START_STICKY, the already-joined early return
        // included.
        return START_STICKY
    }

    /**
     * Adds the room actions to the notification.
     */
    private fun addNotificationActions(notificationBuilder: NotificationCompat.Builder) {

        // Adds three actions in a fixed order: leave, mic, remote audio. It appends to mActions,
        // so a reused builder must be cleared first, and roomManager must be non-null.
        notificationBuilder.mActions.add(
            NotificationCompat.Action(
                null,
                "LEAVE ROOM",
                createActionIntent(ServiceAction.LEAVE_ROOM.name)
            )
        )

        // The label and target follow isPlaybackEnabled: when true, the button reads MUTE and
        // sends MUTE_MIC; otherwise it reads UNMUTE and sends ENABLE_MIC.
        notificationBuilder.mActions.add(
            NotificationCompat.Action(
                null,
                if (roomManager!!.isPlaybackEnabled) "MUTE" else "UNMUTE",
                createActionIntent(
                    if (roomManager!!.isPlaybackEnabled)
                        ServiceAction.MUTE_MIC.name
                    else
                        ServiceAction.ENABLE_MIC.name
                )
            )
        )

        // Likewise from isSpeakerOn: on shows AUDIO OFF and sends REMOTE_AUDIO_OFF; off shows
        // AUDIO ON and sends REMOTE_AUDIO_ON.
        notificationBuilder.mActions.add(
            NotificationCompat.Action(
                null,
                if (roomManager!!.isSpeakerOn) "AUDIO OFF" else "AUDIO ON",
                createActionIntent(
                    if (roomManager!!.isSpeakerOn)
                        ServiceAction.REMOTE_AUDIO_OFF.name
                    else
                        ServiceAction.REMOTE_AUDIO_ON.name
                )
            )
        )

    }

    /**
     * Uses the mirrored publisher list and falls back to the manager's joined user count while the
     * list is empty. For example, no members and 3 joined users gives 3, while 2 members gives 2
     * whatever the manager counts. Throws if members is empty and roomManager is null.
     */
    val memberCount: Int get() = if (members.isNullOrEmpty()) roomManager!!.joinedUserCount else members.size

    /**
     * Creates an [PendingIntent] to wire up notification actions.
     */
    private fun createActionIntent(action: String) : PendingIntent {
        // Every action uses request code 0. The distinct action strings keep the PendingIntents
        // apart, and FLAG_UPDATE_CURRENT reuses the existing one for the same action.
        val deleteIntent =
            Intent(this,
                RoomService::class.java)
        deleteIntent.action = action
        return PendingIntent.getService(this, 0,
            deleteIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
                    or PendingIntent.FLAG_IMMUTABLE)
    }

    @Suppress("DEPRECATION")
    @SuppressLint("RestrictedApi")
    private fun updateNotification()
    {
        // Does nothing until showNotification has set notificationManager. It rebuilds the actions
        // from current state, then notifies under the same NOTIFICATION_ID so the shown
        // notification is replaced rather than duplicated.
        if(this::notificationManager.isInitialized) {
            notificationBuilder?.mActions?.clear()
            notificationBuilder?.let {
                addNotificationActions(it)
            }
            val notification = notificationBuilder?.build()
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                notificationBuilder?.setSmallIcon(R.drawable.ic_turnip_small)
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder?.build())
            }
            else
            {
                notificationManager.notify(NOTIFICATION_ID, notification)
            }
        }
    }

    /**
     * Shows the foreground notification for the joined room, or only updates it when the
     * thumbnail bitmap is already loaded.
     */
    private fun showNotification() {

        // If the bitmap is already in memory, update the notification only
        if(thumbnailBitmap == null) {
            // Set only on this rebuild path; updateNotification depends on it being set.
            notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            /*
            Notification channels are tracked by a unique string.
             */
            notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)

            try {
                // Loads the thumbnail synchronously: get() blocks the calling thread until the 36
                // by 36 bitmap with 16-pixel rounded corners is ready, or until the load fails.
                val builder = Glide.with(applicationContext).asBitmap()
                    .load(mThumnailUrl)
                    .transform(RoundedCorners(16))
                    .placeholder(R.drawable.turnip_bubble_logo).error(R.drawable.turnip_bubble_logo)

                val futureTarget = builder.submit(36, 36)

                thumbnailBitmap = futureTarget.get()
            } catch (e: Exception) {
                // If get() throws, the bitmap stays null. The notification is then shown without a
                // large icon, and the next showNotification rebuilds it rather than updating it.
                Log.e(TAG, "setUpImageBitmap: ${e.localizedMessage}", e)
            }

            notificationBuilder?.apply {
                setSmallIcon(R.drawable.ic_turnip_small)
                setAutoCancel(false)
                // Ongoing and not auto-cancelled, so the user cannot swipe the room away while in
                // it.
                setOngoing(true)
                setContentTitle(mChannelName)
                setContentText(getString(R.string.tap_to_return_to_room))
                setPriority(NotificationCompat.PRIORITY_DEFAULT)

                // Tapping the notification opens HomeActivity with the room id, club id,
                // thumbnail, name and key as extras.
                val intent = Intent(applicationContext, HomeActivity::class.java).apply {
                    putExtra("ROOM_ID", mRoomId)
                    putExtra("CLUB_ID", mClubId)
                    putExtra("THUMBNAIL_URL", mThumnailUrl)
                    putExtra("CHANNEL_NAME", mChannelName)
                    putExtra("CHANNEL_KEY", mChannelKey)
                }

                setContentIntent(PendingIntent.getActivity(
                    baseContext,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ))
                setLargeIcon(thumbnailBitmap)

                addNotificationActions(this)

                val notification = build()

                // Starting the foreground here keeps the service running while the room is open;
                // onLeaveChannel's stopForeground(true) removes it.
                startForeground(NOTIFICATION_ID, notification)
            }
        } else {
            updateNotification()
        }
    }

    /**
     * Joins the audio channel [mChannelKey] with the given role and subscribes to the room
     * pusher events.
     */
    fun joinRoom(
        uid: Int,
        clientRole: Int,
        authToken: String
    )
    {
        roomManager?.let {
            // Reads mChannelKey, which onStartCommand sets just before calling. Calling joinRoom
            // before any JOIN_ROOM throws.
            val hasChannelKey = mChannelKey
            // The role is applied even when the join below is skipped, so a repeated join can
            // change the role in place.
            it.clientRole = clientRole
            val engine = it.mRtcEngine
            engine?.setClientRole(clientRole)
            if (it.isChannelJoined) {
                if (it.mChannelKey == hasChannelKey) {
                    // Same channel already joined: return@let leaves only this block, so the
                    // subscription below is still replaced.
                    return@let
                }
                // Switching rooms: the old key is queued on the manager before leaving, and the
                // new join follows at once without waiting for the leave callback.
                it.channelQueue.offer(it.mChannelKey)
                engine?.leaveChannel()
            }

            it.mChannelKey = (hasChannelKey)
            it.localUid = (uid)
            // Joins with the intent's token, no optional info, and the given uid (0 when the extra
            // was missing).
            engine?.joinChannel(authToken, hasChannelKey, null, uid)
        }

        // joining again (a second JOIN_ROOM, another room) replaces the earlier subscription
        roomPusherSubscription?.dispose()
        // Each realtime room event posts MEMBER_COUNT_CHANGE on the main thread.
        roomPusherSubscription = ChannelEventDispatcher.roomPusherEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                fireRoomEvent(true, RoomUpdateType.MEMBER_COUNT_CHANGE)
            }
    }

    /**
     * Actions handled by [onStartCommand].
     */
    enum class ServiceAction {
        /**
         * Matched against Intent.action by name, so renaming a constant changes the action string
         * that senders must use. JOIN_ROOM reads CHANNEL_KEY, CHANNEL_NAME, THUMBNAIL_URL,
         * ROOM_ID, CLUB_ID, JOIN_CHANNEL_MUTED, AUTH, UID and CLIENT_ROLE.
         */
        JOIN_ROOM,

        /**
         * User chooses to "Leave the current audio room" by choosing the "LEAVE" button on the
         * Notification menu.
         */
        LEAVE_ROOM,

        ENABLE_MIC,

        MUTE_MIC,

        SPEAKER_ON,

        SPEAKER_OFF,

        REMOTE_AUDIO_OFF,

        REMOTE_AUDIO_ON,

        NOTIFICATION_EXPAND,

        /**
         * Needs a ROOM_ID extra and starts the room details fetch.
         */
        JOIN_ROOM_FOR_ID

    }

    /**
     * Handled in the same onStartCommand; SEND_MESSAGE reads the MESSAGE_KEY extra.
     */
    enum class MessageAction {
        SEND_MESSAGE
    }

    /**
     * NOTIFICATION_ID is taken from uptime when this companion first loads, so it stays fixed for
     * the process, and startForeground and notify use it to replace one notification.
     */
    companion object {
        private const val TAG: String = "RoomService"

        /**
         * Id of the foreground notification.
         */
        private val NOTIFICATION_ID = SystemClock.uptimeMillis().toInt()


        /**
         * The same id in every process, so a service created again re-registers its one channel
         * (and keeps the user's settings for it) in place of adding another.
         */
        private const val CHANNEL_ID: String = "2132017311"
    }
}
