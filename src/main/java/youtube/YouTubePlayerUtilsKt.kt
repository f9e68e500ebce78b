/*
 * Starts playback at once or only cues the video, both from the given second.
 */
package youtube

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

fun YouTubePlayer.loadOrCueVideo(autoPlay: Boolean, videoId: String, seek: Float) {
    if (autoPlay) loadVideo(videoId, seek)
    else cueVideo(videoId, seek)
}
