/*
 * Shows donation items passed in the fragment arguments as a three-column grid inside a bottom
 * sheet that uses the BottomSheetDialog style.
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
import app.donation3.DonationListAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class DonationListSheet : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because a DialogFragment reads it when it builds its
        // dialog, which happens later.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The inflated layout must contain the donation_rv RecyclerView, which onViewCreated looks
        // up.
        return inflater.inflate(R.layout.bottomsheet_all_stickers, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three items per row; the layout manager is attached even when no list was passed.
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.donation_rv).layoutManager =
            gridLayoutManager

        // If the "all_donation_item" key is missing, no adapter is set and the grid stays empty.
        arguments?.getParcelableArrayList<DonationItems>("all_donation_item")?.let { list ->
            val donationAdapter =
                DonationListAdapter(requireContext(), list)
            requireView().findViewById<RecyclerView>(R.id.donation_rv).adapter =
                donationAdapter
        }
    }
}
