/*
 * Builds the room update body and calls updateRoomInfo for one room, returning the raw Retrofit
 * response so the calling handler can interpret it.
 */
package app.clicks2

import com.dravaro.network.data.roomsettings.UpdateRoomInfoRequest
import com.dravaro.network.data.roomsettings.UpdateRoomRequestBody
import retrofit2.Response

class UpdateRoomDetailsDataCoroutine(
    private val viewModel: RoomSettingsViewModel,
    private val roomId: String,
    private val name: String,
    private val description: String,
    private val isPrivate: Boolean
) {
    suspend fun invokeSuspend(): Response<Any> {
        // The body's first argument is always the literal "Room"; name, description and privacy
        // follow positionally, so reordering these shifts values between fields.
        val apiResponse: Response<Any> = viewModel.repository.apiService.updateRoomInfo(
            roomId,
            UpdateRoomInfoRequest(
                UpdateRoomRequestBody(
                    "Room",
                    name,
                    description,
                    isPrivate
                )
            )
        )
        return apiResponse
    }
}
