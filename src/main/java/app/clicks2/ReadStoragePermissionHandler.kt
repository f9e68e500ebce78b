/*
 * Takes a list of permission names and shows a PermissionDialogFragment explaining the
 * read-storage request. The dialog is hosted two fragments up from RoomSettingsFragment, so
 * requireParentFragment throws unless the fragment is nested that deep.
 */
package app.clicks2

import app.streamer.core.PermissionDialogFragment
import com.dravaro.ui.settings.RoomSettingsFragment

class ReadStoragePermissionHandler(private val fragment: RoomSettingsFragment):
  (List<String>) -> Unit {
    override fun invoke(p1: List<String>) {
      PermissionDialogFragment.Factory.newInstance(
        "Require Read External Storage permission to let you select thumbnail image from your phone",
        p1 )
        .show(fragment.requireParentFragment().requireParentFragment().childFragmentManager, "Permission Dialog")
    }
  }
