/*
 * Shows a storage permission rationale dialog for the given permissions, so that a thumbnail can
 * be picked in club settings.
 */
package app.club

import app.streamer.core.PermissionDialogFragment
import com.dravaro.ui.club.setting.ClubSettingsFragment

class StoragePermissionRationale : (List<String>) -> Unit {

    private var fragment: ClubSettingsFragment

    constructor(fragment: ClubSettingsFragment) {
        this.fragment = fragment
    }

    override fun invoke(permissions: List<String>) {
        val dialog = PermissionDialogFragment.newInstance(
            "Require Storage permission to let you select thumbnail image from your phone",
            permissions
        )
        // The dialog is shown on the grandparent fragment's child manager; requireParentFragment
        // throws if either parent is missing.
        dialog.show(fragment.requireParentFragment().requireParentFragment().childFragmentManager, "Permission Dialog")
    }
}
