/*
 * Requests a caller-chosen page of a profile's zaps. The result goes to moreZapListLiveData rather
 * than zapListLiveData, so later pages reach different observers than the first page.
 */
package app.analytics2

import com.dravaro.network.data.zap.ZapListForProfileResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

class GetMoreZapListRequest(private val viewModel: ZapListViewModel, private val profileId: String, private val page: String) {

    suspend fun load() {
        StatefulResponseHandlerWithLiveEvent<ZapListForProfileResponse>(
            viewModel.moreZapListLiveData
        ) {
            viewModel.zapRepository.apiService
                .getClubZaps(profileId, page)
        }.handleResponse(viewModel.context, false, null)
    }

}
