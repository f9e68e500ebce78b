/*
 * Shows a paged audit log list, fetching club logs or other logs depending on the isClub
 * navigation argument. loadLogs raises requestId and starts a fetch on the view model's scope. The
 * result observer stores each successful response under that page number in pages, then buildItems
 * flattens every stored page into rows and the RecyclerView gets a fresh adapter. refreshLogs
 * repeats the cycle for the next page. pages lives on the fragment, not its view, so a recreated
 * view can show it again without fetching.
 */
package com.dravaro.ui.auditLogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auditlog.AuditLogRefreshAction
import app.auditlog.AuditLogFragmentArgs
import app.auditlog.AuditLogsAdapter
import app.auditlog.AuditLogsViewModel
import app.auditlog.fetchAuditLogs
import app.auditlog.fetchAuditLogsClub
import com.dravaro.network.data.audit.AuditData
import com.dravaro.ui.BaseNavFragment
import api.converter.CoroutineErrorContext
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.Success
import kotlinx.coroutines.launch

class AuditLogFragment : BaseNavFragment() {
    private val cachedViews = mutableMapOf<Int, View>()

    /**
     * Called by the base onDestroyView, this empties cachedViews so that lookups on a recreated
     * view find its new views.
     */
    override fun clearViewCache() {
        cachedViews.clear()
    }

    fun findViewCached(id: Int) = cachedViews[id]
        ?: view?.findViewById<View>(id)?.also { cachedViews[id] = it }
    private val args by navArgs<AuditLogFragmentArgs>()
    private val logViewModel: AuditLogsViewModel by viewModels()

    var scope: AuditLogsAdapter? = null

    companion object {
        private const val INITIAL_PAGE = 0

        /** Read by AuditLogRefreshAction to load this class. */
        const val INSTANCE_FLAG = 0
    }

    val pages = mutableMapOf<Int, AuditData>()

    /**
     * Page number of the latest request; starting at INITIAL_PAGE means the first loadLogs asks
     * for page 1.
     */
    var requestId = INITIAL_PAGE

    /** Loads the next page; the list's fetch-next row calls it. */
    fun refreshLogs() = loadLogs()

    private fun loadLogs() {
        requestId++
        if (args.isClub) {
            val viewModel = logViewModel
            val id = args.id
            val page = requestId
            // page is copied into a local first, so a later increment of requestId cannot change
            // which page this coroutine fetches.
            viewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                fetchAuditLogsClub(viewModel, id, page)
            }
        } else {
            val viewModel = logViewModel
            val id = args.id
            val page = requestId
            viewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                fetchAuditLogs(viewModel, id, page)
            }
        }
    }

    fun buildItems(): ArrayList<LogTypeData> {
        val items = arrayListOf<LogTypeData>()

        // Visits keys 1 through pages.size in order; with two pages stored it reads page 1 and
        // then page 2.
        for (i in INITIAL_PAGE + 1..pages.size) {
            pages[i]?.activityLogs?.forEach {
                items.add(
                    LogTypeData(LogType.ACTIVITY_LOG, it)
                )
            }

            // only the last loaded page decides whether more can be fetched
            if (i == pages.size && pages[i]?.hasNextPage == true) {
                items.add(
                    LogTypeData(LogType.FIND_NEXT, null)
                )
            }

        }

        return items
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_audit_logs, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findViewCached(R.id.back_icon) as ImageView).setOnClickListener {
            findNavController().popBackStack()
        }

        (findViewCached(R.id.audit_log_rv) as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        logViewModel.result.observe(viewLifecycleOwner) { response ->
            if (response !is Success || pages.containsKey(requestId)) return@observe

            pages[requestId] = response.data.data

            // The list is rebuilt from all pages and a new adapter is set, rather than appending
            // to the old one.
            val items = buildItems()
            (findViewCached(R.id.audit_log_rv) as RecyclerView).adapter =
                AuditLogsAdapter(requireContext(), items, AuditLogRefreshAction(this))
        }

        // No stored pages means nothing has loaded yet, so page 1 is requested; otherwise the
        // pages kept from before are shown again.
        if (pages.isEmpty()) {
            loadLogs()
        } else {
            (findViewCached(R.id.audit_log_rv) as RecyclerView).adapter =
                AuditLogsAdapter(requireContext(), buildItems(), AuditLogRefreshAction(this))
        }

    }

}
