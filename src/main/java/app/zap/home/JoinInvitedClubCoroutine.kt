/*
 * Joins a club by invite code: it calls joinClubByInvite through the ViewModel's ApiClient and
 * runs the response through ResponseHandler.
 */
package app.zap.home

import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.network.remote.Success

class JoinInvitedClubCoroutine(
    private val viewModel: HomeAllZapListViewModel,
    private val inviteCode: String
) {
    suspend operator fun invoke() {
        val joinClubByInviteCodeResponse =
            viewModel.zapRepository.apiService.joinClubByInvite(inviteCode)

        val joinClubResponseHandler = ResponseHandler(joinClubByInviteCodeResponse)
        val inviteResponse =
            joinClubResponseHandler.handleResponse(viewModel.appContext)

        // A null handled response leaves joinClubResult untouched; assigning value requires the
        // main thread.
        if (inviteResponse != null) {
            viewModel.joinClubResult.value = Success(inviteResponse, false)
        }
    }
}
