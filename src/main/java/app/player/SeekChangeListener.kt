/*
 * Publishes moves of the host seek bar. Touch start sets the controller's seeking flag so position
 * ticks stop moving the thumb; touch end sends the new position with the current play status
 * through notifyState and clears the flag. It also sends a first record when progress reaches 1
 * and nothing has been synced yet.
 */
package app.player

import android.util.Log
import android.widget.SeekBar
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlaybackState

class SeekChangeListener(val controller: PlayerSyncController)
    : SeekBar.OnSeekBarChangeListener {

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val progress = seekBar!!.progress
        Log.d(
            "CustomUiController",
            "onStopTrackingTouch: $progress"
        )
        val info = WatchPartyPlayerInfo(
            PlayerSyncController.playerStatusFor(controller.playerTracker.state == PlaybackState.PLAYING),
            progress.toLong(), System.currentTimeMillis()
        )
        controller.notifyState(
            info
        )
        controller.seeking = false
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        controller.seeking = true
    }

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        // Publish the initial state once playback starts if nothing has been synced yet
        if (progress == 1 && controller.lastInfo == null) {
            // Progress is also set by onCurrentSecond, so this can run at second 1 of playback
            // without any touch.
            val info = WatchPartyPlayerInfo(
                PlayerSyncController.playerStatusFor(controller.playerTracker.state == PlaybackState.PLAYING),
                progress.toLong(), System.currentTimeMillis()
            )
            controller.notifyState(info)
        }
    }
}
