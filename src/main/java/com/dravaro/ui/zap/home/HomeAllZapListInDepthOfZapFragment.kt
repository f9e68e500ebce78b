/*
 * Shows one zap followed by the zaps it answers, one row each, and lets the user go further down
 * the chain. When the view is created, it starts adapter setup in a coroutine and observes this
 * level's result from the view model. Each result becomes single-zap rows for `zapAdapter`.
 * Tapping a zap opens this same screen again for that zap, so levels stack, while a club tap opens
 * a list for the item's id. `zapAdapter` starts null, and rows are pushed only once something has
 * assigned it.
 */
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
import app.analytics2.BaseFeedFragment
import gg.veldafen.android.R
import app.feed.ItemActionListener
import app.feed.ItemMoveListener
import app.zap.home.HomeAllZapListInDepthOfZapFragmentArgs
import app.zap.home.ActionHomeAllZapListInDepthOfZapFragmentSelf
import app.zap.home.ActionHomeAllZapListInDepthOfZapFragmentToHomeAllBriraRioListFragment
import app.zap.home.HomeAllZapInDepthInitAdapter
import app.feed.ZapActionListener
import app.feed.ZapListAdapter
import com.dravaro.network.data.zap.FeedChainItem
import gg.veldafen.streamer.network.remote.Success
import app.zap.home.ZapInDepthViewModel
import kotlinx.coroutines.launch

class HomeAllZapListInDepthOfZapFragment : BaseFeedFragment() {

    // Each stacked level keeps its own view model, so its own result
    private val zapInDepthViewModel by viewModels<ZapInDepthViewModel>()
    private val navArgs by navArgs<HomeAllZapListInDepthOfZapFragmentArgs>()

    /**
     * Ignores the direction, position and page index, and passes only the author's username and
     * profile picture to `openCreateZap`.
     */
    val profileClickListener = object : ItemMoveListener<ZapDetails> {
        override fun onItemMoved(
            direction: Int,
            zapDetails: ZapDetails,
            absoluteAdapterPosition: Int,
            pageIndex: Int
        ) {
            openCreateZap(zapDetails.userUsername, zapDetails.userProfilePic)
        }
    }

    val primaryClubClickListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(position: Int, item: ZapDetails) {
            findNavController().navigate(
                ActionHomeAllZapListInDepthOfZapFragmentToHomeAllBriraRioListFragment(item._id)
            )
        }
    }

    /**
     * Navigates to this same fragment with the tapped zap's id, adding a level to the back stack.
     * The club id from this level's arguments is passed on, so every level keeps the same club.
     */
    val zapClickListener = object : ItemActionListener<ZapDetails> {
        override fun onItemAction(position: Int, item: ZapDetails) {
            findNavController().navigate(
                ActionHomeAllZapListInDepthOfZapFragmentSelf(item._id, navArgs.getClubId())
            )
        }
    }

    val emptyZapListener = object : ItemActionListener<ZapDetails> {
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

        // Adapter setup runs in a coroutine and may finish after the observer below is registered,
        // which is why the observer only reaches the adapter through a null check.
        lifecycleScope.launch {
            HomeAllZapInDepthInitAdapter(this@HomeAllZapListInDepthOfZapFragment).initAdapter()
        }
        zapInDepthViewModel.zapDepthResult.observe(viewLifecycleOwner) { result ->
            // The zap and the zaps it answers, each shown as its own row.
            val body = (result as? Success)?.data?.data?.zaps ?: return@observe
            // Puts the zap first, then its parents in their given order. For example, zap Z with
            // parents [A, B] gives [Z, A, B]. A null zap with parents [A] gives [A], and a null
            // parents list adds nothing.
            val zaps = listOfNotNull(body.zap) + (body.parents ?: emptyList())
            // Wraps each zap as its own `FeedChainItem` whose list holds only that zap, with index
            // 0 and the zap's id. The whole list replaces what the adapter showed.
            zapAdapter?.setFreshZapList(ArrayList(zaps.map { FeedChainItem(listOf(it), 0, it._id, null, false, null, widgetType = null, metaData = null) }))
        }
        view.findViewById<ImageView>(R.id.exit).setOnClickListener {
            // Navigate back
            findNavController().navigateUp()
        }
    }

    /**
     * Reads the base class's `ctaCallback` on every access, so it follows whatever that callback
     * currently is.
     */
    val zapActionListener: ZapActionListener get() = ctaCallback
    var zapAdapter: ZapListAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
