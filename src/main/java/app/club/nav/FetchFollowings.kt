/*
 * Loads one page of a club's paged members, up to 100 per page, into the same follow list LiveData
 * that FetchFollowers uses, so both write to one field. Exceptions are reported, not rethrown.
 */
package app.club.nav

import android.content.Context
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter

class FetchFollowings(private val viewModel: ClubDetailsViewModel, private val context: Context, private val clubId : String, private val page: Int) {
    suspend operator fun invoke(){
        try {
            StatefulResponseHandler(viewModel.followListLiveData) {
                viewModel.repository.apiService.getPagedClubMembers(clubId, page, 100)
            }.handleResponse(context)
        } catch (e: Exception){
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : following", e)
        }
    }
}
