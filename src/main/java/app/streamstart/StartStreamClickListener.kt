/*
 * Forwards a tap to the fragment's showAnnouncement with the title, subtitle and tag captured at
 * construction; any of them may be null.
 */
package app.streamstart

import android.view.View
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment

class StartStreamClickListener(
    private val fragment: StreamGameStartFragment,
    private val title: String?,
    private val subtitle: String?,
    private val tag: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showAnnouncement(title, subtitle, tag)
    }
}
