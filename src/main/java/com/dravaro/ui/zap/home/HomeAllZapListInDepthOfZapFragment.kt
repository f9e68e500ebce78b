package com.dravaro.ui.zap.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.network.data.zap.ZapDetails
import app.analytics2.AlbeZoFragment2
import gg.veldafen.android.R
import app.feed.ItemActionListener
import app.feed.ItemMoveListener
import app.zap.home.HomeAllZapListInDepthOfZapFragmentArgs
import app.zap.home.HomeAllZapListInDepthOfZapFragmentDirections
import app.zap.home.ZapInDepthViewModel
import kotlinx.coroutines.launch

/**
 * Depth view of one zap's chain. Each tap on a zap pushes another copy of this screen, and the
 * exit button pops one level.
 */
class HomeAllZapListInDepthOfZapFragment : AlbeZoFragment2() {

    // Shares the view model of the parent fragment
    private val viewModel by viewModels<ZapInDepthViewModel>(ownerProducer = { requireParentFragment() })
    private val navArgs by navArgs<HomeAllZapListInDepthOfZapFragmentArgs>()

    private val profileClickListener = object : ItemMoveListener<ZapDetails> {
        override fun onItemMoved(
            direction: Int,
            zapDetails: ZapDetails,
            absoluteAdapterPosition: Int,
            pageIndex: Int
        ) {
            // Direction, position and page are ignored; every move opens zap creation for that
            // zap's author.
            openCreateZap(zapDetails.userUsername, zapDetails.userProfilePic)
        }
    }

    private val primaryClubClickListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(position: Int, item: ZapDetails) {
            findNavController().navigate(
                HomeAllZapListInDepthOfZapFragmentDirections.actionHomeAllZapListInDepthOfZapFragmentToClubZap(
                    item._id,
                    Prefs.getString("primary_club", "")!!
                )
            )
        }
    }

    private val zapClickListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(position: Int, item: ZapDetails) {
            // Navigates to this same fragment with the tapped zap's id, stacking a deeper level on
            // the back stack.
            findNavController().navigate(
                HomeAllZapListInDepthOfZapFragmentDirections.actionHomeAllZapListInDepthOfZapFragmentSelf(item._id)
            )
        }
    }

    private val emptyZapListener = object : ItemActionListener<ZapDetails> {
        // Deliberately a no-op, since setUpZapList needs a listener for the empty-state item too.
        override fun onItemAction(position: Int, item: ZapDetails) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_all_zap_list_in_depth_of_zap, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch {
            setUpZapList(profileClickListener, primaryClubClickListener, zapClickListener, emptyZapListener)
        }
        // Bound to viewLifecycleOwner so the observer goes away with the view, and a rebuilt view
        // doesn't submit zaps twice.
        viewModel.zapDepthResult.observe(viewLifecycleOwner) { zaps ->
            submitZaps(zaps)
        }
        view.findViewById<ImageView>(R.id.exit).setOnClickListener {
            // Navigate back
            findNavController().navigateUp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
