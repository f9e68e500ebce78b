/*
 * Shows a room's description, event time and prize for adding or editing, filled from a serialized
 * RoomInfo in the fragment arguments. A tap on the time row opens a date picker and then a time
 * picker through DateSetListener and TimeSetListener. Those listeners write the chosen date fields
 * and formattedEventTime back into this fragment and set the time label. The prize row and the
 * Done button pass their clicks to dispatchers, and onPriceEntered receives the amount from the
 * prize dialog. One text watcher on all three fields selects Done only while a field differs from
 * what was loaded.
 */
package app.ui.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import java.util.Calendar
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.bottomsheet.EnterPrizeAmountDialog
import app.clicks.ClickDispatcher2
import app.tagging.ClickDispatcher
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.util.DateTimeUtil
import gg.veldafen.android.R

class AddOrEditRoomInfoFragment(component: Refreshable?) : BaseRoomFragment(component), EnterPrizeAmountDialog.OnPriceEnteredListener {

    var roomInfo: RoomInfo? = null
    private val roomInfoKey = "room_info"

    // the view model is shared with the grandparent fragment
    val viewModel: AddOrEditRoomInfoViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() },
    )

    /**
     * The picked year, zero-based month and dayOfMonth, set by DateSetListener and read by TimeSetListener.
     */
    var year = 0
    var month = 0
    var dayOfMonth = 0
    /**
     * Event time in seconds since the epoch, as every reader of the room's details reads it, set
     * here or by TimeSetListener.
     */
    var formattedEventTime: String? = null
    /**
     * Prize as a string, taken from the loaded prizeMoney or from the prize dialog; it stays null
     * until one of them sets it.
     */
    var prizeText: String? = null
    /**
     * Label texts captured after loading; the text watcher compares the current labels against
     * them.
     */
    private var loadedTimeText: String? = null
    private var loadedPrizeText: String? = null


    /**
     * Passes a null component, so the fragment can also be created with no arguments.
     */
    constructor() : this(null)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_or_edit_room_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // When there are no arguments or no entry, roomInfo is null and every field keeps its
        // layout default.
        @Suppress("DEPRECATION")
        roomInfo = arguments?.getSerializable(roomInfoKey) as RoomInfo?

        roomInfo?.details?.description?.let {
            view.findViewById<TextInputEditText>(R.id.description_et).setText(it)
        }

        roomInfo?.details?.eventTime?.let {
            // Kept as loaded, seconds since the epoch, so Done sends it back unchanged.
            formattedEventTime = it

            view.findViewById<TextView>(R.id.time_value).isSelected = true

            // Shows "Add" when formatTimestamp returns null, while formattedEventTime still keeps
            // the raw value.
            view.findViewById<TextView>(R.id.time_value).text = DateTimeUtil.formatTimestamp(it) ?: "Add"
        }

        roomInfo?.details?.prizeMoney?.let {
            // The toInt result feeds both prizeText and the label, so the two hold the same
            // whole-number string.
            val money = it.toInt()
            prizeText = money.toString()
            view.findViewById<TextView>(R.id.prize_value).text = money.toString()
            view.findViewById<TextView>(R.id.prize_value).isSelected = true
        }

        // each click listener picks its action by the id passed along with this fragment
        view.findViewById<TextView>(R.id.done).setOnClickListener(ClickDispatcher(this, 24))
        view.findViewById<ConstraintLayout>(R.id.event_time_container).setOnClickListener {
            // The date comes first; DateSetListener then opens the time picker.
            val calendar = Calendar.getInstance()
            // The picker opens on today's date, with the month zero-based as Calendar gives it,
            // which is the form DateSetListener stores.
            DatePickerDialog(requireContext(), DateSetListener(this), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        view.findViewById<ConstraintLayout>(R.id.event_prize_container).setOnClickListener(ClickDispatcher2(this, 26))

        // These are read after the loaded values are written and before the watchers are attached.
        // So the setText calls above don't select Done, and the baseline is the loaded state.
        loadedTimeText = view.findViewById<TextView>(R.id.time_value).text.toString()
        loadedPrizeText = view.findViewById<TextView>(R.id.prize_value).text.toString()
        view.findViewById<TextView>(R.id.time_value).addTextChangedListener(textWatcher)
        view.findViewById<TextView>(R.id.prize_value).addTextChangedListener(textWatcher)
        view.findViewById<TextInputEditText>(R.id.description_et).addTextChangedListener(textWatcher)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            // Done is selected while any field differs from its loaded value. If the loaded
            // description is null, it never equals the field's text, so the first change in any
            // field selects Done.
            requireView().findViewById<TextView>(R.id.done).isSelected =
                roomInfo?.details?.description != requireView().findViewById<TextInputEditText>(R.id.description_et).text.toString() ||
                        loadedPrizeText != requireView().findViewById<TextView>(R.id.prize_value).text.toString() ||
                        loadedTimeText != requireView().findViewById<TextView>(R.id.time_value).text.toString()

            requireView().findViewById<TextView>(R.id.done).isClickable = requireView().findViewById<TextView>(R.id.done).isSelected
            // Once any change is seen, Done is shown and stays visible even after the edits are
            // reverted; only its clickability goes back.
            requireView().findViewById<TextView>(R.id.done).visibility = View.VISIBLE
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    override fun onPriceEntered(amount: String) {
        // Setting the label fires the text watcher, which updates Done.
        requireView().findViewById<TextView>(R.id.prize_value).text = amount
        requireView().findViewById<TextView>(R.id.prize_value).isSelected = true
        prizeText = amount
    }

    /**
     * Only defers to the base class; the text watchers are not removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
