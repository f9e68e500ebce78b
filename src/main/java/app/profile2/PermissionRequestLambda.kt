/*
 * Shows a dialog asking for the given permissions, keeping only String entries. The dialog is
 * hosted in the grandparent fragment's child manager, so the editor must sit two fragments deep or
 * requireParentFragment throws.
 */
package app.profile2

import app.streamer.core.PermissionDialogFragment
import gg.veldafen.streamer.ui.user.EditUserDetailsFragment

class PermissionRequestLambda(private val fragment: EditUserDetailsFragment): (List<*>) -> Unit {
    override fun invoke(permissions: List<*>) {
        PermissionDialogFragment.newInstance(
            message = "Require Read External Storage permission to let you select thumbnail image from your phone",
            permissions = permissions.filterIsInstance<String>()
        ).show(
            this@PermissionRequestLambda.fragment.requireParentFragment().requireParentFragment().childFragmentManager,
            "Permission Dialog"
        )
    }
}
