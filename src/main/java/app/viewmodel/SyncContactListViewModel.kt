/*
 * Holds what the contact-sync step needs: the API client, an IO coroutine scope and the LiveData
 * carrying the onboarded-users result, with the scope living as long as the view model.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.ApiClient
import gg.veldafen.android.network.data.GetOnboardedUsersForUniversityResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** The contact-sync step: the people of the user's institute who are already on the app. */
class SyncContactListViewModel(app: Application) : AndroidViewModel(app) {
    val repository = ApiClient(app)
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val onboardedUsers = MutableLiveData<StatefulResult<GetOnboardedUsersForUniversityResponse>>()

    override fun onCleared() {
        // Cancelling here stops work still running after the view model is cleared.
        scope.cancel()
        super.onCleared()
    }
}
