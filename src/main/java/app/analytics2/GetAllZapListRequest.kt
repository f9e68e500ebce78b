/*
 * Requests page "0" of a profile's zaps. It gives StatefulResponseHandlerWithLiveEvent the API
 * call and zapListLiveData as the target, then runs handleResponse with the view model's context.
 */
package app.analytics2

import com.dravaro.network.data.zap.ZapListForProfileResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

class GetAllZapListRequest(private val viewModel: ZapListViewModel, private val profileId: String) {

    suspend fun load() {
        StatefulResponseHandlerWithLiveEvent<ZapListForProfileResponse>(
            viewModel.zapListLiveData
        ) {
            viewModel.zapRepository.apiService
                .getClubZaps(profileId, "0")
        }.handleResponse(viewModel.context, false, null)
    }

}
