/*
 * Sends the user's chosen interests to the server as a list of their _id strings. The result lands
 * in the view model's uploadResult through StatefulResponseHandler.
 */
package app.zap.home

import com.dravaro.network.data.zap.SetUserInterestRequest
import gg.veldafen.auth.network.data.UserInterestObject
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun setUserInterest(userInterests: List<UserInterestObject>, viewModel: HomeZapSharedViewModel) {
    val interests: ArrayList<String> = arrayListOf()

    // An empty input list still sends a request, with no ids.
    for (userInterest in userInterests) {
        interests.add(userInterest._id)
    }

    val setUserInterestRequest = SetUserInterestRequest(interests)

    val callSetUserInterest = StatefulResponseHandler(viewModel.uploadResult) {
        viewModel.repository.apiService.setUserInterests(setUserInterestRequest)
    }

    callSetUserInterest.handleResponse(viewModel.getApplication())
}
