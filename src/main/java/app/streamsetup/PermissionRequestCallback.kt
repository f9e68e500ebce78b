/*
 * Acts as a (List<String?>) -> Unit callback. It drops null entries, then shows a permission
 * rationale dialog through the child fragment manager of the fragment's grandparent.
 */
package app.streamsetup

import app.streamer.core.PermissionDialogFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment

class PermissionRequestCallback(
    val fragment: StreamerSetupGameDescriptionFragment,
) : Function1<List<String?>, Unit> {

    override fun invoke(permissions: List<String?>) {
        PermissionDialogFragment.Factory.newInstance(
            "Require Read External Storage permission to let you select thumbnail image from your phone",
            permissions.filterNotNull()
        ).apply {
            // Each requireParentFragment throws IllegalStateException if the fragment is not
            // nested two levels deep.
            show(
                fragment.requireParentFragment().requireParentFragment().childFragmentManager,
                "Permission Dialog"
            )
        }
    }
}
