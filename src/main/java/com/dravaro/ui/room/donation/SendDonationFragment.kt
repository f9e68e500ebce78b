/*
 * Shows a full-screen dialog for one donation item taken from the "donation_item" argument, with
 * its rounded image and, for a priced item, the amount on the pay button. Tapping pay asks
 * RegistrationViewModel for a donation hash by item id, and the view model's registrationResult is
 * observed through DispatchingObserver. An activity result under requestCode 9999 carries the
 * payment outcome. A successful payment and registration completion both end in
 * showDonationSuccess, which calls the listener set by setCompletionListener, swaps the item views
 * for the success views and closes the dialog after three seconds. The listener is held only in a
 * field, not in arguments or saved state.
 */
package com.dravaro.ui.room.donation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import app.donation3.RegistrationViewModel
import observers.DispatchingObserver
import gg.veldafen.android.R
import app.registry.ServiceRegistry
import app.ui.support.WindowFlags
import app.tabs.TabController
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dravaro.network.data.registration.DoRegistrationResponse
import com.dravaro.util.RoomPaymentsUtil
import gg.veldafen.streamer.network.remote.Success

class SendDonationFragment : DialogFragment() {
    /**
     * Finds a view in the inflated layout, and returns null before onCreateView has produced one
     * or after the view is destroyed.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
    companion object {
        // Items priced above this count as paid; items at or below it get the plain donation text.
        const val DEFAULT_VALUE = 0
    }

    /**
     * Filled from arguments in onViewCreated. If that argument is missing, it stays null and the
     * pay button sends a null id.
     */
    var donationItem: DonationItems? = null
    private var callback: DonationCompletionListener? = null
    /**
     * onActivityResult matches this code to recognise the payment result; results with other codes
     * only reach the super call.
     */
    val requestCode = 9999
    val viewModel: RegistrationViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_send_donation, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Should be fullscreen
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.let { WindowFlags.applyFlags(0, it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observation is bound to the view lifecycle, so it ends in onDestroyView, and a
        // recreated view registers again.
        viewModel.registrationResult.observe(viewLifecycleOwner, DispatchingObserver(this, 11))
        requireView().findViewById<TextView>(R.id.proceedToPay).setOnClickListener {
            // donationItem is read at click time, so the value assigned further down is the one
            // that gets sent.
            viewModel.fetchDonationHash(this.donationItem?._id)
        }
        requireView().findViewById<ImageView>(R.id.cancel_donation).setOnClickListener {
            dismiss()
        }

        // Set image
        donationItem = arguments?.getParcelable("donation_item")
        donationItem?.let {
            Glide.with(requireContext())
                .load(it.imageUrl)
                .transform(
                    CenterCrop(), RoundedCorners(80)
                )
                .into(requireView().findViewById(R.id.donation_iv))
            // The Float price is compared with 0 and shown truncated, so 4.99 appears as 4 on the
            // button. A price of 0 leaves the button and subtitle as the layout defines them.
            if (it.price > DEFAULT_VALUE) {
                requireView().findViewById<TextView>(R.id.proceedToPay).text = getString(R.string.donate_for_price, it.price.toInt())
                requireView().findViewById<TextView>(R.id.proceed_to_pay_subtitle).isVisible = true
            }
        }
    }

    fun setCompletionListener(callback: DonationCompletionListener) {
        this.callback = callback
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For the payment request, a notification view is built from the result and handed to
        // TabController before the dialog itself reacts.
        if (requestCode == this.requestCode) {
            val status = resultCode == Activity.RESULT_OK
            val layout = View.inflate(
                requireContext(),
                R.layout.donation_sent_floating_notification_view,
                null
            )
            // RESULT_OK gives a green success message, and any other code, including a cancel,
            // gives a red failure message.
            if (status) {
                layout?.findViewById<ConstraintLayout>(R.id.root_view)
                    ?.setBackgroundColor(requireContext().resources.getColor(R.color.green_internal_notification_background))
                layout?.findViewById<TextView>(R.id.donation_notification_text)?.text =
                    "Congrats! Payment successful"
            } else {
                layout?.findViewById<ConstraintLayout>(R.id.root_view)
                    ?.setBackgroundColor(requireContext().resources.getColor(R.color.red_internal_notification_background))
                layout?.findViewById<TextView>(R.id.donation_notification_text)?.text =
                    "Sorry! Payment failed. Try again."
            }
            // If the registry returns no TabController, neither call runs and the built layout is
            // used nowhere.
            ServiceRegistry.getService(TabController::class.java)?.onTabDetached(layout)
            ServiceRegistry.getService(TabController::class.java)?.onStart()
            // Success leads to the same end state as registration completion, while failure closes
            // the dialog at once.
            if (resultCode == Activity.RESULT_OK) {
                showDonationSuccess()
            } else {
                dismiss()
            }
        }
    }

    // The registration of the donation is complete (DispatchingObserver 11).
    fun onRegistrationComplete() = showDonationSuccess()

    /**
     * The listener is called before any view changes. requireView throws if the view is already
     * destroyed.
     */
    private fun showDonationSuccess() {
        callback?.onComplete()
        requireView().findViewById<ImageView>(R.id.cancel_donation).isVisible = false
        requireView().findViewById<ImageView>(R.id.donation_iv).isVisible = false
        requireView().findViewById<TextView>(R.id.proceedToPay).isVisible = false
        requireView().findViewById<TextView>(R.id.proceed_to_pay_subtitle).isVisible = false
        requireView().findViewById<TextView>(R.id.donation_success_tv).isVisible = true
        requireView().findViewById<TextView>(R.id.donation_success_subtitle_tv).isVisible = true
        requireView().findViewById<ImageView>(R.id.donation_success_iv).isVisible = true
        donationItem?.let {
            // A price of 12.5 truncates to 12 and uses the payment text with 12, while a price of
            // 0 uses the plain donation text.
            requireView().findViewById<TextView>(R.id.donation_success_tv).text = if (it.price.toInt() > DEFAULT_VALUE) {
                    // Show text for giving money
                    resources.getString(R.string.payment_success_text, it.price.toInt())
                } else {
                    resources.getString(R.string.donation_success_text)
                }
        }
        // The dialog closes on the main thread 3000 ms after the success state appears, also when
        // the app has gone to the background and its state is saved by then.
        Handler(Looper.getMainLooper()).postDelayed({
            this.dismissAllowingStateLoss()
        }, 3000L)
    }

    /**
     * The host implements this to hear about success, and onComplete runs once for each
     * showDonationSuccess call.
     */
    interface DonationCompletionListener {
        fun onComplete()
    }


}
