/*
 * Callback given a list of permission names. It shows a PermissionDialogFragment listing them,
 * attached to the grandparent fragment's child fragment manager under the tag "Permission Dialog".
 */
package app.profile2

import app.streamer.core.PermissionDialogFragment
import gg.veldafen.streamer.ui.user.ProfileFragment

class PermissionRequestCallback(private val fragment: ProfileFragment) : Function1<List<String>, Unit> {
    override fun invoke(permissions: List<String>) {
        PermissionDialogFragment.newInstance("Require these permission to stream", permissions)
            .show(
                fragment.requireParentFragment().requireParentFragment().childFragmentManager,
                "Permission Dialog"
            )
    }
}
