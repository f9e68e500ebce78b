/*
 * Holds the club settings screen's network state. It has three LiveData fields that the suspend
 * extension functions fill, and a coroutine scope on the IO dispatcher that runs those functions
 * off the main thread.
 */
package app.club

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File

class ClubSettingsViewModel(context: Application) : AndroidViewModel(context) {
    @JvmField
    val application: Application = context

    val repository = ApiClient(context)

    /**
     * SupervisorJob keeps one failed launch from cancelling later launches on this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val overlayUrl = MutableLiveData<GetOverlayUrlResponse>()

    val uploadSuccess = MutableLiveData<Boolean>()

    val clubDetails = MutableLiveData<StatefulResult<ClubDetailsResponse>>()

    /** Puts the picked cover to its upload URL (ObserverDispatch kind 2); uploadSuccess reports it. */
    fun uploadClubProfileImage(uploadUrl: String?, file: File) {
        // The upload URL goes in as the first argument, and a null URL becomes an empty string
        // there.
        scope.launch { uploadClubImageContinuation(uploadUrl, file) }
    }
}
