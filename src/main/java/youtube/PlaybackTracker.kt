/*
 * Player listener that caches the latest playback facts in public fields for other code to read.
 * It keeps the video id, a playing flag, the current second and the most recent HTML5 player
 * error.
 */
package youtube

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlaybackState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class PlaybackTracker : AbstractYouTubePlayerListener() {

    var videoId: String? = null
    var ready = false
    var playing = false
    var currentSecond = 0f
    var error: PlayerError? = null

    override fun onError(youTubePlayer: YouTubePlayer, playerError: PlayerError) {
        // Only HTML5 player errors are stored; other error kinds leave the field as it was, and no
        // callback here resets it to null.
        if (playerError == PlayerError.HTML_5_PLAYER) {
            error = playerError
        }
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlaybackState) {
        // Ended and paused both mean not playing; buffering, cued and other states keep the
        // previous value.
        when (state) {
            PlaybackState.ENDED -> playing = false
            PlaybackState.PAUSED -> playing = false
            PlaybackState.PLAYING -> playing = true
            else -> { }
        }
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        currentSecond = second
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        this.videoId = videoId
    }
}
