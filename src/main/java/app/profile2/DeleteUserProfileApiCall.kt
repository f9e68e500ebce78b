/*
 * Sends the delete request for the given club profile id through the repository's API service.
 */
package app.profile2

internal suspend fun deleteUserProfileApiCall(vm: ProfileViewModel, profileId: String) =
    vm.repository.apiService.deleteClubProfile(profileId)
