/*
 * Shows the payment setup part of a room screen by picking one layout for a single ViewStub. The
 * choice depends on the stored user country code, the room's KYC status and the user's role. The
 * room comes from the "room_info" argument in onViewCreated. If that argument is absent, no stub
 * is inflated and only the roomDetails observer is registered. updatePrice sends a price change
 * through a coroutine on the view model's scope. Switch and click handlers are dispatcher objects
 * built with this fragment and a numeric id.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import api.CoroutineErrorHandling
import app.clicks.ActionClickListener
import app.clicks.ClickDispatcher2
import app.listeners3.ClickDispatcher
import app.registration.ui.OnItemToggledListener
import app.ui.listeners.CheckedChangeListener
import com.pixplicity.easyprefs.library.Prefs
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.network.data.registration.PriceUpdate
import com.dravaro.network.data.registration.UpdateItemPriceRequest
import com.dravaro.network.data.roomdetails.RegistrationState
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import kotlinx.coroutines.launch
import observers.DispatchingObserver

class AddRoomPaymentFragment(
    component: Refreshable? = null
) : BaseRoomFragment(component), OnItemToggledListener {

    /**
     * The owner is the grandparent fragment, so fragments under it share one view model;
     * requireParentFragment throws unless this fragment sits two levels deep.
     */
    private val viewModel by viewModels<RoomRegistrationDetailsViewModel>(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    /**
     * Null until onViewCreated reads the argument, and stays null when the argument is missing.
     */
    var roomInfo: RoomInfo? = null

    private val argumentKey = "room_info"

    companion object {
        const val DEFAULT_ZERO = 0
    }

    fun updatePrice(price: String) {
        // Throws NullPointerException if roomInfo is unset or has no id.
        val roomId = roomInfo?._id!!
        val updatePriceRequest = UpdateItemPriceRequest(
            PriceUpdate(
                price = price
            )
        )
        val updatePrice = UpdateRoomPriceCoroutine(viewModel, requireContext(), roomId, updatePriceRequest)
        // Launched on the view model's scope, so the request outlives this fragment's view.
        viewModel.scope.launch(CoroutineErrorHandling.errorContext) { updatePrice.updateRoomPrice() }
    }

    /**
     * Toggles are accepted and ignored.
     */
    override fun onItemToggled(position: Int, isChecked: Boolean) {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_add_room_payment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key gives null, but a stored value of another type throws ClassCastException.
        roomInfo = arguments?.getSerializable(
            argumentKey
        ) as RoomInfo?

        roomInfo?.let info@{

            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")

            // Falls back to "IN" when the key is missing or holds null; lowercasing makes "IN" and
            // "in" match.
            val country = (preferences.getString(
                "user_country_name_code",
                "IN"
            ) ?: "IN").lowercase()

            // An empty stored code is handled the same as "in".
            if (country == "in" || country=="") {

                // Only the exact value "completed" shows the payment form; any other status, null
                // included, goes to the KYC branch.
                if (it.kycStatus == "completed") {
                    // setLayoutResource must come before inflate, and each branch inflates the
                    // stub once, since a ViewStub cannot be inflated twice.
                    requireView().findViewById<ViewStub>(R.id.view_stub)
                        .setLayoutResource(R.layout.view_set_up_payments)
                    requireView().findViewById<ViewStub>(R.id.view_stub)
                        .inflate()


                    // The room's items hold its stickers too: the entry is the first of type
                    // "roomEntry"; with none, nothing is read.
                    it.registrationDetails?.firstOrNull { item -> item.type == "roomEntry" }?.let { registration ->
                        if (registration.state == RegistrationState.INACTIVE.value) {
                            // An inactive entry shows the closed notice with edit-blocked texts
                            // and hides the payment container.
                            requireView().findViewById<View>(R.id.registration_closed_view).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.registration_closed_view)
                                .findViewById<TextView>(R.id.userRegisteredStatetitle)
                                .setText(resources.getString(R.string.cannot_edit_payment_title))
                            requireView().findViewById<View>(R.id.registration_closed_view)
                                .findViewById<TextView>(R.id.userRegisteredStateSubTitle)
                                .setText(resources.getString(R.string.cannot_edit_payment_subtitle))
                            requireView().findViewById<ConstraintLayout>(R.id.payment_container_view).visibility = View.GONE
                            // Leaves only the let block, skipping the switch and done listeners;
                            // the observer below is still registered.
                            return@info
                        } else if (registration.price > 0) {
                            // A positive price pre-fills the form; toInt drops any fraction, so
                            // 149.99 shows as "149". A price of zero or below leaves the switch
                            // unchecked.
                            requireView().findViewById<ConstraintLayout>(R.id.payment_details_container).visibility = View.VISIBLE
                            requireView().findViewById<SwitchCompat>(R.id.paymentSwitch).isChecked = true
                            requireView().findViewById<TextInputEditText>(R.id.amount_et).setText(registration.price.toInt().toString())
                        }
                    }


                    // Reached when no entry exists or the entry is not inactive.
                    requireView().findViewById<SwitchCompat>(R.id.paymentSwitch).setOnCheckedChangeListener(
                        CheckedChangeListener(this, 2)
                    )

                    requireView().findViewById<TextView>(R.id.done).setOnClickListener(
                        ClickDispatcher(this, 26)
                    )
                }
                else {

                    // Owners get a button that launches KYC; other roles only see a note.
                    if (AudioRoomCommonUtils.isOwnerRole(it.role)) {
                        requireView().findViewById<ViewStub>(R.id.view_stub)
                            .setLayoutResource(R.layout.view_update_kyc)
                        requireView().findViewById<ViewStub>(R.id.view_stub)
                            .inflate()

                        // The safe calls skip wiring if the view or launch_kyc is missing.
                        val view: View? = this@AddRoomPaymentFragment.view
                        view?.let {
                            it.findViewById<TextView>(R.id.launch_kyc)?.apply {
                                setOnClickListener(
                                    ActionClickListener(this@AddRoomPaymentFragment, 22)
                                )
                            }
                        }
                    } else {
                        requireView().findViewById<ViewStub>(R.id.view_stub)
                            .setLayoutResource(R.layout.view_payment_kyc_owner_note)
                        requireView().findViewById<ViewStub>(R.id.view_stub)
                            .inflate()
                    }


                    // Both non-form branches give done a ClickDispatcher2 with id 27, while the
                    // payment form uses ClickDispatcher with id 26.
                    requireView().findViewById<TextView>(R.id.done).setOnClickListener(
                        ClickDispatcher2(this, 27)
                    )
                }
            }
            else {
                // Countries other than "in" or empty get the coming-soon layout.
                requireView().findViewById<ViewStub>(R.id.view_stub)
                    .setLayoutResource(R.layout.payments_coming_soon_view)

                requireView().findViewById<ViewStub>(R.id.view_stub)
                    .inflate()

                requireView().findViewById<TextView>(R.id.done).setOnClickListener(
                    ClickDispatcher2(this, 27)
                )

            }

        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.roomDetails.observe(viewLifecycleOwner, DispatchingObserver(this, 13))


    }


}
