/*
 * Sends the user update through the API service, and StatefulResponseHandler publishes its state
 * into the ViewModel's streamMeData using the ViewModel's application context.
 */
package app.profile2

import gg.veldafen.streamer.network.data.UpdateUserRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun editUserRequest(
    viewModel: EditUserDetailsViewModel,
    request: UpdateUserRequest,
) {
    val handler = StatefulResponseHandler(
        taskStatefulResult = viewModel.streamMeData,
        task = {
            viewModel.repository.apiService.updateUser(request)
        }
    )

    handler.handleResponse(context = viewModel.context)
}
