/*
 * Runs the profile deletion call through a StatefulResponseHandler bound to the view model's
 * userState, then handles the response with its context.
 */
package app.profile2

import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun deleteUserProfile(vm: ProfileViewModel, profileId: String) {
    StatefulResponseHandler(
        vm.userState
    ) {
        deleteUserProfileApiCall(vm, profileId)
    }.handleResponse(vm.context)
}
