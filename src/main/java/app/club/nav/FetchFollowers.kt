/*
 * Loads one page of a club's followers, up to 100 entries, into the view model's follow list
 * LiveData. Calling the instance runs the request, and any exception is reported instead of
 * thrown.
 */
package app.club.nav

import android.content.Context
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter

class FetchFollowers(private val viewModel: ClubDetailsViewModel, private val context: Context, private val clubId : String, private val page: Int) {
    suspend operator fun invoke(){
        try {
            StatefulResponseHandler(viewModel.followListLiveData) {
                viewModel.repository.apiService.getClubFollowers(clubId, page, 100)
            }.handleResponse(context)
        } catch (e: Exception){
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : followers", e)
        }
    }
}
