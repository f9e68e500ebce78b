/*
 * Sends the mark-invited request; the response is neither stored nor handled here.
 */
package invite

import com.dravaro.network.data.zap.invite.MarkInvitedRequest

suspend fun InviteContactsViewModel.MarkInvitedCoroutine(
    request: MarkInvitedRequest,
) {
    this.repository.apiService.markContactsInvited(request)
}
