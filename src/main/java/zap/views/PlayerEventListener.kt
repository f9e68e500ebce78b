package zap.views

import android.view.View
import app.parcel.b0_2
import app.parcel.c0_2
import app.parcel.i0
import app.parcel.z_2
import com.google.android.exoplayer2.ExoPlaybackException
import com.dravaro.network.data.zap.BaseZapDetails
import com.dravaro.ui.zap.widgets.TurnipParentZapView
import i9.g_2
import announcements.r_2

class PlayerEventListener(private val zapView: TurnipParentZapView) : c0_2.a_2 {
    /**
     * Timeline changes are passed to b0_2.a. Every other callback except D does nothing.
     */
    override fun C(timeline: i0, reason: Int) {
        b0_2.a(this, timeline, reason)
    }

    override fun i(playbackState: Int) {}
    override fun B(repeatMode: Int) {}
    override fun I(shuffleModeEnabled: Boolean) {}
    override fun n(error: ExoPlaybackException) {}
    override fun k(reason: Int) {}
    override fun o(timeline: i0) {}
    override fun v(b: Boolean) {}
    override fun D(playbackState: Int, playWhenReady: Boolean) {
        when (playbackState) {
            // Only state 3 is handled. Other states leave the view unchanged.
            3 -> {
                val details: BaseZapDetails? = zapView.parentZapDetails
                // Null details also differ from "video", so the non-video view is shown when
                // details are missing. It is never hidden again here.
                if ("video" != details?.contentType) {
                    zapView.binding.nonVideoView.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    override fun j(b: Boolean) {}
    override fun w(trackGroups: r_2, trackSelections: g_2) {}
    override fun q(playbackParameters: z_2) {}
    override fun a() {}
}
