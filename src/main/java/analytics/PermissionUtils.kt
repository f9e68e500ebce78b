package analytics

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import app.permissions.PermissionRequester
import app.registry.ServiceRegistry
import app.streamsetup.PermissionViewModel

/**
 * Runtime permission calls over the registered PermissionRequester. Without one, nothing is held
 * and no request is made.
 */
object PermissionUtils {
    private val requester: PermissionRequester?
        get() = ServiceRegistry.getService(PermissionRequester::class.java)

    /** True where runtime permissions apply (API 23 and later). */
    @JvmStatic fun isStorageGranted(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    @JvmStatic fun isPermissionCheckRequired(): Boolean = isStorageGranted()
    @JvmStatic fun shouldCheckPermissions(): Boolean = isStorageGranted()
    @JvmStatic fun isRuntimePermissionRequired(): Boolean = isStorageGranted()
    @JvmStatic fun isPermissionRequestEnabled(): Boolean = isStorageGranted()
    @JvmStatic fun canAskPermissions(): Boolean = isStorageGranted()

    /** Camera and microphone, plus the media reads from API 33. */
    @JvmStatic fun getRequiredPermissions(): List<String> = PermissionViewModel.getRequiredPermissions()
    @JvmStatic fun avPermissions(): List<String> = getRequiredPermissions()
    @JvmStatic fun permissionList(vararg permissions: String): List<String> = permissions.toList()

    @JvmStatic
    fun hasPermissions(context: Context, permissions: List<String>): Boolean =
        requester?.hasPermissions(context, permissions) == true

    @JvmStatic
    fun requestPermissions(fragment: Fragment, permissions: List<String>, requestCode: Int) {
        requester?.requestPermissions(fragment, permissions, requestCode)
    }

    /** When a rationale is due, onRationale gets the list instead of a request being made. */
    @JvmStatic
    fun requestPermissions(fragment: Fragment, permissions: List<String>, requestCode: Int, onRationale: (List<String>) -> Unit) {
        requester?.requestPermissionsWithCallback(fragment, permissions, requestCode, onRationale)
    }

    @JvmStatic
    fun requestPermissionsWithRationale(fragment: Fragment, permissions: List<String>, requestCode: Int, onRationale: (List<String>) -> Unit) =
        requestPermissions(fragment, permissions, requestCode, onRationale)

    /**
     * True when notifications may be posted already (below API 33 or granted); otherwise asks for
     * POST_NOTIFICATIONS with request code 34 and returns false.
     */
    @JvmStatic
    fun checkForNotificationsPermission(fragment: Fragment): Boolean {
        val permissions = listOf(Manifest.permission.POST_NOTIFICATIONS)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || hasPermissions(fragment.requireContext(), permissions)) return true
        requestPermissions(fragment, permissions, 34)
        return false
    }
}
