/*
 * Fetches the invite contact list and routes the response through the handler into
 * contactListResult for observers.
 */
package invite

import android.content.Context
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

suspend fun InviteContactsViewModel.InviteContactListCoroutine(
    context: Context,
) {
    StatefulResponseHandlerWithLiveEvent(this.contactListResult) {
        this.repository.apiService.getInviteContacts()
    }.handleResponse(context, false, null)
}
