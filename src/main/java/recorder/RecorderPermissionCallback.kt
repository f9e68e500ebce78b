package recorder

import app.streamer.core.PermissionDialogFragment
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment

/**
 * Invoked with the permissions the recorder still lacks (clicks2.ClickDispatcher 19); the dialog is
 * hosted two parent fragments up, where the request was made.
 */
class RecorderPermissionCallback(private val fragment: ScreenRecorderFragment) : (List<String>) -> Unit {
    override fun invoke(permissions: List<String>) {
        PermissionDialogFragment.newInstance("Require these permission to record", permissions)
            .show(fragment.requireParentFragment().requireParentFragment().childFragmentManager, "Permission Dialog")
    }
}
