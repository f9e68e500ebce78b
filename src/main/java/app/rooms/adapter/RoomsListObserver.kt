/*
 * Observes LiveData for RoomsListFragment, with identifier choosing how each value is read. 0
 * expects a Boolean and reloads room data when it is true. Any other value expects a
 * StatefulResult and redraws the list only on Success. A value of the wrong type throws
 * ClassCastException.
 */
package app.rooms.adapter

import androidx.lifecycle.Observer
import com.dravaro.ui.main.RoomsListFragment
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success

class RoomsListObserver(val roomsListFragment: RoomsListFragment, val identifier: Int) : Observer<Any> {

    override fun onChanged(value: Any) {
        when (identifier) {
            0 -> {
                val shouldReloadJoinedRooms = value as Boolean
                if (shouldReloadJoinedRooms) {
                    roomsListFragment.loadRoomsData()
                }
            }
            else -> {
                when (val statefulResult = value as StatefulResult<*>) {
                    is Success<*> -> {
                        // A null adapter skips the redraw; results that are not Success change
                        // nothing.
                        roomsListFragment.roomListAdapter?.notifyDataSetChanged()
                    }
                    else -> {}
                }
            }
        }
    }
}
