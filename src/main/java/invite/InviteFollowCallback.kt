/*
 * Reacts to a follow tap on an invite contact by changing its follow state in the view model's
 * cached list, republishing that entry through selectedContact, and then sending the matching
 * follow or unfollow call on the view model's IO scope. The API result reaches followResult
 * through the response handler, and exceptions thrown inside are passed to the error reporter. An
 * analytics click is logged on every tap, without waiting for the request.
 */
package invite

import app.analytics2.ZapAnalytics
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.zap.invite.InviteContactList
import com.dravaro.ui.zap.invite.InviteContactsFragment
import api.converter.CoroutineErrorContext
import app.feed.ItemActionListener
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import kotlinx.coroutines.launch
import app.registry.ServiceRegistry
import reporting.ErrorReporter

class InviteFollowCallback(
    private val fragment: InviteContactsFragment,
) : ItemActionListener<InviteContactList> {

    override fun onItemAction(position: Int, data: InviteContactList) {
        val viewModel = fragment.viewModel
        val currentFollowState = data.myFollowState
        val isPrivate = data.private == true
        val profileId: String = data.profileId
        val appContext = fragment.requireContext()

        // apiFollow is true when the new state means following or requesting. For example, a
        // private contact at NOT_FOLLOWING becomes REQUESTED and sends true.
        val apiFollow = when {
            isPrivate -> {
                if (currentFollowState == FollowState.FOLLOWING.state ||
                    currentFollowState == FollowState.REQUESTED.state) {
                    // Unfollow or cancel request
                    viewModel.contacts?.find { it.profileId == profileId }?.myFollowState =
                        FollowState.NOT_FOLLOWING.state
                    false
                } else {
                    // Send follow request
                    viewModel.contacts?.find { it.profileId == profileId }?.myFollowState =
                        FollowState.REQUESTED.state
                    true
                }
            }
            else -> {
                if (currentFollowState == FollowState.FOLLOWING.state) {
                    // Unfollow
                    viewModel.contacts?.find { it.profileId == profileId }?.myFollowState =
                        FollowState.NOT_FOLLOWING.state
                    false
                } else if (currentFollowState == FollowState.NOT_FOLLOWING.state) {
                    // Follow
                    viewModel.contacts?.find { it.profileId == profileId }?.myFollowState =
                        FollowState.FOLLOWING.state
                    true
                } else {
                    // A public contact in any other state, such as REQUESTED, keeps its cached
                    // state but still sends false.
                    false
                }
            }
        }

        // Reads back from the cached list rather than from data, since only list entries were
        // updated. If contacts is null, nothing is published, though the request still goes out.
        val updatedContact = viewModel.contacts?.find { it.profileId == profileId }
        if (updatedContact != null) {
            viewModel.selectedContact.value = updatedContact
        }

        viewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
            try {
                StatefulResponseHandlerWithLiveEvent(viewModel.followResult) {
                    viewModel.repository.setFollowState(profileId, apiFollow)
                }.handleResponse(appContext, false, null)

                viewModel.followResult.value.toString()
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : follow club", e)
            }
        }

        ZapAnalytics(fragment.requireContext()).clickInvite(data.name, data.phoneNumber, "following")
    }
}
