/*
 * Lists follow requests for the user's stored primary club and reports page visits to analytics.
 * onViewCreated builds the RecyclerView with a NotificationAdapter that starts empty. It observes
 * follow requests on InAppNotificationsViewModel and follow state on RoomSharedViewModel, reads
 * the club id from Prefs, and launches fetchAllFollowRequest on the owner view model's coroutine
 * scope. onResume stores the current time in lastSeenId and logs a page view. onPause sends a view
 * event carrying that time when lastSeenId is non-null.
 */
package com.dravaro.ui.inAppNotifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.converter.CoroutineErrorContext
import app.analytics2.ZapAnalytics
import app.inappnotifications.fetchAllFollowRequest
import app.chatroom.ObserverDispatch
import app.creator.overlay.ResultDispatcher
import kotlinx.coroutines.launch
import app.inappnotifications.FollowRequestFragmentActions
import app.inappnotifications.InAppNotificationsViewModel
import app.inappnotifications.NotificationAdapter
import app.rooms.adapter.RoomSharedViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R

class FollowRequestFragment : BaseNavFragment() {
    lateinit var adapter: NotificationAdapter
    /** Page type of the follow events sent from this list (it opens from the notifications page). */
    val pageName: String get() = app.zap3.FeedType.NOTIFICATIONS.feedType

    /**
     * Holds the follow action and follow profile state; the request list itself comes from
     * ownerViewModel.
     */
    val viewModel: RoomSharedViewModel by viewModels<RoomSharedViewModel>()

    private val ownerViewModel by viewModels<InAppNotificationsViewModel>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_follow_request, container, false)
    }

    /**
     * Page name passed to trackPageView on every onResume.
     */
    val argPageName = "all_follow_requests_page"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Going through onBackPressedDispatcher runs any registered back callbacks, as a system
        // back press would. If the fragment has no activity, nothing happens.
        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        requireView().findViewById<RecyclerView>(R.id.followRequestRV).layoutManager = LinearLayoutManager(requireContext())
        adapter = NotificationAdapter(requireContext(), ArrayList(), FollowRequestFragmentActions(this))
        requireView().findViewById<RecyclerView>(R.id.followRequestRV).adapter = adapter
        // view notification handling
        ownerViewModel.followRequestsLiveData.observe(viewLifecycleOwner, ObserverDispatch(this, 3))
        viewModel.followActionState.observe(viewLifecycleOwner) {
        }

        viewModel.followProfileState.observe(viewLifecycleOwner, ResultDispatcher(this, 7))
        // Throws if Prefs was not built before this view is created, for example in the
        // Application's onCreate.
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // The stored primary_club value is the club whose follow requests are fetched below.
        val clubId = preferences.getString("primary_club", "")!!
        ownerViewModel.coroutineScope.launch(CoroutineErrorContext.exceptionContext) {
            fetchAllFollowRequest(ownerViewModel, clubId)
        }
    }

    override fun onResume() {
        super.onResume()
        // The resume time in milliseconds, later sent with the view event in onPause.
        lastSeenId = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView(argPageName)
    }

    override fun onPause() {
        super.onPause()
        // The event is sent only when lastSeenId is non-null; its third argument is that resume
        // timestamp.
        lastSeenId?.let {
            ZapAnalytics(requireContext()).trackZapEvent(
                "view_all_follow_requests_page",
                null,
                lastSeenId
            )
        }
    }

    companion object {
        const val NO_POSITION = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
