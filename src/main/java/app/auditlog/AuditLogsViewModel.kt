/*
 * Holds what the audit-log fetch functions share: the application context, an ApiClient, an
 * IO-dispatched scope and the LiveData that receives each result. The SupervisorJob keeps one
 * failed fetch from cancelling the others.
 */
package app.auditlog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.audit.AuditDataResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class AuditLogsViewModel(context: Application) : AndroidViewModel(context) {
    val appContext = context
    val repository = ApiClient(context)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val result = MutableLiveData<StatefulResult<AuditDataResponse>>()

    /**
     * Cancelling the scope here stops any fetch still running once the view model is discarded.
     */
    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
