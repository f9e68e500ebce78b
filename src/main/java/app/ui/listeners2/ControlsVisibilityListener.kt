package app.ui.listeners2

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.a_2
import com.dravaro.ui.room.video.VideoPlayerFragment
import gg.veldafen.android.R

class ControlsVisibilityListener(private val fragment: VideoPlayerFragment) : a_2.c_2 {

    /**
     * The visibility received is applied unchanged to both header and message, so they always show
     * and hide together.
     */
    override fun c(visibility: Int) {
        fragment.apply {
            requireView().findViewById<ConstraintLayout>(R.id.header).visibility = visibility
            requireView().findViewById<TextView>(com.razorpay.R.id.message).visibility = visibility
        }
    }
}
