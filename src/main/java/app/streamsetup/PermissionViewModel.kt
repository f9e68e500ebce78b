/*
 * Holds LiveData slots for a message and a token. Its companion lists the runtime permissions to
 * request for the device's API level.
 */
package app.streamsetup

import android.Manifest
import android.app.Application
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class PermissionViewModel(context: Application) : AndroidViewModel(context) {

    val message = MutableLiveData<String>()

    val facebookToken = MutableLiveData<String>()

    companion object {
        // Above S_V2, meaning API 33 or later, the three READ_MEDIA permissions are added to
        // CAMERA and RECORD_AUDIO. On API 32 and earlier only those two are returned.
        fun getRequiredPermissions(): List<String> = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.RECORD_AUDIO
            )
        } else {
            listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            )
        }
    }
}
