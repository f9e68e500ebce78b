/*
 * Same routing as the all-polls listener but driven by the sheet: ending, answering and deleting
 * call the sheet's view model with its context, and onPollClosed navigates from the sheet itself.
 */
package app.polls

import androidx.navigation.fragment.NavHostFragment
import app.room.details.ActionToPollsResponseFragmentArgs

/**
 * Poll callbacks for [PollsBottomSheet]: forwards poll actions to the sheet's view model
 * and opens the poll responses screen.
 */
class BottomSheetPollListener(private val sheet: PollsBottomSheet) : PollCallbacks {
    override fun onPollOpened(pollId: String) {
        sheet.viewModel.endPoll(sheet.requireContext(), pollId)
    }

    override fun onPollUpdated(pollId: String, optionId: String) {
        sheet.viewModel.submitPollResponse(sheet.requireContext(), pollId, optionId)
    }

    override fun onPollClosed(pollId: String) {
        // The sheet's isAdmin is nullable; a sheet created without it opens the responses screen
        // as non-admin.
        NavHostFragment.findNavController(sheet)
            .navigate(
                ActionToPollsResponseFragmentArgs(
                    pollId,
                    sheet.isAdmin ?: false
                )
            )
    }

    override fun onPollDeleted(pollId: String) {
        sheet.viewModel.deletePoll(sheet.requireContext(), pollId)
    }

}
