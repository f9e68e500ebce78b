/*
 * Player listener that records the latest playback state exactly as reported, along with the
 * current second. It starts from UNKNOWN and 0 and ignores video id and playback rate callbacks.
 */
package youtube

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlaybackState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class PlayerStateTracker : AbstractYouTubePlayerListener() {

    /**
     * Unlike a simple playing flag, this keeps states such as buffering or cued apart, because
     * every reported value is stored as it arrives.
     */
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

    override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {
        // no-op
    }
}
