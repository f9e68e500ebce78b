/*
 * Mirrors the player control bar's visibility onto the video fragment's header and message views,
 * applying the received visibility value unchanged so all three show and hide together.
 */
package app.ui.listeners2

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.dravaro.ui.room.video.VideoPlayerFragment
import gg.veldafen.android.R

class ControlsVisibilityListener(private val fragment: VideoPlayerFragment) : PlayerControlView.VisibilityListener {

    override fun onVisibilityChange(visibility: Int) {
        fragment.apply {
            requireView().findViewById<ConstraintLayout>(R.id.header).visibility = visibility
            requireView().findViewById<TextView>(com.razorpay.R.id.message).visibility = visibility
        }
    }
}
