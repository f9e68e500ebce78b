package app.creator.overlay

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network2.RetrofitClient
import com.example.turnip_media_creator.network.data.ContactList
import com.example.turnip_media_creator.network.data.SelectFriendContactList
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent

class AddPickFriendViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * Public so SelectContactListCoroutine can reach apiService through it.
     */
    val apiRepository: RetrofitClient = RetrofitClient(context)
    // coroutine scope for this view model's background work
    val viewModelScope = xt.n_2.a(xt.f.a() + xt.u0_2.a)
    /**
     * SelectContactListCoroutine posts the contact request's result states here.
     */
    val contactListLiveData = MutableLiveData<StatefulResult<LiveEvent<SelectFriendContactList>>>()
    var contacts: List<ContactList>? = null
    init {
        Log.d("AddPickFriendViewModel", "init: ")
    }

}
