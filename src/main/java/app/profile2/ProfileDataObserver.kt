/*
 * Observes values for the profile screen, with the variant given at construction picking the
 * behavior. Every value is cast to StatefulResult, so null or any other type throws. Variant 0
 * reacts to the delete-profile result. Any other variant fills the KYC payments card from an
 * EarningsResponse: it shows the card, sets the charge text from ConfigHolder and splits the total
 * into whole and decimal parts. It then paints the whole part with a gradient and wires the card's
 * clicks to KycClickListener and EarningsClickListener.
 */
package app.profile2

import androidx.core.content.ContextCompat
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import analytics.ConfigHolder
import gg.veldafen.android.R
import gg.veldafen.android.R.id as ViewIds
import gg.veldafen.streamer.network.data.kyc.EarningsResponse
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.ui.user.ProfileFragment
import kotlinx.coroutines.launch

class ProfileDataObserver(private val fragment: ProfileFragment, private val variant: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (variant) {
            0 -> {
                // Only Success and Failed are acted on; any other result type leaves the screen as
                // it is.
                val result = value as StatefulResult<*>
                if (result is Success) {
                    val viewModel = fragment.profileViewModel
                    // userState carries the delete-profile result: on success the user is logged
                    // out in the view model's scope. On failure the open bottom sheet, if any, is closed.
                    viewModel.scope.launch { LogoutUser(viewModel)() }
                } else if (result is Failed) {
                    fragment.bottomSheet?.dismiss()
                }
            }
            else -> {
                // The cast to EarningsResponse below throws if a Success carries any other
                // payload.
                val result = value as StatefulResult<*>
                if (result is Success) {
                    // Every lookup below goes through the same cached view_kyc_payments container,
                    // whose children hold the charge, amount, settlement and breakdown fields.
                    fragment.findCachedViewById(ViewIds.view_kyc_payments).visibility = View.VISIBLE
                    val chargeText = ConfigHolder.getString("payment_charge_text")
                    fragment.findCachedViewById(ViewIds.view_kyc_payments)
                        .findViewById<TextView>(ViewIds.payment_charge_tv).text = chargeText
                    val amountView = fragment.findCachedViewById(ViewIds.view_kyc_payments)
                        .findViewById<TextView>(ViewIds.earning_amount)
                    val paidEventPriceView = fragment.findCachedViewById(ViewIds.view_kyc_payments)
                        .findViewById<TextView>(ViewIds.paid_event_price_tv)
                    val donationPriceView = fragment.findCachedViewById(ViewIds.view_kyc_payments)
                        .findViewById<TextView>(ViewIds.donation_price_tv)
                    // Whole and decimal part of the total are shown in separate views
                    val parts = (result.data as EarningsResponse).data.total.total.toString().split(".")
                    val wholePart = parts[0]
                    amountView.text = wholePart
                    // Example: a total printing as "123.45" splits into ["123", "45"], so the
                    // amount view shows "123" and the decimal view ".45". With no dot the list has
                    // one entry, and the decimal view's text and visibility are left as they were.
                    if (parts.size == 2) {
                        val decimalView = fragment.findCachedViewById(ViewIds.view_kyc_payments)
                            .findViewById<TextView>(ViewIds.earning_amount_decimal)
                        decimalView.text = "." + parts[1]
                        decimalView.visibility = View.VISIBLE
                    }
                    // The gradient box spans from the left edge to the width of wholePart, the
                    // text just set, and one line down. CLAMP extends the end colors beyond that
                    // box.
                    val textWidth = amountView.paint.measureText(wholePart)
                    val lineHeight = amountView.lineHeight.toFloat()
                    amountView.paint.shader = LinearGradient(
                        0.0f, 0.0f, textWidth, lineHeight,
                        intArrayOf(
                            ContextCompat.getColor(fragment.requireContext(), R.color.gradient_start_yellow),
                            ContextCompat.getColor(fragment.requireContext(), R.color.gradient_end_blue)
                        ),
                        null,
                        Shader.TileMode.CLAMP
                    )
                    fragment.findCachedViewById(ViewIds.view_kyc_payments)
                        .findViewById<TextView>(ViewIds.settlement_amount).text =
                        result.data.data.settled.total.toString()
                    // Listeners are set again on each Success, replacing earlier ones. The details
                    // link navigates to KYC details, and the breakdown row toggles the breakup
                    // container.
                    fragment.findCachedViewById(ViewIds.view_kyc_payments).findViewById<View>(ViewIds.launch_kyc_details)
                        .setOnClickListener(KycClickListener(fragment, 2))
                    fragment.findCachedViewById(ViewIds.view_kyc_payments)
                        .findViewById<ConstraintLayout>(ViewIds.view_breakup)
                        .setOnClickListener(EarningsClickListener(fragment, 1))
                    paidEventPriceView.text =
                        result.data.data.total.roomEntry.toString()
                    donationPriceView.text =
                        result.data.data.total.donation.toString()
                } else {
                    // Any non-Success result shows the no-payments view; the payments card's
                    // visibility is not changed here.
                    fragment.findCachedViewById(ViewIds.no_payments_view).visibility = View.VISIBLE
                }
            }
        }
    }
}
