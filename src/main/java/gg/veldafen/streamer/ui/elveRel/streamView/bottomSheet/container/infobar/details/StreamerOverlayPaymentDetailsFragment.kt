/*
 * Shows a two-column list of payment and social detail items and lets the user save them once any
 * item changes. The item list comes from a view model owned by this fragment. The pending banner
 * and info bar live in a setup view model owned by an ancestor four fragments up, so that state
 * outlives this screen. Save runs a ViewClickListener and then clears the activity-wide selection,
 * while Back only pops the back stack.
 */
package gg.veldafen.streamer.ui.elveRel.streamView.bottomSheet.container.infobar.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel

import app.streamer.overlay2.InfoBarBanner
import app.streamer.setup.WidgetSetupViewModel as InfoBarContainerViewModel
import paymentdetails.InfoWidgetAdapter
import paymentdetails.PaymentDetailsViewModel
import app.streamer.setup.WidgetSetupViewModel
import app.player.ViewClickListener

class StreamerOverlayPaymentDetailsFragment : Fragment() {
    /**
     * Scoped to this fragment by default, so these items are dropped when the fragment is
     * destroyed.
     */
    private val paymentViewModel: PaymentDetailsViewModel by viewModels()

    /**
     * The sheet's own setup view model (setupViewModel below), so the banner picked in the widget list, the saved
     * rows and the info bar published on save are the ones the sheet watches.
     */
    val detailsViewModel: WidgetSetupViewModel get() = setupViewModel

    /**
     * Each requireParentFragment throws IllegalStateException if that level has no parent, so this
     * fragment must sit at least four fragments deep.
     */
    val setupViewModel: InfoBarContainerViewModel by viewModels(
        ownerProducer = {
            requireParentFragment().requireParentFragment().requireParentFragment().requireParentFragment()
        }
    )

    val sharedViewModel: StreamerSharedViewModel by activityViewModels()

    /** The info bar took the saved rows (ViewClickListener 22): the banner is created as on Save. */
    fun onInfoBarUpdated() = detailsViewModel.onPaymentDetailsSaved()

    /**
     * Returns null before onCreateView or after the view is destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Each call looks btnSave up again and needs a live view; disabled is shown at 0.2 alpha and
     * enabled at full opacity.
     */
    private fun setSaveButtonEnabled(enabled: Boolean) {
        requireView()
            .findViewById<AppCompatButton>(R.id.btnSave)
            .isEnabled = enabled

        if (enabled) {
            requireView().findViewById<AppCompatButton>(R.id.btnSave).alpha = 1f
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btnSave).alpha = 0.2f
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The button starts disabled every time the view is built, including on return, until the
        // adapter reports a change.
        setSaveButtonEnabled(false)

        val container = requireView().findViewById<RecyclerView>(R.id.payment_and_social_detail_list)

        container.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        val context = requireContext()
        val items = paymentViewModel.items

        // Saving becomes possible once an item reports a change.
        container.adapter = InfoWidgetAdapter(context, items) { changed ->
            if (changed) {
                setSaveButtonEnabled(true)
            }
        }

        // Seeds a pending banner only when none exists, so a view rebuild keeps the earlier one;
        // if infoBar is also null, pendingPayment stays null.
        if (detailsViewModel.pendingPayment == null) {
            setupViewModel.infoBar?.let { current ->
                detailsViewModel.pendingPayment = InfoBarBanner(0, current)
            }
        }

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // One listener per view, so its info bar observer is registered only once.
        val saveClick = ViewClickListener(this, 22)
        requireView().findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            saveClick.onClick(it)
            // Deselection runs after the click handler, so the handler still sees the current
            // selection.
            sharedViewModel.deselect()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_streamer_overlay_payment_details, container, false)
    }
}
