/*
 * Lets a user pick which registration fields a room collects by moving Fields between an
 * unselected grid and a selected list. It also shows or hides the registration details behind a
 * switch. Its view model is shared through the grandparent fragment, which fetches all fields and
 * publishes room details and registration fields. Turning the registration switch off may open a
 * ConfirmationDialog, whose answer comes back to onConfirm or onCancel here.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.bottomsheet.ConfirmationDialog
import app.creator.overlay.ResultDispatcher
import app.listeners3.ClickDispatcher
import app.registration.ui.OnItemToggledListener
import app.ui.listeners.CheckedChangeListener
import app.ui.observers.LiveDataObserverDispatcher
import com.dravaro.network.data.roomdetails.Fields
import com.dravaro.network.data.roomdetails.RegistrationDetails
import com.dravaro.network.data.roomdetails.RoomInfo
import gg.veldafen.android.R
import kotlinx.android.synthetic.main.fragment_add_or_edit_registration.*

class RegistrationFragment internal constructor(
    component: Refreshable?
) : BaseRoomFragment(component), OnItemToggledListener, ConfirmationDialog.ConfirmationListener {
    // Looks views up in the current fragment view, so it returns null before onCreateView or after
    // the view is destroyed.
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    // The no-argument constructor passes a null component, which the framework needs when it
    // recreates the fragment.
    constructor() : this(null)

    var roomInfo: RoomInfo? = null
    // Scoped to the grandparent fragment so that sibling screens share it; first access throws
    // IllegalStateException unless this fragment sits two levels deep.
    val viewModel : RoomRegistrationDetailsViewModel by viewModels({ requireParentFragment().requireParentFragment() })
    val roomInfoArgKey = "room_info"
    val extraFields = ArrayList<Fields>()
    val selectedFields = ArrayList<Fields>()
    val unselectedFields = ArrayList<Fields>()

    // The position indexes into the list the item leaves: the unselected list when isSelected is
    // true, else the selected list. Example: with unselected indices [1, 3, 5], selecting position
    // 1 moves index 3, leaving [1, 5] and turning selected [2, 4] into [2, 3, 4]. Both adapters
    // are then refreshed, since both lists changed.
    override fun onItemToggled(position: Int, isSelected: Boolean) {
        if (isSelected) {
            val fields = unselectedFields[position]
            unselectedFields.removeAt(position)
            unselectedFields.sortBy { it.index }
            selectedFields.add(fields)
            selectedFields.sortBy { it.index }
            selectedRegistrationItem.adapter?.notifyDataSetChanged()
            unselectedRegistrationItem.adapter?.notifyDataSetChanged()
        } else {
            val fields = selectedFields[position]
            selectedFields.removeAt(position)
            selectedFields.sortBy { it.index }
            unselectedFields.add(fields)
            unselectedFields.sortBy { it.index }
            selectedRegistrationItem.adapter?.notifyDataSetChanged()
            unselectedRegistrationItem.adapter?.notifyDataSetChanged()
        }
    }

    fun findRoomEntryDetails(): RegistrationDetails? {
        // Null when there is no room info, no details, or no entry of type roomEntry.
        return roomInfo?.registrationDetails?.firstOrNull {
            it.type == "roomEntry"
        }
    }
    override fun onConfirm() {
        // Confirmed disable: the switch stays off and the details are hidden.
        registrationSwitch.isChecked = false
        registration_details_view.visibility = View.GONE
    }

    override fun onCancel() {
        // Cancelled disable: turning the switch back on fires its listener again, which also shows
        // the details.
        registrationSwitch.isChecked = true
        registration_details_view.visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_or_edit_registration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.fetchAllFields(requireContext())
        unselectedRegistrationItem.layoutManager = GridLayoutManager(requireContext(), 2)
        selectedRegistrationItem.layoutManager = LinearLayoutManager(requireContext())
        // Room info comes from the arguments under roomInfoArgKey and stays null when absent.
        roomInfo = arguments?.getSerializable(roomInfoArgKey) as RoomInfo?
        registrationSwitch.setOnCheckedChangeListener(ToggleListener(this, 0))
        slotSwitch.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
        done.setOnClickListener(ClickDispatcher(this, 25))

        // Observers are bound to the view lifecycle, so they stop receiving updates once the view
        // is destroyed.
        viewModel.roomDetails.observe(viewLifecycleOwner, ResultDispatcher(this, 13))
        viewModel.registrationFields.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 13))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
