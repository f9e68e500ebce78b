/*
 * Shows the donations passed in the arguments as a three-column grid. The list arrives as a
 * Parcelable ArrayList under "all_donation_item" and is handed, along with the context, to
 * YourDonationItemAdapter.
 */
package app.bottomsheet

import com.dravaro.ui.room.donation.DonationItems
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.donation3.YourDonationItemAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class DonationsSheet : BottomSheetDialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_your_donations, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row holds three items; for example, seven donations fill two full rows and put one
        // item on a third.
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.donation_rv).layoutManager = gridLayoutManager
        val donationList = arguments?.getParcelableArrayList<DonationItems>("all_donation_item")
        // Without that argument no adapter is set, so the grid stays empty.
        if (donationList != null) {
            val adapter = YourDonationItemAdapter(requireContext(), donationList)
            requireView().findViewById<RecyclerView>(R.id.donation_rv).adapter = adapter

        }
    }


}
