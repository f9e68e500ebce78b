/*
 * When invoked with a list of permissions, shows a dialog asking for audio permission, hosted by
 * the child fragment manager of the overlay fragment's grandparent; it throws if either parent
 * fragment is absent.
 */
package app.streamer.overlay

import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import app.streamer.core.PermissionDialogFragment

class AudioPermissionCallback (private val fragment: StreamerOverlayWidgetFragment): (List<String>) -> Unit {
    override fun invoke(permissions: List<String>) {
        PermissionDialogFragment.newInstance("Require Audio permission to stream your game audio while streaming", permissions)
            .show(
                (fragment.requireParentFragment().requireParentFragment()).childFragmentManager, "Permission Dialog"
            )
    }
}
