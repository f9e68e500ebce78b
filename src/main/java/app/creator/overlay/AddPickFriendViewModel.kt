/*
 * Holds the network client, a private IO coroutine scope and the contact-list LiveData for the
 * friend picker. SelectContactListCoroutine fills contactListLiveData through apiRepository, and
 * onCleared cancels the scope.
 */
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class AddPickFriendViewModel(context: Application) : AndroidViewModel(context) {

    val apiRepository: RetrofitClient = RetrofitClient(context)
    // coroutine scope for this view model's background work
    val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val contactListLiveData = MutableLiveData<StatefulResult<LiveEvent<SelectFriendContactList>>>()
    /**
     * Stays null until a caller assigns a list.
     */
    var contacts: List<ContactList>? = null
    init {
        Log.d("AddPickFriendViewModel", "init: ")
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops any job still running in viewModelScope once the view model is
        // discarded.
        viewModelScope.cancel()
    }

}
