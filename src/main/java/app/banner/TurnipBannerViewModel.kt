/*
 * Holds the shared state for the banner extension functions in this package: an API client, a
 * coroutine scope for network work, and LiveData holders that those functions post results into.
 * Cancelling the scope in onCleared stops any work still running on it once the ViewModel is
 * cleared.
 */
package app.banner

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class TurnipBannerViewModel(
    val context: Application,
) : AndroidViewModel(context) {

    val repository = ApiClient(context)
    /**
     * SupervisorJob lets one failed child coroutine end without cancelling its siblings, and
     * Dispatchers.IO keeps blocking network calls off the main thread.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * UploadBannerCoroutine posts true when the handled upload returns a body, and false when it
     * returns null or throws.
     */
    val uploadInProgress = MutableLiveData<Boolean>()

    val roomBannerResult = MutableLiveData<StatefulResult<LiveEvent<Any>>> ()

    val clubBannerResult = MutableLiveData<StatefulResult<LiveEvent<Any>>> ()

    val bannerUploadResult = MutableLiveData<StatefulResult<Any>> ()
    val bannerStatusResult = MutableLiveData<StatefulResult<Any>> ()
    val overlayUrlResult = MutableLiveData<StatefulResult<LiveEvent<GetOverlayUrlResponse>>> ()

    override fun onCleared() {
        // The scope is cancelled before the superclass cleanup runs.
        scope.cancel()
        super.onCleared()
    }
}
