/*
 * Requests Android runtime permissions from a Fragment and keeps one boolean per permission name
 * in shared preferences. Both request methods first run shouldShowRationale over every permission,
 * so the stored flags are written before the system dialog or the rationale callback runs.
 * shouldShowRationale then compares the stored flag with whether the system currently asks for a
 * rationale.
 */
package app.permissions

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pixplicity.easyprefs.library.Prefs

internal class PermissionHelper : PermissionRequester {
    override fun requestPermissions(fragment: Fragment, permissions: List<String>, requestCode: Int) {
        permissions.forEach {
            shouldShowRationale(fragment, it)
        }
        fragment.requestPermissions(permissions.toTypedArray(), requestCode)
    }

    override fun requestPermissionsWithCallback(fragment: Fragment, permissions: List<String>, requestCode: Int, rationaleDialog: (List<String>) -> Unit) {
        permissions.forEach {
            shouldShowRationale(fragment, it)
        }
        // When any permission needs a rationale, only the callback runs and no system request is
        // made here.
        if (fragment.shouldShowRationaleForAny(permissions)) {
            rationaleDialog(permissions)
        } else {
            fragment.requestPermissions(permissions.toTypedArray(), requestCode)
        }
    }

    /**
     * Sets the stored flag to true whenever the system currently wants a rationale; otherwise the
     * flag is only read.
     */
    override fun shouldShowRationale(fragment: Fragment, permission: String): Boolean {
        var savedIsGranted: Boolean = fragment.getPreferences().getBoolean(permission, false)
        val isDenied = fragment
                .shouldShowRationaleForAny(listOf(permission))
        if (isDenied) {
            val editor = fragment.getPreferences().edit()
            editor.putBoolean(permission, true)
            editor.apply()
            savedIsGranted = fragment.getPreferences().getBoolean(permission, false)
        }
        // Gives true only when the stored flag is true and no rationale is wanted now. For
        // example, if a rationale is wanted now, the flag is stored as true and the result is true
        // != true = false.
        return savedIsGranted != isDenied
    }

    /**
     * Gives true for an empty list; a single ungranted permission makes the result false, though
     * every permission is still checked.
     */
    override fun hasPermissions(context: Context, permissions: List<String>): Boolean {
        var hasPermissions = true
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                hasPermissions = false
            }
        }
        return hasPermissions
    }

    override fun isRequestInProgress(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Stops at the first permission that wants a rationale; an empty list gives false.
     */
    private fun Fragment.shouldShowRationaleForAny(permissions: List<String>): Boolean {
        permissions.forEach {
            if (shouldShowRequestPermissionRationale(it)) {
                return true
            }
        }
        return false
    }

    // Requires the fragment to be attached, then returns the app-wide preferences
    private fun Fragment.getPreferences(): SharedPreferences {
        requireContext()
        // Throws when Prefs has not been built, instead of returning null.
        return Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
    }
}
