package zap.views

import android.view.View
import com.google.android.exoplayer2.Player
import com.dravaro.network.data.zap.BaseZapDetails
import com.dravaro.ui.zap.widgets.TurnipParentZapView

class PlayerEventListener(private val zapView: TurnipParentZapView) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // Only the ready state is handled. Other states leave the view unchanged.
            Player.STATE_READY -> {
                val details: BaseZapDetails? = zapView.parentZapDetails
                // Null details also differ from "video", so the zap image is shown when details
                // are missing. It is never hidden again here.
                if ("video" != details?.contentType) {
                    zapView.binding.imageOriginalZap.setVisibility(View.VISIBLE)
                }
            }
        }
    }
}
