/*
 * Sends the _id of each interest as a SetUserInterestRequest and reports the call's states through
 * uploadResult, which FeedLoadObserver mode 1 resets to null.
 */
package app.zap.home

import com.dravaro.network.data.zap.SetUserInterestRequest
import gg.veldafen.auth.network.data.UserInterestObject
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun setUserInterestFromWidget(userInterestList: List<UserInterestObject>, viewModel: HomeZapSharedViewModel) {
    val userList = mutableListOf<String>()
    userInterestList.forEach { item ->
        userList.add(item._id)
    }

    // make the request object
    val request = SetUserInterestRequest(userList)

    // The lambda defers the API call to the handler, which receives the view model's Application.
    StatefulResponseHandler(viewModel.uploadResult) { viewModel.repository.apiService.setUserInterests(request) }.handleResponse(
        viewModel.getApplication()
    )

}
