package gamestart

import app.streamer.core.PermissionDialogFragment
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment

/**
 * Invoked with the permissions still missing when a stream is started (clicks2.ClickDispatcher 23);
 * the dialog is hosted two parent fragments up, where the request was made.
 */
class GameStartPermissionCallback(private val fragment: StreamGameStartFragment) : (List<String>) -> Unit {
    override fun invoke(permissions: List<String>) {
        PermissionDialogFragment.newInstance("Require these permission to stream", permissions)
            .show(fragment.requireParentFragment().requireParentFragment().childFragmentManager, "Permission Dialog")
    }
}
