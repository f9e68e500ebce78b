package app.donation3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import api.CoroutineErrorHandling
import app.registry.ServiceRegistry
import app.room.details.RoomViewModel
import com.dravaro.network.data.donation.GetDonationResponse
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.ui.room.donation.DonationItems
import com.dravaro.ui.room.donation.SendDonationFragment
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import kotlinx.android.synthetic.main.fragment_donation_participants.*
import kotlinx.coroutines.launch
import reporting.ErrorReporter

class DonationParticipantsFragment : Fragment(), DonationItemAdapter.DonationItemClickListener {

    companion object {
        private const val defaultIndex = 0
    }

    // Shared with the parent fragment, which owns the room details
    private val sendViewModel by viewModels<RoomViewModel>({ requireParentFragment() })
    private val roomDonationViewModel by viewModels<DonationViewModel>()
    var roomInfo: RoomInfo? = null
    var donationResponse: GetDonationResponse? = null

    private fun onRoomDetailsState(result: RoomDetailsState) {
        (result as? RoomDetailsState.Success)?.let { roomDetailsResponse ->
            roomInfo = roomDetailsResponse.response.data.roomInfo
            // Donations are fetched only once room info is known. The donation views are set up
            // first.
            roomInfo?.let {
                updateDonationViews()
                fetchDonations()
            }
        }
    }

    private fun onDonationResult(result: DonationState) {
        when (result) {
            is DonationState.Success -> {
                // GetDonationResponse is checked first, so it never reaches the BaseResponse
                // branch.
                when (val response = result.response) {
                    is GetDonationResponse -> {
                        try {
                            // An unsuccessful response changes nothing on screen.
                            if (response.success) {
                                configureAdapters(response)
                            }
                        } catch (e: Exception) {
                            // A malformed response leaves the current views as they are
                        }
                    }
                    is BaseResponse -> {
                        // A plain BaseResponse result only notifies the completion listener and
                        // leaves the views as they are.
                        enableDonationCallback()
                    }
                }
            }
            is DonationState.Failure -> Unit
        }
    }

    private fun onEnableDonationResult(state: RoomDetailsState) {
        when (state) {
            is RoomDetailsState.Success -> {
                enableDonationViews()
            }

            is RoomDetailsState.Failure -> Unit
        }
    }

    private fun configureAdapters(response: GetDonationResponse) {
        fun updateDonationAdapter(response: GetDonationResponse) {
            val donationItems = response.data.donationItems
            if (donationItems.isNotEmpty()) {
                val adapter = DonationItemAdapter(this)
                adapter.submitList(donationItems)
                donation_stickers_rv.adapter = adapter
            }
        }

        fun updateReceivedGiftsAdapter(response: GetDonationResponse) {
            val receivedDonations = response.data.receivedDonationsSum
            // A null roomInfo counts as not live, so the sticker grid is hidden in that case too.
            if (receivedDonations.isNotEmpty() && roomInfo?.isLive() != true) {
                donation_stickers_rv.visibility = View.GONE
                centerMessageTv.visibility = View.VISIBLE
                centerMessageTv.text = "See here gifts and gem you received."
            }
            if (receivedDonations.isNotEmpty()) {
                val receivedGiftsAdapter =
                    ReceivedGiftsAdapter().apply {
                        submitList(receivedDonations)
                    }
                received_donation_rv.setAdapter(receivedGiftsAdapter)
            } else {
                // An empty received list shows "No gift yet" in place of the grid.
                centerMessageTv.visibility = View.VISIBLE
                received_donation_rv.visibility = View.GONE
                centerMessageTv.text = "No gift yet"
            }
        }

        fun updateDonationBalance(response: GetDonationResponse) {
            val email = response.data.userWalletResponse.email
            val balance = response.data.userWalletResponse.balance
            // A null email leaves the email view untouched.
            email?.let { userEmail ->
                requireView().findViewById<TextView>(R.id.donation_user_email).apply {
                    visibility = View.VISIBLE
                    text = userEmail
                }
            }
            requireView().findViewById<TextView>(R.id.user_gems_count).apply {
                visibility = View.VISIBLE
                // A balance of 25 shows as "25 Gem".
                text = balance.toString().plus(" Gem")
            }
        }

        fun updateViewVisibilityStates(roomInfo: RoomInfo) {
            r_donation_view.visibility = View.VISIBLE
            val hasDonation = roomInfo.hasDonation
            // A null role counts as empty, so it never matches the owner role or BOTH.
            val role = roomInfo.role ?: ""
            // The branches are exclusive. A room with donations only hides disable_donation.
            when {
                hasDonation -> {
                    requireView().findViewById<View>(R.id.disable_donation)?.visibility =
                        View.GONE
                }
                // ignoreCase is false, so BOTH must match the role exactly, including case.
                AudioRoomCommonUtils.isRoomOwnerRole(role) || BOTH.equals(role, false) -> {
                    requireView().findViewById<View>(R.id.enable_donation_streamer_view)?.visibility =
                        View.VISIBLE
                }
                else -> {
                    requireView().findViewById<View>(R.id.enable_donation_visitor_view)?.visibility =
                        View.GONE
                }
            }
        }

        // Without room info the visibility states are skipped, but the lists and balance are still
        // filled.
        roomInfo?.let { updateViewVisibilityStates(it) }
        donationResponse = response
        updateDonationAdapter(response)
        updateReceivedGiftsAdapter(response)
        updateDonationBalance(response)
    }

