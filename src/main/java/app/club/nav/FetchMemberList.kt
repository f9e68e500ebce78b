/*
 * Requests a club's whole member list, with no page or size, and hands the room members LiveData
 * to StatefulResponseHandler. Any exception goes to the registered ErrorReporter, or is dropped
 * when none is registered.
 */
package app.club.nav

import android.content.Context
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter

class FetchMemberList(private val viewModel: ClubDetailsViewModel, private val context: Context, private val clubId: String) {
    suspend operator fun invoke(){
        try {
            StatefulResponseHandler(viewModel.roomMembersLiveData){
                viewModel.repository.apiService.getClubMembers(clubId)
            }.handleResponse(context)
        }catch (e : Exception){
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : /api/v1/clubs/{clubId}/members", e)
        }
    }
}
