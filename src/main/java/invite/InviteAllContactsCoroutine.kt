/*
 * Requests that all contacts be invited and passes the response through the handler, which records
 * the outcome in inviteAllResult.
 */
package invite

import android.content.Context
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

suspend fun InviteContactsViewModel.InviteAllContactsCoroutine(
    context: Context,
) {
    StatefulResponseHandlerWithLiveEvent(this.inviteAllResult) {
        this.repository.apiService.inviteAllContacts()
    }.handleResponse(context, false, null)
}
