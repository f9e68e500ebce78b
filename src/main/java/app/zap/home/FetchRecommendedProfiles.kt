package app.zap.home

import gg.veldafen.streamer.network.remote.ResponseHandler

suspend fun fetchRecommendedProfiles(viewModel: HomeZapSharedViewModel) {
    try {
        val responseObj = viewModel.repository.apiService.getSuggestedProfiles()
        // A null result skips the update, so both holders below keep their earlier value.
        val response = ResponseHandler(responseObj).handleResponse(viewModel.getApplication<android.app.Application>())

        if (response != null) {
            viewModel.recommendedProfiles.value = response
            viewModel.recommendedProfilesLive.value = response
        }
    } catch (e: java.lang.Exception) {
        // Failures are ignored; the feed keeps its previous recommendations
    }
}
