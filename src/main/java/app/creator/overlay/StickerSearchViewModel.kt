/*
 * Runs sticker searches over the network and publishes each outcome to stickerResults as a
 * StatefulResult. selectedUri carries the uri picked in the sticker image picker. A query equal to
 * the last accepted one is ignored, and a new query cancels the previous request. All of this work
 * runs in scope, which is cancelled when the view model is cleared.
 */
package app.creator.overlay

import android.app.Application
import android.net.Uri
import app.network2.RetrofitClient
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import com.example.turnip_media_creator.data.SearchedStickerResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class StickerSearchViewModel(val context: Application) : AndroidViewModel(context) {

    private val repository = RetrofitClient(context)

    val stickerResults = MutableLiveData<StatefulResult<SearchedStickerResponse>>()
    val selectedUri = MutableLiveData<Uri>()
    val scope = CoroutineScope(Dispatchers.Default)
    private var searchJob : Job? = null
    /**
     * Holds the last accepted query; it is updated before the request starts, so a query whose
     * request failed is still skipped if repeated.
     */
    private var searchText: String =""
    fun searchStickers(query: String) {
        if (searchText != query) {
            searchText = query
            // Cancelling the previous job leaves only the latest query's request running.
            searchJob?.cancel()
            searchJob = scope.launch {
                StatefulResponseHandler(stickerResults) {
                    repository.apiService.searchStickers(query)
                }.handleResponse(context)
            }
        }

    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
