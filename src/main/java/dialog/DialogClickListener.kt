package dialog

import android.content.DialogInterface
import gg.veldafen.streamer.ui.streamOngoing.StreamOngoingFragment

/** Dialog button actions picked by [kind]: 2 = "yes" on StreamOngoingFragment's stop/cancel dialog (app.ui.handlers.ActionClickListener 16). */
class DialogClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            2 -> (target as StreamOngoingFragment).stopStream()
        }
    }
}
