package app.rtc

import android.content.Context
import app.rtc2.RtcEventDispatcher
import app.rtc2.RtcEventListener
import io.agora.rtc.IRtcEngineEventHandler
import rtcstandin.LocalRtcEngine
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The room's audio channel for RoomService: the engine, what the service shows of it (joined,
 * mic, playback, speaker, who is muted, volumes) and the engine's events, passed on to [listener].
 */
class RoomManager(context: Context, val listener: Listener?) : RtcEventListener {

    /** What RoomService hears of the channel. */
    interface Listener {
        fun onChannelJoinSuccess(metadata: String)
        fun onLeaveChannel(channel: String?)
        fun onUserJoined()
        fun onUserOffline(reason: String)
        fun onSpeakerInfoChanged()
        fun onProminentSpeakerChanged(uid: Int, volume: Int)
        fun onUserMuteStateChanged(uid: Int, state: Int)
        fun onUserAudioOutputVolumeChanged()
        fun onAudioSpeakerStateChanged()
    }

    val eventHub = RtcEventDispatcher()
    var mRtcEngine: LocalRtcEngine? = LocalRtcEngine.create(context, "", eventHub)

    var isChannelJoined = false
    var mChannelKey: String? = null
    var localUid = 0
    // 1 speaks (broadcaster), 2 listens (audience)
    var clientRole = 2
    // as RoomService reads them: isPlaybackEnabled = the mic is on, isMicEnabled = the speakerphone
    // is the route, isSpeakerOn = the others are heard
    var isMicEnabled = true
    var isPlaybackEnabled = true
    var isSpeakerOn = true

    /** Keys of channels being left, oldest first: a leave event belongs to the head. */
    val channelQueue: Queue<String?> = ConcurrentLinkedQueue()

    /** Agora uid to muted, volume (0-255) and the playback volume set for that member (0-100). */
    val mutedUsers = HashMap<Int, Boolean>()
    val userAudioVolume = HashMap<Int, Int>()
    val pendingVolumes = HashMap<Int, Int>()

    /** Played audio frames, for the AudioService; the engine stand-in plays none. */
    val audioFrameQueue: Queue<ByteArray> = ArrayBlockingQueue(64)

    private val remoteUsers = LinkedHashSet<Int>()

    /** Everyone in the channel: the others and, once joined, this user. */
    val joinedUserCount: Int get() = remoteUsers.size + if (isChannelJoined) 1 else 0

    init {
        eventHub.listeners.add(this)
        mRtcEngine?.enableAudioVolumeIndication(1000, 3, false)
    }

    fun muteAudio() {
        isPlaybackEnabled = false
        mRtcEngine?.muteLocalAudioStream(true)
        listener?.onAudioSpeakerStateChanged()
    }

    fun unMuteAudio() {
        isPlaybackEnabled = true
        mRtcEngine?.muteLocalAudioStream(false)
        listener?.onAudioSpeakerStateChanged()
    }

    /** A member's playback volume (0-100) as the member sheet's slider sets it, kept for the sheet. */
    fun adjustUserVolume(uid: Int, volume: Int) {
        pendingVolumes[uid] = volume
        mRtcEngine?.adjustUserPlaybackSignalVolume(uid, volume)
    }

    fun leaveChannel() {
        // a service that never joined (a Leave after it was restarted) has no key to queue
        if (mChannelKey != null) channelQueue.offer(mChannelKey)
        mRtcEngine?.leaveChannel()
    }

    override fun onJoinChannelSuccess(channel: String, elapsed: Int) {
        isChannelJoined = true
        mRtcEngine?.muteLocalAudioStream(!isPlaybackEnabled)
        listener?.onChannelJoinSuccess(channel)
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
        val channel = channelQueue.poll() ?: mChannelKey
        // a switch to another room leaves the old channel while the new one is already current
        if (channel == mChannelKey) {
            isChannelJoined = false
            remoteUsers.clear()
            mutedUsers.clear()
            userAudioVolume.clear()
            pendingVolumes.clear()
        }
        listener?.onLeaveChannel(channel)
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        remoteUsers.add(uid)
        listener?.onUserJoined()
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        remoteUsers.remove(uid)
        mutedUsers.remove(uid)
        userAudioVolume.remove(uid)
        listener?.onUserOffline(if (reason == 0) "QUIT" else if (reason == 1) "DROPPED" else "BECOME_AUDIENCE")
    }

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int) {
        // 0: stopped (muted or gone), 1 and 2: starting or playing
        mutedUsers[uid] = state == 0
        listener?.onUserMuteStateChanged(uid, state)
    }

    override fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>) {
        var loudest: IRtcEngineEventHandler.AudioVolumeInfo? = null
        for (s in speakers) {
            val uid = if (s.uid == 0) localUid else s.uid
            userAudioVolume[uid] = s.volume
            if (loudest == null || s.volume > loudest.volume) loudest = s
        }
        listener?.onSpeakerInfoChanged()
        if (loudest != null && loudest.volume > 0) {
            val uid = if (loudest.uid == 0) localUid else loudest.uid
            listener?.onProminentSpeakerChanged(uid, loudest.volume)
        }
    }

    override fun onAudioRouteChanged() {
        listener?.onAudioSpeakerStateChanged()
    }

    override fun onLocalAudioStateChanged(state: Int, error: Int) {}

    override fun onLastmileProbeResult() {}

    override fun onLastmileQuality() {}

    override fun onNetworkQuality() {}

    override fun onRemoteAudioStats() {}

    override fun onRtcStats() {}
}
