// Stand-in for the photo editor library (not served): runtime permission requests for the editor.
package ly.img.android.pesdk.ui.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import ly.img.android.pesdk.ui.activity.ImgLyIntent

object PermissionRequest {
  interface Response {
    fun permissionGranted()
    fun permissionDenied()
  }

  @JvmField
  val NEEDED_EXPORT_NOTIFICATION_PERMISSION: Array<String> =
      if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else arrayOf()

  private const val REQUEST_CODE = 0xE17
  private var pending: Response? = null

  @JvmStatic
  fun hasPermissionInManifest(context: Context, permission: String): Boolean = try {
    context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        .requestedPermissions?.contains(permission) ?: false
  } catch (e: PackageManager.NameNotFoundException) {
    false
  }

  @JvmStatic
  fun hasAllPermission(context: Context, permissions: Array<String>): Boolean =
      permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

  /** Answers at once when all are granted; otherwise asks and answers from [onRequestPermissionsResult]. */
  @JvmStatic
  fun getPermission(delegator: ImgLyIntent.ResultDelegator, permissions: Array<String>, response: Response) {
    if (hasAllPermission(delegator.getContext(), permissions)) {
      response.permissionGranted()
    } else {
      pending = response
      delegator.requestPermissions(permissions, REQUEST_CODE)
    }
  }

  @JvmStatic
  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    if (requestCode != REQUEST_CODE) return
    val response = pending ?: return
    pending = null
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) response.permissionGranted()
    else response.permissionDenied()
  }
}
