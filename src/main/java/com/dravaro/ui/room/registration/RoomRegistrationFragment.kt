/*
 * Builds a room registration form from navigation arguments and sends the user's answers through a
 * view model shared with the parent fragment. onCreateView filters the template fields, inflates
 * one row per field into field_container and keeps the rows in fieldViews in the same order as
 * fields. Rooms that need no registration are submitted straight away. onViewCreated then wires
 * the result observers, the pay button and the back icon, and relabels the button when the price
 * is zero.
 */
package com.dravaro.ui.room.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.android.material.textfield.TextInputEditText
import app.listeners.ActionClickListener
import app.observers.ResultObserver
import com.dravaro.network.data.registration.DoRoomRegistrationRequest
import com.dravaro.network.data.registration.RegistrationFields
import com.dravaro.network.data.registration.UserRegistrationDetails
import com.dravaro.network.data.roomdetails.FieldType
import com.dravaro.network.data.roomdetails.Fields
import com.dravaro.ui.BaseNavFragment

import gg.veldafen.android.R

import kotlinx.android.synthetic.main.fragment_room_registration.*

import roomregistration.RoomRegistrationFragmentArgs
import roomregistration.RoomRegistrationViewModel

class RoomRegistrationFragment : BaseNavFragment() {

    private val detailsProvider by navArgs<RoomRegistrationFragmentArgs>()
    /**
     * Null until onCreateView runs, and stays null when the arguments carry no registration
     * details.
     */
    var fields: List<Fields>? = null
    var roomId: String? = null

    /**
     * One inflated row per field, each tagged with the FieldType that chose its layout.
     */
    val fieldViews = arrayListOf<View>()

    // Shared with the parent fragment
    val viewModel: RoomRegistrationViewModel by viewModels({ requireParentFragment() })

    /**
     * Sent as the body of every request built by submitRegistration, in whatever state the list is
     * at that moment.
     */
    val userAnswers = arrayListOf<RegistrationFields>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Row lookups below go through this root because the synthetic view properties only
        // resolve after onCreateView has returned it.
        val view = inflater.inflate(R.layout.fragment_room_registration, container, false)

        val fieldGroup = view.findViewById<LinearLayout>(R.id.field_container)

        // Missing registration details leave fields null, so no field rows are built. A field of
        // another input type gets no row, and is left out here so that fields and fieldViews pair
        // by index.
        fields = detailsProvider.registrationDetails?.registrationTemplate?.fields
            ?.filter { field -> FieldType.values().any { it.value == field.inputType } }
        // Comes from the same details object, so it is null whenever registrationDetails is null.
        roomId = detailsProvider.registrationDetails?._id

        // Every branch adds exactly one row, so after iteration i fieldViews has i + 1 entries.
        // For fields [TEXT, SELECT], index 0 gets the text layout and index 1 the select layout.
        fields?.forEachIndexed { index, fields ->
            if (fields.inputType == FieldType.TEXT.value) {
                val fieldView = inflater.inflate(R.layout.room_registration_item_view_text, container, false)
                fieldView.tag = FieldType.TEXT
                fieldViews.add(fieldView)
                // Text and text-area rows share bindFieldView because both layouts hold a
                // TextInputEditText under field_value.
                bindFieldView(fieldView, fields)
            } else if (fields.inputType == FieldType.TEXT_AREA.value) {
                val fieldView = inflater.inflate(R.layout.room_registration_item_view_long, container, false)
                fieldView.tag = FieldType.TEXT_AREA
                fieldViews.add(fieldView)
                bindFieldView(fieldView, fields)
            } else if (fields.inputType == FieldType.SELECT.value) {
                // Select rows are bound inline because their field_value is a plain TextView that
                // the user picks into rather than types into.
                val fieldView = inflater.inflate(R.layout.room_registration_item_view_select, container, false)
                fieldView.tag = FieldType.SELECT
                fieldViews.add(fieldView)

                val fieldTitle = fieldView.findViewById<TextView>(R.id.field_title)
                val fieldValue = fieldView.findViewById<TextView>(R.id.field_value)

                // Only an explicit true counts as required; false or null appends " (optional)" to
                // the name.
                fieldTitle?.text = if (fields.isRequired == true) fields.name else fields.name + " (optional)"

                if (!fields.placeholder.isNullOrEmpty()) fieldValue?.hint = fields.placeholder

                if (fields.lastUsedValue?.isNotEmpty() == true) fieldValue?.text = fields.lastUsedValue

                // The value selection sheet opens for the field, and the picked value is written
                // back into fieldValue.
                fieldValue?.setOnClickListener(ActionClickListener(2, fields, fieldValue, this))
            }

            fieldGroup.addView(fieldViews[index])
        }

