/*
 * Mirrors the club flow for rooms. The outer class hands a create-room API call to a
 * StatefulResponseHandler bound to the view model's createRoomResult. The nested class wraps the
 * room in a CreateNewRoomRequest and calls the service.
 */
package app.bottomsheet

import com.dravaro.network.remote.data.CreateNewRoom
import com.dravaro.network.remote.data.CreateNewRoomRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class CreateNewRoomContinuation(
    private val viewModel: CreateNewClubOrRoomViewModel,
    private val room: CreateNewRoom
) {
    suspend operator fun invoke() {
        StatefulResponseHandler(
            taskStatefulResult = viewModel.createRoomResult,
            task = { CreateRoomApiContinuation(viewModel, room).invoke() },
        ).handleResponse(viewModel.context)
    }

    class CreateRoomApiContinuation(
        private val viewModel: CreateNewClubOrRoomViewModel,
        private val room: CreateNewRoom
    ) {
        /**
         * Returns the raw service response for the handler to process.
         */
        suspend operator fun invoke() =
            viewModel.repository.apiService.createRoom(CreateNewRoomRequest(data = room))
    }
}
