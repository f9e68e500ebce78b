/*
 * Wraps one suspend call for the default registration fields and ties it to the view model's
 * registrationFields LiveData.
 */
package app.ui.fragments

import android.content.Context
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class FetchAllFieldsCoroutine(
    private val viewModel: RoomRegistrationDetailsViewModel,
    private val context: Context
) {

    suspend fun fetchAllFields() {
        // The API call is passed as a lambda, so it is not made here.
        StatefulResponseHandler(
            viewModel.registrationFields,
            { viewModel.repository.apiService.getDefaultRegistrationFields() }
        ).handleResponse(context)
    }
}
