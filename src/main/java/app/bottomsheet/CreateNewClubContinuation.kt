/*
 * Sends a create-club request by handing the API call to a StatefulResponseHandler bound to the
 * view model's clubDetailsResult. The outer class sets up that handler. The nested class only
 * wraps the club in a request and calls the service.
 */
package app.bottomsheet

import com.dravaro.network.remote.data.CreateNewClub
import com.dravaro.network.remote.data.CreateNewClubRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class CreateNewClubContinuation(
    private val viewModel: CreateNewClubOrRoomViewModel,
    private val club: CreateNewClub
) {
    suspend operator fun invoke() {
        StatefulResponseHandler(
            taskStatefulResult = viewModel.clubDetailsResult,
            task = { CreateClubApiContinuation(viewModel, club).invoke() },
        ).handleResponse(viewModel.context)
    }

    /**
     * Returns the service's response unchanged, so that the handler in invoke can process it.
     */
    class CreateClubApiContinuation(
        private val viewModel: CreateNewClubOrRoomViewModel,
        private val club: CreateNewClub
    ) {
        suspend operator fun invoke() =
            viewModel.repository.apiService.createClub(
                CreateNewClubRequest(
                    data = club,
                )
            )
    }
}
