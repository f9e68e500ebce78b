package app.donation3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.CoroutineErrorHandling
import app.observers.ResultObserver
import app.registry.ServiceRegistry
import app.room.details.RoomViewModel
import com.dravaro.network.data.donation.GetDonationResponse
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.ui.room.donation.DonationItems
import com.dravaro.ui.room.donation.SendDonationFragment
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.Success
import kotlinx.coroutines.launch
import reporting.ErrorReporter

/**
 * The donations page of a room: the owner sees the stickers received, a participant the stickers
 * to send and the ones already sent. ResultObserver kind 10 fills the lists from the donation
 * result.
 */
class DonationParticipantsFragment : Fragment(), DonationItemAdapter.DonationItemClickListener {

    companion object {
        private const val defaultIndex = 0
    }

    // Shared with the parent fragment, which owns the room details
    private val sendViewModel by viewModels<RoomViewModel>({ requireParentFragment() })
    private val roomDonationViewModel by viewModels<DonationViewModel>()
    var roomInfo: RoomInfo? = null

    /** The room the donation lists are built from. */
    var mLiveRoomDetailsData: RoomInfo? = null

    /** Donations sent and received in this room; set by ResultObserver. */
    var donationParticipantData: GetDonationResponse? = null
    val donationResponse: GetDonationResponse? get() = donationParticipantData

    private val viewCache = HashMap<Int, View>()

    // Looks a view up once and caches it until the view is destroyed.
    fun findViewCached(id: Int): View =
        viewCache[id] ?: requireView().findViewById<View>(id).also { viewCache[id] = it }
    fun findCachedViewById(id: Int): View? = findViewCached(id)

    /** Donations are on: their lists are fetched (ObserverDispatch kind 8). */
    fun showDonationDetails() = fetchDonations()

    /** Donations are off: the enable view for the owner or the visitor shows. */
    fun showNoDonation() = updateDonationViews()

    private fun fetchDonations() {
        roomInfo?.let {
            val roomId = it._id
            val context = requireContext()
            // The context is captured before launch, so the coroutine never calls requireContext
            // after the fragment detaches. The result comes back through donationResult.
            roomDonationViewModel.coroutineScope.launch(CoroutineErrorHandling.errorContext) {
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
        findViewCached(R.id.all_donation_tv).visibility = View.GONE
    }

    private fun updateDonationViews() {
        findViewCached(R.id.enable_donation).visibility = View.VISIBLE
        // Exactly one of the streamer and visitor views is hidden, chosen by the owner role.
        if (!AudioRoomCommonUtils.isOwnerRole(roomInfo?.role)) {
            findViewCached(R.id.enable_donation_streamer_view).visibility = View.GONE
        } else {
            findViewCached(R.id.enable_donation_visitor_view).visibility = View.GONE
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
        (findViewCached(R.id.donation_stickers_rv) as RecyclerView).layoutManager = GridLayoutManager(requireContext(), 3)
        (findViewCached(R.id.received_donation_rv) as RecyclerView).layoutManager = GridLayoutManager(requireContext(), 3)
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        sendViewModel.roomDetailsState.observe(viewLifecycleOwner) { result ->
            // Donations are fetched only once room info is known. The donation views are set up
            // first.
            if (result is Success) {
                roomInfo = result.data.data
                mLiveRoomDetailsData = roomInfo
                if (roomInfo?.hasDonation == true) {
                    fetchDonations()
                } else {
                    updateDonationViews()
                }
            }
        }
        roomDonationViewModel.donationResult.observe(viewLifecycleOwner, ResultObserver(this, 10))
        // The room as the enable answers it, with donations on: ObserverDispatch kind 8 shows its donations.
        roomDonationViewModel.enableDonationResult.observe(viewLifecycleOwner, app.chatroom.ObserverDispatch(this, 8))
        findViewCached(R.id.all_donation_tv).setOnClickListener(app.observers.ActionClickListener(this, 24))
        findViewCached(R.id.donation_sent).setOnClickListener(app.clicks.ActionClickListener(this, 20))
        findViewCached(R.id.enable_donation_bt).setOnClickListener { enableRoomDonation() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    private fun enableRoomDonation() {
        // Does nothing until room info has arrived.
        roomInfo?.let {
            roomDonationViewModel.enableDonation(it._id, requireContext())
        }
    }

    override fun onItemClick(donationItem: DonationItems) {
        // Items with a limited inventory can only be sent while some are left
        if (!donationItem.limitedInventory || donationItem.totalInventory - donationItem.inventoryBought > 0) {
            val transaction = childFragmentManager.beginTransaction()
            val donationCompletionListener = object : SendDonationFragment.DonationCompletionListener {
                override fun onComplete() {
                    // Refetching room details triggers the room details observer, which fetches
                    // donations again, so the lists refresh after a send.
                    sendViewModel.fetchRoomDetails(requireActivity(), roomInfo?._id)
                }
            }
            val fragment = SendDonationFragment()
            fragment.setCompletionListener(donationCompletionListener)
            fragment.arguments = Bundle().apply {
                putParcelable("donation_item", donationItem)
            }
            // A container id of 0 puts the fragment in no view container, and it is tagged with
            // this fragment's own tag.
            transaction.add(defaultIndex, fragment, tag)
            transaction.commit()
        }
    }
}
