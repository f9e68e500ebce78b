/*
 * Acts as a function taking a permission list. Each call builds a PermissionDialogFragment naming
 * those permissions and shows it on the grandparent fragment's child fragment manager, which
 * throws if either parent level is missing.
 */
package app.streamstart

import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment
import app.streamer.core.PermissionDialogFragment

class PermissionRequestHandler(
    private val fragment: StreamGameStartFragment
) :
    (List<String>) -> Unit {
        override fun invoke(permissions: List<String>) {
            val dialog = PermissionDialogFragment.newInstance("Require these permission to stream", permissions)

            dialog.show(
                fragment.requireParentFragment().requireParentFragment().childFragmentManager,
                "Permission Dialog"
            )
        }
}
