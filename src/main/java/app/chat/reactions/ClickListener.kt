package app.chat.reactions

import android.view.View

/**
 * R8-merged click listener whose cases have no work: the views it is set on (an expanded
 * reactions header, the streamer's audio slider) only take the tap so it does not reach what
 * lies beneath them.
 */
class ClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) = Unit
}
