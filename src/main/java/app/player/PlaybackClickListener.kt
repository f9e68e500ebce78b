/*
 * Turns a view click into a player command: action 0 toggles playback, and any other action value
 * asks the sync listener to pause.
 */
package app.player

import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlaybackState

class PlaybackClickListener(private val controller: PlayerSyncController, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            // 0 == play pause action
            0 -> {
                // True for every state except PLAYING, so PAUSED gives true and PLAYING gives
                // false.
                val updatedState = controller.playerTracker.state != PlaybackState.PLAYING
                controller.togglePlay(updatedState, true)
            }

            else -> {
                controller.syncListener.onPauseRequested()
            }
        }
    }
}
