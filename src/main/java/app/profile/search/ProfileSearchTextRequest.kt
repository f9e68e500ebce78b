/*
 * Runs one profile search for a query through the view model's API service and feeds the outcome
 * into the view model's searchResults LiveData.
 */
package app.profile.search

import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

/**
 * Profile search text request
 *
 * @param viewModel
 * @param searchQuery
 */
suspend fun profileSearchTextRequest(
    viewModel: ProfileSearchViewModel,
    searchQuery: String,
) {
    StatefulResponseHandlerWithLiveEvent(
        viewModel.searchResults
    ) {
        // The service call is passed as a lambda for the handler to invoke, and it is not called
        // directly here.
        viewModel.apiRepository.apiService.searchProfiles(searchQuery)
    }.handleResponse(viewModel.getApplication(), false, null)
}
