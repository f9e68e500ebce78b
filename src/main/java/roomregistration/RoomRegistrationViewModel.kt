/*
 * Runs each order request on a coroutine scope the view model owns, on the IO dispatcher, and lets
 * StatefulResponseHandler post its states to registrationResult. Exceptions that escape the
 * handler go to the ErrorReporter in ServiceRegistry when one is registered, tagged with the order
 * endpoint. onCleared cancels the scope, which stops any request still in flight.
 */
package roomregistration

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import app.registry.ServiceRegistry
import com.dravaro.network.data.registration.DoRegistrationResponse
import com.dravaro.network.data.registration.DoRoomRegistrationRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import reporting.ErrorReporter

/**
 * Sends an attendee's registration answers as an order (POST api/v1/order/); the order, with its
 * payment details when the entry is paid, arrives through registrationResult.
 */
class RoomRegistrationViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = ApiClient(application)
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later submissions still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val registrationResult = MutableLiveData<StatefulResult<DoRegistrationResponse>>()

    /** Any value posted here closes the registration screen. */
    val fieldsLiveData = MutableLiveData<Any>()

    fun submitRoomRegistration(request: DoRoomRegistrationRequest, context: Context) {
        // Only the application context is captured by the coroutine, so it does not keep the
        // caller's context alive while the request runs.
        val appContext = context.applicationContext
        scope.launch {
            try {
                StatefulResponseHandler(registrationResult) {
                    repository.apiService.createRoomRegistrationOrder(request)
                }.handleResponse(appContext)
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : api/v1/order/", e)
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
