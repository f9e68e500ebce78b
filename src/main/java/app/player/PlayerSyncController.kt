/*
 * Keeps a YouTube player in step across a watch party. The host's play, pause and seek actions
 * become WatchPartyPlayerInfo records that go to SyncCallback, and other members apply incoming
 * records to their own player. playVideoOnReady starts the flow; if the player is not ready yet,
 * it initializes the view and defers the load until onReady. Player callbacks drive the custom
 * controls and call checkSyncState on every switch to PLAYING or PAUSED, which applies a waiting
 * record or re-asserts the last one. lastInfo, pendingSyncInfo and seeking are shared with the
 * seek-bar listeners, and playerTracker supplies the current second and state for every decision.
 */
package app.player

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import gg.veldafen.realtime.firebaseDatabase.data.PlayerStatus
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo
import kotlin.math.abs
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlaybackState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo

/**
 * isHost decides which controls are shown and whether notifyState publishes anything; lifecycle is
 * used only when a video is loaded.
 */
class PlayerSyncController(
    private val context: Context,
    val playerUi: View,
    val youTubePlayerView: YouTubePlayerView,
    val isHost: Boolean,
    listener: SyncCallback,
    private val lifecycle: Lifecycle
) : AbstractYouTubePlayerListener(), FullscreenListener {

    /**
     * Set in onReady and null until then, so every call made through it before the player is ready
     * is skipped.
     */
    var youTubePlayer: YouTubePlayer? = null
    /**
     * Attached to the player in onReady; its state and currentSecond feed the play toggle, the
     * skip buttons, the drift checks and applyStatus.
     */
    val playerTracker = YouTubePlayerTracker()

    /**
     * Suffix shown after the current time, built in onVideoDuration; it stays null until the
     * duration is known.
     */
    private var durationText: String? = null

    private var panel: View? = null
    private var progressBar: View? = null

    private var currentTimeText: TextView? = null
    private var playPauseButton: ImageView? = null
    var playerSeekBar: SeekBar? = null
    var audioSeekBar: SeekBar? = null
    var youtubeControls: View? = null
    private var hostPausedUi: View? = null
    private var forwardButton: View? = null
    private var backwardButton: View? = null


    /**
     * Until onReady sets this, playVideoOnReady parks its work in pendingOnReady, which onReady
     * runs once and then clears.
     */
    private var playerReady = false
    private var pendingOnReady: (() -> Unit)? = null

    val syncListener: SyncCallback = listener

    var videoId: String? = null
    /**
     * True while the user drags the host seek bar, so onCurrentSecond stops overwriting the thumb
     * position.
     */
    var seeking = false
    /**
     * Last record the host published, or the record given to playVideoOnReady; notifyState
     * measures drift against it and checkSyncState falls back to it.
     */
    var lastInfo: WatchPartyPlayerInfo? = null
    /**
     * A record that arrived before the player reached PLAYING or PAUSED; checkSyncState applies it
     * and then clears it.
     */
    var pendingSyncInfo: WatchPartyPlayerInfo? = null
    var syncEnabled = false
    /**
     * Flipped by the fullscreen button after resizing, so the next tap does the opposite.
     */
    var isFullScreen = false

    companion object {
        /**
         * Maps a play flag to the status string stored in WatchPartyPlayerInfo.
         */
        fun playerStatusFor(isPlay: Boolean): String =
            if (isPlay) PlayerStatus.PLAYING.status else PlayerStatus.PAUSED.status
    }

    /**
     * Implemented by the owner; onSyncInfo receives every record the host decides to publish.
     */
    interface SyncCallback {
        fun onSyncInfo(info: WatchPartyPlayerInfo)
        fun onPlayRequested()
        fun onPauseRequested()
    }

    init {
        panel = playerUi.findViewById(R.id.panel)
        progressBar = playerUi.findViewById(R.id.progressbar)
        currentTimeText = playerUi.findViewById(R.id.video_current_progress)
        playPauseButton = playerUi.findViewById(R.id.toggle_play_pause)
        val fullscreenButton = playerUi.findViewById<ImageView>(R.id.full_screen_toggle)
        playPauseButton?.run {
            setOnClickListener {
                // The tap inverts the tracker's state, so BUFFERING or any other non-PLAYING state
                // counts as paused and requests play, and the change is broadcast.
                val playing = playerTracker.state == PlaybackState.PLAYING
                togglePlay(!playing, true)
            }
        }
        fullscreenButton.setOnClickListener {
            if (isFullScreen) enterNormalMode() else enterFullScreen()
            isFullScreen = !isFullScreen
        }
        playerSeekBar = playerUi.findViewById(R.id.player_seekbar)
        audioSeekBar = playerUi.findViewById(R.id.audio_seekbar)
        youtubeControls = playerUi.findViewById(R.id.youtube_controls_container)
        hostPausedUi = playerUi.findViewById(R.id.host_paused_ui)
        forwardButton = playerUi.findViewById(R.id.go_forwards)
        backwardButton = playerUi.findViewById(R.id.go_backwards)
        // Only the host can scrub; its seek bar publishes positions through SeekChangeListener.
        if (isHost) {
            playerSeekBar?.isVisible = true
            playerSeekBar?.setOnSeekBarChangeListener(SeekChangeListener(this))
        } else {
            playerSeekBar?.isGone = true
        }
        audioSeekBar?.setOnSeekBarChangeListener(VolumeSeekListener(this))

        val closeVideoButton = playerUi.findViewById<View>(R.id.close_video)
        if (isHost) {
            forwardButton?.setOnClickListener {
                // Jumps 10 seconds from the tracker's position, e.g. 42.5 becomes 52.5, and
                // reports the target truncated to 52 with the current play state.
                val target = playerTracker.currentSecond + 10f
                youTubePlayer?.seekTo(target)
                notifyState(
                    WatchPartyPlayerInfo(
                        playerStatusFor(playerTracker.state == PlaybackState.PLAYING),
                        target.toLong(),
                        System.currentTimeMillis()
                    )
                )
            }
            backwardButton?.setOnClickListener {
                val target = playerTracker.currentSecond - 10f
                youTubePlayer?.seekTo(target)
                notifyState(
                    WatchPartyPlayerInfo(
                        playerStatusFor(playerTracker.state == PlaybackState.PLAYING),
                        target.toLong(),
                        System.currentTimeMillis()
                    )
                )
            }
            closeVideoButton.setOnClickListener(app.tagging.ClickDispatcher(this, 29))
        } else {
            // Members get no transport or close controls; they only follow the host's records.
            forwardButton?.isGone = true
            backwardButton?.isGone = true
            playPauseButton?.isGone = true
            closeVideoButton.isGone = true
        }

        val audio_button = playerUi.findViewById<View>(R.id.speaker_control)
        audio_button.setOnClickListener {
            audioSeekBar?.let { it.isVisible = !it.isVisible }
        }

        // Tapping the video panel shows or hides the control overlay.
        panel?.setOnClickListener {
            youtubeControls?.let { it.isVisible = !it.isVisible }
        }
    }


    // region tap actions
    fun togglePlay(
        isPlay: Boolean,
        sendSync: Boolean
    ) {
        Log.d("CustomUiController", "actionTogglePlay: ")

        if (isPlay) youTubePlayer?.play() else youTubePlayer?.pause()

        // sendSync is false when applyStatus makes the change, so applying a remote record does
        // not echo it back.
        if (sendSync) {
            notifyState(
                WatchPartyPlayerInfo(
                    playerStatusFor(isPlay),
                    playerTracker.currentSecond.toLong(),
                    System.currentTimeMillis()
                )
            )
        }
    }

    // endregion

    // region YouTubePlayerListener implementation
    override fun onStateChange(
        youTubePlayer: YouTubePlayer,
        state: PlaybackState
    ) {
        Log.d("CustomUiController", "onStateChange: ${state.name}")
        when (state) {
            // The host sees the play/pause button change and members see the host-paused overlay;
            // then any waiting record is applied now that the player has a settled state.
            PlaybackState.PAUSED -> {
                if (isHost)
                    playPauseButton?.isSelected = true
                else
                    hostPausedUi?.isVisible = true

                checkSyncState()
            }
            PlaybackState.PLAYING -> {
                progressBar?.isGone = true
                if (isHost)
                    playPauseButton?.isSelected = false
                else
                    hostPausedUi?.isGone = true

                checkSyncState()
            }
            else -> {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onVideoDuration(
        youTubePlayer: YouTubePlayer,
        duration: Float
    ) {
        // Formats the total length as "/ m:ss", e.g. 125 seconds gives 2 and 5, so "/ 2:05"; a
        // length of exactly 3600 seconds gives an empty suffix.
        durationText = when (duration) {
            60f * 60f -> {
                ""
            }
            else -> {
                val sec = (duration / 60f).toInt()
                val min = (duration % 60f).toInt()

                "/ " + if (min > 9) "$sec:$min" else "$sec:0$min"
            }
        }

        // The maximum is in whole seconds, so it matches the progress values set in
        // onCurrentSecond and read by SeekChangeListener.
        playerSeekBar?.max = duration.toInt()
    }

    @SuppressLint("SetTextI18n")
    override fun onCurrentSecond(
        youTubePlayer: YouTubePlayer,
        second: Float
    ) {
        // Same m:ss formatting for the current position, e.g. 75.4 gives "1:15", combined with
        // durationText through the video_progress string.
        currentTimeText!!.text = context.getString(
            R.string.video_progress, (second / 60f).toInt()
                .toString() + ":" + (if ((second % 60f).toInt() > 9) "" else "0") + (second % 60f).toInt(),
            durationText
        )

        // Skipped while dragging so the player's ticks do not fight the user's thumb.
        if (!seeking) {
            playerSeekBar?.progress = second.toInt()
        }
    }

    /**
     * Library fullscreen events reuse the same resizing but leave isFullScreen untouched.
     */
    override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) = enterFullScreen()

    override fun onExitFullscreen() = enterNormalMode()

    fun enterNormalMode() {
        val params = playerUi.layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        playerUi.layoutParams = params
    }

    fun enterFullScreen() {
        val params = playerUi.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        playerUi.layoutParams = params
    }

    /**
     * The order matters: youTubePlayer and the tracker must be in place before pendingOnReady runs
     * playVideo, which reads both.
     */
    override fun onReady(youTubePlayer: YouTubePlayer) {
        playerReady = true
        Log.d("CustomUiController", "onReady: ")
        this.youTubePlayer = youTubePlayer
        youTubePlayer.addListener(playerTracker)
        youTubePlayerView.addFullscreenListener(this)
        progressBar?.isGone = true
        pendingOnReady?.invoke()
        pendingOnReady = null
    }

    /**
     * A pending record wins and is consumed with a full seek and status update; otherwise only the
     * play/pause status of lastInfo is re-applied, with no seeking.
     */
    private fun checkSyncState() {
        Log.d("CustomUiController", "checkSyncState: ")
        pendingSyncInfo?.let {
            updateToState(it)
            pendingSyncInfo = null
        } ?: lastInfo?.let {
            applyStatus(it)
        }
    }

    fun notifyState(info: WatchPartyPlayerInfo) {
        Log.d(
            "CustomUiController",
            "onActionChangeState: $info trackerState : ${playerTracker.state}"
        )
        // Members never publish; they only apply records.
        if (!isHost) return
        // Sync only on a status change or when the seek drifts from the elapsed time by more than 2 seconds
        val changed =
            info.status != lastInfo?.status ||
                    abs(
                        (info.seek - lastInfo!!.seek) -
                                (info.updateTimeStamp - lastInfo!!.updateTimeStamp) / 1000
                    ) > 2
        // Example: the last record had seek 50 and a new one has seek 60 stamped 10000 ms later,
        // so (60-50)-10 = 0 and nothing is sent if the status is unchanged; a seek to 80 instead
        // gives 20 and is published.
        if (changed) {
            // Stored before the callback so the next drift check compares against this record.
            lastInfo = info
            syncListener.onSyncInfo(info)
        }
    }
    // endregion

    // region

    private fun play(startSecond: Long, videoId: String) {
        Log.d("CustomUiController", "play: start $startSecond")
        this.videoId = videoId
        youTubePlayer?.run {
            loadOrCueVideo(lifecycle, videoId, startSecond.toFloat())
        }
    }

    /**
     * A new video starts at the record's seek plus the elapsed seconds that AudioRoomCommonUtils
     * reports for its timestamp. The record then waits in pendingSyncInfo until the player reports
     * PLAYING or PAUSED. If it is the same video and already in one of those states, the record is
     * applied at once; with no record the video starts at 0.
     */
    private fun playVideo(
        videoId: String,
        watchPartyPlayerInfo: WatchPartyPlayerInfo?
    ) {
        Log.d(
            "CustomUiController",
            "playVideo: current state ${lifecycle.currentState} $watchPartyPlayerInfo"
        )
        youTubePlayer?.addListener(this)
        watchPartyPlayerInfo?.let { info ->
            val newVideo = this.videoId != videoId
            if (newVideo) {
                play(info.seek + AudioRoomCommonUtils.getElapsedSecondsFromEpoch(info.updateTimeStamp), videoId)
            }

            if (!newVideo && (playerTracker.state == PlaybackState.PLAYING || playerTracker.state == PlaybackState.PAUSED)) {
                updateToState(info)
            } else {
                pendingSyncInfo = info
            }
        } ?: play(0, videoId)
    }


    /**
     * lastInfo is set even before the player exists, so checkSyncState has a fallback. When the
     * player is not ready, the view is initialized by hand with this controller as its listener,
     * and this throws if the view is set to initialize itself.
     */
    fun playVideoOnReady(
        videoId: String,
        watchPartyPlayerInfo: WatchPartyPlayerInfo?
    ) {
        Log.d("CustomUiController", "playVideoOnReady: $videoId")
        lastInfo = watchPartyPlayerInfo
        if (playerReady) {
            playVideo(videoId, watchPartyPlayerInfo)
            return
        }

        pendingOnReady = {
            playVideo(videoId, watchPartyPlayerInfo)
        }
        youTubePlayerView.apply {
            if (enableAutomaticInitialization)
                throw IllegalStateException(
                    "YouTubePlayerView: If you want to initialize this view manually, you need to set 'enableAutomaticInitialization' to false"
                )

            initialize(this@PlayerSyncController, true)
        }
    }

    /**
     * Corrects only a mismatch between the record's status and the tracker, treating BUFFERING as
     * matching neither; it never rebroadcasts, and any other state is left alone.
     */
    private fun applyStatus(info: WatchPartyPlayerInfo) {
        val status = PlayerStatus.PLAYING.status
        if (info.status == status &&
            (playerTracker.state == PlaybackState.PAUSED || playerTracker.state == PlaybackState.BUFFERING)
        ) {
            return togglePlay(true, false)
        }
        if (info.status == PlayerStatus.PAUSED.status &&
            (playerTracker.state == PlaybackState.PLAYING || playerTracker.state == PlaybackState.BUFFERING)
        ) {
            return togglePlay(false, false)
        }
    }

    /**
     * Projects the record forward by the elapsed time. For example, seek 100 stamped 5 s ago gives
     * 105; a player at 101 is off by 4, which is more than 2, so it seeks to 106, one second
     * ahead. The status is then applied either way.
     */
    fun updateToState(info: WatchPartyPlayerInfo) {
        Log.d(
            "CustomUiController",
            "updateToState: current = ${playerTracker.state}  infoState = ${info.status}"
        )
        val elapsedSeconds =
            AudioRoomCommonUtils.getElapsedSecondsFromEpoch(info.updateTimeStamp).toInt()
        val finalSeek = info.seek.toInt() + elapsedSeconds
        if (abs(playerTracker.currentSecond - finalSeek) > 2) {
            Log.d(
                "CustomUiController",
                "updateToState: seeking $finalSeek  elapsed $elapsedSeconds"
            )
            youTubePlayer?.seekTo(finalSeek.toFloat() + 1f)
        } else {
            Log.d(
                "CustomUiController",
                "updateToState: not needed $finalSeek  elapsed $elapsedSeconds"
            )
        }
        applyStatus(info)
    }

    // endregion
}
