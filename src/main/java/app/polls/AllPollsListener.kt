package app.polls

import com.dravaro.ui.room.polls.RoomAllPollsFragment

class AllPollsListener(private val fragment: RoomAllPollsFragment) : PollCallbacks {

    /**
     * roomViewModel.value must be a PollBottomsheetViewModel, or this throws ClassCastException.
     * Despite the callback name, the poll is ended.
     */
    override fun onPollOpened(pollId: String) {
        (fragment.roomViewModel.value as PollBottomsheetViewModel).endPoll(fragment.requireContext(), pollId)
    }

    override fun onPollUpdated(pollId: String, optionId: String) {
        (fragment.roomViewModel.value as PollBottomsheetViewModel).submitPollResponse(fragment.requireContext(), pollId, optionId)
    }

    override fun onPollClosed(pollId: String) {
        // isAdmin comes from the fragment's navigation args. The bottom sheet instead maps a null
        // isAdmin to false.
        u1.d_2
            .a(fragment)
            .n(
                ActionRoomAllPollsFragmentToPollsResponseFragment(
                    pollId = pollId,
                    fragment.args.isAdmin
                )
            )
    }

    override fun onPollDeleted(pollId: String) {
        (fragment.roomViewModel.value as PollBottomsheetViewModel).deletePoll(fragment.requireContext(), pollId)
    }

}
