package app.profile2

import gg.veldafen.streamer.network.remote.StatefulResponseHandler

/**
 * Class that handles making a request to the server to log out the current user.
 *
 * @param viewModel   The profile view model.
 */
class LogoutUser(private val viewModel: ProfileViewModel) {
    suspend operator fun invoke() {
        // A new handler is built per call, and the logout request is handed to it as a lambda.
        val statefulResponseHandler = StatefulResponseHandler(viewModel.logoutResult) {
            viewModel.repository.apiService.logout()
        }
        statefulResponseHandler.handleResponse(viewModel.context)
    }
}
