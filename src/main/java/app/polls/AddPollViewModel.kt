/*
 * Holds the add-poll flow's shared state: an ApiClient, an IO coroutine scope whose SupervisorJob
 * keeps one failed child from cancelling the others, and pollResult LiveData.
 */
package app.polls

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

internal class AddPollViewModel(context: Application) : AndroidViewModel(context) {

    final val repository: ApiClient = ApiClient(context)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val pollResult = MutableLiveData<StatefulResult<Any>>()

    override fun onCleared() {
        // Cancelling here stops any request still running in the scope.
        scope.cancel()
        super.onCleared()
    }
}
