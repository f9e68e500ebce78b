/*
 * Runs image searches and publishes their results. search compares the requested page and text
 * with the last ones: a changed text cancels all running requests and posts to imageListLiveData,
 * while the same text with another page posts to imageListSecondaryLiveData. An identical pair
 * does nothing. Requests run in a main-dispatcher scope that is cancelled in onCleared.
 */
package imagesearch

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.example.turnip_media_creator.network.data.ImageSearchResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import app.network2.DataWrapper
import app.network2.RetrofitClient
import app.network2.SimpleResponseHandler
import app.network2.RequestState

@SuppressLint("StaticFieldLeak")
class ImageSearchViewModel(
  private val appContext: Application,
) : AndroidViewModel(appContext) {
  private val imageRepository = RetrofitClient(appContext)
  private val coroutineScope = CoroutineScope(Job() + Dispatchers.Main)
  private var searchJob: Job? = null
  val imageListLiveData = MutableLiveData<RequestState<DataWrapper<ImageSearchResponse>>>()
  val imageListSecondaryLiveData = MutableLiveData<RequestState<DataWrapper<ImageSearchResponse>>>()
  private var searchText: String = ""
  private var page = 1
  fun search(
    page: Int,
    searchText: String,
  ) {
    // State starts as page 1 with empty text, so search(1, "") is ignored at first. For example,
    // search(1, "cat") starts a new query and search(2, "cat") then loads a page on the secondary
    // stream. Repeating search(2, "cat") returns here.
    if (this.page == page && this.searchText == searchText) return
    this.page = page
    val newPage = (this.searchText == searchText)
    if (!newPage) this.searchText = searchText
    if (!newPage) {
      // A new query cancels the requests still running for the previous text, its pages too.
      coroutineScope.coroutineContext.cancelChildren()
      searchJob = coroutineScope.launch {
        SimpleResponseHandler(imageListLiveData) {
          imageRepository.apiService.searchImages(
            searchText,
            10,
            page,
          )
        }.handleResponse(appContext)
      }
    } else {
      searchJob = coroutineScope.launch {
        SimpleResponseHandler(imageListSecondaryLiveData) {
          imageRepository.apiService.searchImages(
            searchText,
            10,
            page,
          )
        }.handleResponse(appContext)
      }
    }
  }

  override fun onCleared() {
    coroutineScope.cancel()
    super.onCleared()
  }
}
