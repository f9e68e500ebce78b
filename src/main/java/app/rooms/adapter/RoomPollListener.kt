package app.rooms.adapter

import app.polls.PollCallbacks
import com.dravaro.ui.main.RoomsListFragment

class RoomPollListener(private val roomsListFragment: RoomsListFragment) : PollCallbacks {
	/**
	 * The cached poll entry is dropped before the response is submitted, so the adapter does not
	 * keep showing it.
	 */
	override fun onPollUpdated(pollId: String, optionId: String) {
		// forget the cached poll info of this poll
		roomsListFragment.roomListAdapter?.pollInfoById?.remove(pollId)

		// submit the chosen option of the poll
		roomsListFragment.mainViewModel
			.submitPollResponse(roomsListFragment.requireContext(), pollId, optionId)
	}

	/**
	 * Open, close and delete events are ignored by this listener.
	 */
	override fun onPollOpened(pollId: String) {
	}

	override fun onPollClosed(pollId: String) {
	}

	override fun onPollDeleted(pollId: String) {
	}
}
