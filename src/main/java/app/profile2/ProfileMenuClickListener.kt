/*
 * Handles two profile menu clicks, with the variant picking the action. Variant 0 opens the
 * recordings list. When PermissionUtils says a check is required and the avPermissions set is
 * missing, it first stores that set in the shared view model. It then asks the grandparent
 * fragment for the permissions, with PermissionRequestCallback showing the permission dialog. Any
 * other variant reads the primary_club id from Prefs and launches deleteUserProfile in the view
 * model's scope.
 */
package app.profile2

import androidx.navigation.fragment.NavHostFragment
import com.pixplicity.easyprefs.library.Prefs

import android.os.Build
import android.view.View
import analytics.PermissionUtils
import gg.veldafen.streamer.ui.user.ProfileFragment
import kotlinx.coroutines.launch
import gg.veldafen.android.R.id as ViewIds

class ProfileMenuClickListener(
    private val fragment: ProfileFragment,
    private val variant: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (variant) {
            0 -> {
                // Without the needed permissions, ask for them instead of opening the recordings list
                if (PermissionUtils.isPermissionCheckRequired()) {
                    val context = fragment.requireContext()
                    if (!PermissionUtils.hasPermissions(context, PermissionUtils.avPermissions())) {
                        val sharedViewModel = fragment.sharedViewModel
                        // The list is cleared before refilling, so repeated clicks keep one copy
                        // of the set rather than appending duplicates.
                        sharedViewModel.requiredPermissions.clear()
                        sharedViewModel.requiredPermissions.addAll(PermissionUtils.avPermissions())
                        // The request is made only from API M (23) up; on either path the click
                        // then returns without navigating.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val parentFragment = fragment.requireParentFragment().requireParentFragment()
                            PermissionUtils.requestPermissions(
                                parentFragment,
                                PermissionUtils.avPermissions(),
                                2,
                                PermissionRequestCallback(fragment)
                            )
                        }
                        return
                    }
                }
                NavHostFragment.findNavController(fragment).navigate(ViewIds.recordingListFragment, null)
            }
            else -> {
                // getPreferences returns null until Prefs has been built, and that case is turned
                // into a RuntimeException here.
                val prefs = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                val profileId = prefs.getString("primary_club", "")!!
                val viewModel = fragment.profileViewModel
                // The delete runs in the view model's scope rather than the fragment's.
                viewModel.scope.launch { deleteUserProfile(viewModel, profileId) }
            }
        }
    }
}
