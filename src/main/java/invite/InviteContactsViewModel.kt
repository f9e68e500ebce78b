/*
 * Holds the invite screen's state: the API client, a coroutine scope on the IO dispatcher,
 * LiveData for the list, invite-all and follow results, and the cached contacts and share base
 * URL. The coroutine extensions and the follow callback read and write these fields directly.
 */
package invite

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.dravaro.network.data.clubdetail.FollowProfileResponse
import com.dravaro.network.data.zap.invite.InviteContactList
import com.dravaro.network.data.zap.invite.InviteContactListResponse
import com.dravaro.ui.zap.invite.InviteContactsFragment
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import okhttp3.ResponseBody

/**
 * ViewModel backing the invite contacts screen.
 */
class InviteContactsViewModel(context: Application) : AndroidViewModel(context) {
    val repository = ApiClient(context)
    val scope = CoroutineScope(Job() + Dispatchers.IO)
    val contactListResult = MutableLiveData<StatefulResult<LiveEvent<InviteContactListResponse>>>()
    val inviteAllResult = MutableLiveData<StatefulResult<LiveEvent<ResponseBody>>>()
    /**
     * The follow callback changes entries here in place, so they show the new follow state before
     * the server answers; it is null until assigned.
     */
    var contacts: List<InviteContactList>? = null
    var shareBaseUrl: String? = null
    // The invite text and link shared with all contacts (DispatchingObserver 19 sets it).
    var inviteMessage: String? = null
    val selectedContact = MutableLiveData<InviteContactList>()
    val followResult = MutableLiveData<StatefulResult<LiveEvent<FollowProfileResponse>>>()

    /**
     * Needs shareBaseUrl to be set first, and puts the target's turnipId in the c query parameter.
     */
    fun buildShareUrl(shareSourceType: InviteContactsFragment.ShareTarget): String =
        "${shareBaseUrl}?c=${shareSourceType.turnipId}"
}
