/*
 * Holds the profile editor's API client, a background coroutine scope and three LiveData outputs
 * (streamMeData, overlayUrl, uploadSuccess) that the top-level request functions fill in.
 * uploadProfilePic starts an upload on that scope, and onCleared cancels the scope so no request
 * outlives the ViewModel.
 */
package app.profile2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.converter.ApiClient
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File

// ViewModel for the fragment for posting new user details to the backend
class EditUserDetailsViewModel(context: Application) : AndroidViewModel(context) {

    val context: Application = context

    val repository: ApiClient = ApiClient(context)

    /**
     * SupervisorJob keeps one failed request from cancelling the others. The IO dispatcher keeps
     * network calls off the main thread, which is why results are posted rather than set.
     */
    val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

    val streamMeData: MutableLiveData<StatefulResult<StreamMeDataResponse>> =
        MutableLiveData()

    val overlayUrl : MutableLiveData<GetOverlayUrlResponse> = MutableLiveData()

    val uploadSuccess : MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /** Puts the picked picture to its upload URL (ObserverDispatch's last branch); uploadSuccess reports it. */
    suspend fun uploadProfilePicture(uploadUrl: String?, file: File) = uploadProfileImage(this, uploadUrl, file)
    fun uploadProfilePic(uploadUrl: String?, file: File) {
        scope.launch { uploadProfileImage(this@EditUserDetailsViewModel, uploadUrl, file) }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
