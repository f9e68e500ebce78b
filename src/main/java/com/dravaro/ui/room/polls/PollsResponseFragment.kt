package com.dravaro.ui.room.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.creator.overlay.ResultDispatcher
import app.polls.FetchPollsSummary
import app.polls.PollBottomsheetViewModel
import app.polls.PollsResponseFragmentArgs
import app.polls.PollsResponseViewModel
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R
import kotlinx.coroutines.launch

/**
 * Results of one poll (GET /api/v1/poll/{id}/summary). The rows, the voters and the host's
 * end/delete actions are drawn by ResultDispatcher case 15; the clicks are served by
 * MultiClickListener 5 (voters sheet), clicks.ActionClickListener 25 (actions menu),
 * listeners3.ClickDispatcher 0x1c, factory.ActionClickListener 5 (end) and clicks.ClickDispatcher 3
 * (delete).
 */
class PollsResponseFragment : BaseNavFragment() {
    private val summaryViewModel: PollsResponseViewModel by viewModels()
    val responsesViewModel = viewModels<PollBottomsheetViewModel>()
    val pollRoleChecker = navArgs<PollsResponseFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_polls_response, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        summaryViewModel.pollSummary.observe(viewLifecycleOwner, ResultDispatcher(this, 15))
        val context = requireContext().applicationContext
        val pollId = pollRoleChecker.value.pollId
        summaryViewModel.scope.launch { FetchPollsSummary(summaryViewModel, context, pollId)() }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewByIdCached(id: Int): T = findCachedViewById(id) as T

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