        // Only an explicit false submits here, before the view exists, with userAnswers as it
        // stands; a null flag keeps the form.
        if (detailsProvider.registrationDetails?.registrationRequired == false) {
            submitRegistration()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the parent fragment, so any value posted to fieldsLiveData,
        // from this screen or another sharing it, pops this screen.
        // The created order arrives here; an unpaid order opens the checkout.
        viewModel.registrationResult.observe(viewLifecycleOwner, ResultObserver(this, 13))
        viewModel.fieldsLiveData.observe(viewLifecycleOwner) {
            findNavController().navigateUp()
        }

        proceedToPay.setOnClickListener(app.clicks.ClickDispatcher2(this, 28))

        // Closes the form by popping the back stack from the icon's own view.
        back_icon.setOnClickListener {
            it.findNavController().navigateUp()
        }

        // A null price keeps the paid wording. A zero price turns the button into a plain Register
        // button and hides the payment subtitle and warning.
        if (detailsProvider.registrationDetails?.price?.toInt() == 0) {
            proceedToPay.text = "Register"
            payment_subtitle.visibility = View.GONE
            payment_warning.visibility = View.GONE
        }
    }

    fun submitRegistration() {
        // A missing room id is sent as an empty string rather than stopping the request.
        val request = DoRoomRegistrationRequest(roomId ?: "", UserRegistrationDetails(userAnswers))
        // requireContext needs the fragment attached, which holds both during onCreateView and on
        // a click.
        viewModel.submitRoomRegistration(request, requireContext())
    }

    val requestCode = 10000

    // The order was created; the button stays disabled so it cannot be sent twice.
    fun submitRegistrationDone() {
        proceedToPay.isEnabled = false
    }

    companion object {

        /**
         * Lives in the companion because it reads only the field and the row passed in, not
         * fragment state.
         */
        fun bindFieldView(view: View, fields: Fields) {
            val fieldTitle = view.findViewById<TextView>(R.id.field_title)
            val fieldValue = view.findViewById<TextInputEditText>(R.id.field_value)

            fieldTitle?.text = if (fields.isRequired) fields.name else fields.name + " (optional)"

            // An empty or null placeholder leaves the layout's own hint in place.
            if (!fields.placeholder.isNullOrEmpty()) fieldValue?.hint = fields.placeholder

            // A remembered non-empty answer is pre-filled so the user can keep it or edit it.
            if (fields.lastUsedValue?.isNotEmpty() == true) fieldValue?.setText(fields.lastUsedValue)

            fieldValue?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean { // Disallow the touch request for parent scroll on touch of child view
                    if (motionEvent != null && fieldValue.hasFocus()) { //EditText
                        view?.parent?.requestDisallowInterceptTouchEvent(true)
                        // Masking with ACTION_MASK matches the action whichever pointer caused it.
                        // A scroll action hands interception back to the parent and consumes the
                        // event.
                        when (motionEvent.action and MotionEvent.ACTION_MASK) {
                            MotionEvent.ACTION_SCROLL -> {
                                view?.parent?.requestDisallowInterceptTouchEvent(false)
                                return true
                            }
                        }
                    }

                    // Returning false lets the EditText handle the touch itself, so typing, cursor
                    // moves and focus still work.
                    return false
                }
            })
        }
    }
}