    private fun fetchDonations() {
        roomInfo?.let {
            val roomId = it._id
            val context = requireContext()
            // The context is captured before launch, so the coroutine never calls requireContext
            // after the fragment detaches. The result comes back through donationResult.
            roomDonationViewModel.coroutineScope.launch(CoroutineErrorHandling.context) {
                try {
                    StatefulResponseHandler(roomDonationViewModel.donationResult) {
                        roomDonationViewModel.repository.apiService.getRoomDonations(roomId)
                    }.handleResponse(context)
                } catch (exception: Exception) {
                    ServiceRegistry.getService(ErrorReporter::class.java)
                        ?.report("API : api/v1/rooms/{id}/donations", exception)
                }
            }
        }
    }

    private fun enableDonationViews() {
        updateDonationViews()
        view?.run {
            findViewById<TextView>(R.id.all_donation_tv)?.visibility = View.GONE
        }
    }

    private fun enableDonationCallback() {
        completionListener?.onComplete()
    }

    private fun updateDonationViews() {
        enable_donation.visibility = View.VISIBLE
        val role = roomInfo?.role ?: ""
        // Exactly one of the streamer and visitor views is hidden, chosen by the owner role.
        if (!AudioRoomCommonUtils.isRoomOwnerRole(role)) {
            enable_donation_streamer_view.visibility = View.GONE
        } else {
            enable_donation_visitor_view.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_donation_participants, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, but only once room details report donations enabled.
        if (roomInfo?.hasDonation == true) fetchDonations()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        donation_stickers_rv.layoutManager = GridLayoutManager(requireContext(), 3)
        received_donation_rv.layoutManager = GridLayoutManager(requireContext(), 3)
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        sendViewModel.roomDetailsState.observe(viewLifecycleOwner) { onRoomDetailsState(it) }
        roomDonationViewModel.donationResult.observe(viewLifecycleOwner) { onDonationResult(it) }
        roomDonationViewModel.enableDonationResult.observe(viewLifecycleOwner) { onEnableDonationResult(it) }
        all_donation_tv.setOnClickListener { clicksListener?.onClick("gifts", null, null) }
        donation_sent.setOnClickListener { clicksListener?.onClick(ROOM_DONATION, null, null) }
        enable_donation_bt.setOnClickListener { enableRoomDonation() }
    }

    private fun enableRoomDonation() {
        // Does nothing until room info has arrived.
        roomInfo?.let {
            roomDonationViewModel.enableDonation(it._id, requireContext())
        }
    }

    override fun onItemClick(donationItems: DonationItems) {
        // Items with a limited inventory can only be sent while some are left
        if (!donationItems.limitedInventory || donationItems.totalInventory - donationItems.inventoryBought > 0) {
            val transaction = childFragmentManager.beginTransaction()
            val donationCompletionListener = object : SendDonationFragment.DonationCompletionListener {
                override fun onComplete() {
                    // Refetching room details triggers onRoomDetailsState, which fetches donations
                    // again, so the lists and balance refresh after a send.
                    sendViewModel.fetchRoomDetails(requireActivity(), roomInfo?._id)
                }
            }
            val fragment = SendDonationFragment()
            fragment.donationSuccessCallback = donationCompletionListener
            fragment.arguments = Bundle().apply {
                putParcelable("donation_item", donationItems)
            }
            // A container id of 0 puts the fragment in no view container, and it is tagged with
            // this fragment's own tag.
            transaction.add(defaultIndex, fragment, tag)
            transaction.commit()
        }
    }
}
