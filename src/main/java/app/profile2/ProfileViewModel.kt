package app.profile2

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import gg.veldafen.streamer.network.remote.StatefulResult

import okhttp3.ResponseBody

import api.ApiClient

import xt.f
import xt.n_2
import xt.u0_2

/**
 * View model for the profile data.
 */
class ProfileViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * Exposed so helpers such as LogoutUser can hand the Application context to the response
     * handler.
     */
    val context = context
    /**
     * Built from the Application context, so it is not tied to any activity.
     */
    val repository = ApiClient(context)

    private val scope = n_2.a(f.a().j(u0_2.a))

    val userState = MutableLiveData<StatefulResult<Any>>()

    /**
     * The result of making a logout request.
     */
    val logoutResult = MutableLiveData<StatefulResult<ResponseBody>>()

    val responseResult = MutableLiveData<StatefulResult<ResponseBody>>()
}
