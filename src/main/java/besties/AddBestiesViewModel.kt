/*
 * Sends an add-besties request to the API and hands the call, together with responseLiveData, to a
 * StatefulResponseHandler. Calls run in a coroutine scope owned by the view model on the main
 * dispatcher, and onCleared cancels that scope, so pending requests stop once the view model is
 * discarded.
 */
package besties

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.ApiClient
import app.util2.CoroutineErrorHandling
import gg.veldafen.android.network.data.AddBestiesRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class AddBestiesViewModel(app: Application) : AndroidViewModel(app) {
	val responseLiveData = MutableLiveData<StatefulResult<ResponseBody>>()
	/**
	 * The scope has its own Job, so cancel in onCleared stops only the calls launched here and
	 * touches no other scope.
	 */
	val scope = CoroutineScope(Job() + Dispatchers.Main)
	val repository = ApiClient(app)

	fun addBesties(addBestiesRequest: AddBestiesRequest, context: Activity) {
		// Uncaught failures in the launched call are logged (CoroutineErrorHandling.loggingContext). The
		// activity is passed through to handleResponse.
		scope.launch(CoroutineErrorHandling.loggingContext) {
			StatefulResponseHandler(responseLiveData) {
				repository.apiService.addBesties(addBestiesRequest)
			}.handleResponse(context)
		}
	}

	override fun onCleared() {
		scope.cancel()
		super.onCleared()
	}
}
