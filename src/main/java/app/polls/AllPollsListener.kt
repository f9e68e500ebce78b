/*
 * Routes poll actions from the all-polls room screen: ending, answering and deleting a poll go to
 * the fragment's room view model, while onPollClosed opens the responses screen with the poll id
 * and the screen's admin flag.
 */
package app.polls

import androidx.navigation.fragment.NavHostFragment
import com.dravaro.ui.room.polls.RoomAllPollsFragment

class AllPollsListener(private val fragment: RoomAllPollsFragment) : PollCallbacks {

    override fun onPollOpened(pollId: String) {
        // requireContext throws if the fragment is detached, so these callbacks must only run
        // while it is attached.
        fragment.roomViewModel.endPoll(fragment.requireContext(), pollId)
    }

    override fun onPollUpdated(pollId: String, optionId: String) {
        fragment.roomViewModel.submitPollResponse(fragment.requireContext(), pollId, optionId)
    }

    override fun onPollClosed(pollId: String) {
        NavHostFragment.findNavController(fragment)
            .navigate(
                ActionRoomAllPollsFragmentToPollsResponseFragment(
                    pollId,
                    fragment.args.isAdmin
                )
            )
    }

    override fun onPollDeleted(pollId: String) {
        fragment.roomViewModel.deletePoll(fragment.requireContext(), pollId)
    }

}
