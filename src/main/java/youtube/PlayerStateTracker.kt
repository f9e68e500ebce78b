package youtube

import youtube.player.PlaybackState
import youtube.player.YouTubePlayer
import youtube.player.listeners.AbstractYouTubePlayerListener

/**
 * Keeps the raw playback state and position; state stays UNKNOWN until the first state change.
 */
class PlayerStateTracker : AbstractYouTubePlayerListener() {

    var state = PlaybackState.UNKNOWN
    var currentSecond = 0f

    override fun onStateChange(youTubePlayer: YouTubePlayer, playbackState: PlaybackState) {
        state = playbackState
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        currentSecond = second
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        // no-op
    }

    override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: Float) {
        // no-op
    }
}
