package app.polls

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import gg.veldafen.streamer.network.remote.StatefulResult

internal class AddPollViewModel(context: Application) : AndroidViewModel(context) {

    final val repository: ApiClient = ApiClient(context)
    private val scope = xt.n_2.a(xt.f.a().j(xt.u0_2.a))
    /**
     * addPollCoroutine hands this to the response handler for every poll it creates.
     */
    val pollResult = MutableLiveData<StatefulResult<Any>>()
}
