/*
 * Submits KYC metadata to the backend off the main thread and publishes the outcome through
 * kycResult. registerUserForKYC launches a coroutine on an IO scope, wraps the submitKyc call in a
 * StatefulResponseHandler bound to kycResult, and has it handle the response. Exceptions raised
 * there go to the ErrorReporter from ServiceRegistry rather than to the caller. onCleared cancels
 * the scope, so pending submissions stop with the view model.
 */
package kyc

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.converter.ApiClient
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.data.kyc.KYCMetaData
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class KYCViewModel(val context: Application) : AndroidViewModel(context) {
    val remote: ApiClient = ApiClient(context)
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later submissions can
     * still run.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val kycResult : MutableLiveData<StatefulResult<ResponseBody>> = MutableLiveData()

    fun registerUserForKYC(kycMetaData: KYCMetaData){
        scope.launch {
            try {
                val response = StatefulResponseHandler(kycResult) {
                    remote.apiService.
                    submitKyc(kycMetaData)

                }
                response.handleResponse(context)
            }catch (e: Exception){
                val errorReporter = ServiceRegistry.getService(ErrorReporter::class.java)
                // When the registry returns no reporter, the exception is silently dropped.
                errorReporter?.report("API : /api/v1/users/kyc", e)
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
