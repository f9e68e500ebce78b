/*
 * Sends the user from the permission dialog to the system's details screen for this installed
 * package, so a refused permission can be turned on there.
 */
package app.streamstart

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamerGameSelectFragment

/** "Enable now" in the pop-up permission dialog: opens this app's settings page. */
class EnableNowClickListener(private val fragment: StreamerGameSelectFragment, private val enableText: String) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // requireContext throws if the fragment is no longer attached, so a late tap fails rather
        // than starting settings with no context.
        val context = fragment.requireContext()
        // The "package:" URI names which app's details page opens; the dialog and the pressed
        // button are ignored.
        fragment.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        )
    }
}
