/*
 * Sends one donation-order request and routes its outcome into the ViewModel's registrationResult
 * through a StatefulResponseHandler. The handler gets the API call as a lambda plus the Context.
 * Any exception thrown while building or running it is reported to the registered ErrorReporter,
 * tagged with the order endpoint.
 */
package app.donation3

import android.content.Context
import app.registry.ServiceRegistry
import com.dravaro.network.data.donation.SendDonationRequest
import com.dravaro.network.data.registration.DoRegistrationResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter

suspend fun sendDonation(viewModel: RegistrationViewModel, ctx: Context, request: SendDonationRequest){
    try {
        // The lambda only wraps createDonationOrder. The handler decides when to invoke it, inside
        // handleResponse.
        var statefulResponseHandler: StatefulResponseHandler<DoRegistrationResponse> = StatefulResponseHandler(viewModel.registrationResult, { viewModel.repository.apiService.createDonationOrder(request)})
            statefulResponseHandler.handleResponse(ctx)
    } catch (ex: Exception) {
        // When no ErrorReporter is registered, getService yields null and the ?. call skips
        // reporting, so the exception is silently dropped.
        val errorReporter =
            ServiceRegistry.getService(ErrorReporter::class.java)
        errorReporter?.report("API : api/v1/order/",ex)
    }
}
