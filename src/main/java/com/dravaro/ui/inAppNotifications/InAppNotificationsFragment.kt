/*
 * Shows the in-app notifications screen: a swipe-to-refresh list of notifications under date
 * banners, with one follow-request group row kept on top, and a header asking for the
 * post-notification permission. Each resume re-checks that permission, reloads both lists through
 * refreshData and clears the app's system notifications. The two fetches run independently and
 * report through separate LiveData. The follow-request observer and showNotifications both rebuild
 * the adapter's own item list, and each keeps the other's part, so the list comes out the same
 * whichever result lands first. Successful follow actions in feedViewModel trigger another reload.
 */
package com.dravaro.ui.inAppNotifications

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.analytics2.ZapAnalytics
import com.pixplicity.easyprefs.library.Prefs
import com.facebook.shimmer.ShimmerFrameLayout
import com.dravaro.network.data.notificaton.InAppNotificationItem
import com.dravaro.ui.BaseNavFragment
import app.zap3.FeedType
import gg.veldafen.android.R
import app.inappnotifications.InAppNotificationAdapter
import app.inappnotifications.InAppNotificationsActions
import app.inappnotifications.InAppNotificationsViewModel
import androidx.core.app.NotificationManagerCompat
import api.converter.CoroutineErrorContext
import app.inappnotifications.fetchAllFollowRequest
import app.inappnotifications.fetchAllNotifications
import observers.DispatchingObserver
import gg.veldafen.streamer.network.remote.Success
import kotlinx.coroutines.launch
import app.permissions.PermissionRequester
import app.registry.HomeNavHost
import app.registry.ServiceRegistry
import app.rooms.adapter.RoomSharedViewModel

import java.util.Calendar

class InAppNotificationsFragment : BaseNavFragment() {
    private val notificationsViewModel by viewModels<InAppNotificationsViewModel>()
    /**
     * Scoped to this fragment by viewModels(); only its two follow states are read here, each one
     * triggering refreshData.
     */
    val feedViewModel by viewModels<RoomSharedViewModel>()
    /**
     * Null until onViewCreated builds it, which is why every list update goes through
     * adapter?.let.
     */
    var adapter: InAppNotificationAdapter? = null

    /**
     * Back always goes to the home page through the host activity instead of popping this
     * fragment.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            (requireActivity() as HomeNavHost).setCurrentPage(0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_inapp_notifications, container, false)
    }

    /**
     * Used as the page name for the page-view analytics event on each resume.
     */
    val feedType = FeedType.NOTIFICATIONS.feedType

    override fun onResume() {
        super.onResume()
        // Tied to viewLifecycleOwner, so the back override is dropped together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
        // The resume time is kept so onPause can report it with the page-view event.
        lastSeenId = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView(feedType)
        val permissionRequester =
            ServiceRegistry.getService(PermissionRequester::class.java)
        // The permission is re-checked on every resume because the user may have changed it in
        // system settings while away.
        if (permissionRequester?.hasPermissions(
                requireContext(),
                listOf(Manifest.permission.POST_NOTIFICATIONS),
            ) == true
        ) {
            view?.findViewById<View>(R.id.pnPermissionHeader)?.visibility =
                View.GONE
        } else {
            // With no rationale pending on Android 13 or later, the in-app request button is
            // shown; in every other case the user is sent to system settings instead.
            if (permissionRequester?.shouldShowRationale(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != true &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ) {
                showTurnOnPrompt()
            } else {
                showGoToSettingsPrompt()
            }
        }
        refreshData()
        // Opening this page clears every system notification the app has posted.
        NotificationManagerCompat.from(
            requireContext()
        ).cancelAll()
    }

    /**
     * Starts two coroutines on the view model's scope that run concurrently; neither waits for the
     * other, and each delivers its result through its own LiveData.
     */
    fun refreshData() {

        notificationsViewModel.coroutineScope.launch(CoroutineErrorContext.exceptionContext) {
            fetchAllNotifications(notificationsViewModel)
        }
        // The follow-request fetch is scoped to the club stored under "primary_club" in Prefs.
        val clubId = Prefs.getString("primary_club", "")!!
        notificationsViewModel.coroutineScope.launch(CoroutineErrorContext.exceptionContext) {
            fetchAllFollowRequest(notificationsViewModel, clubId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.notifications_rv)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        val swipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }

        // Starts with an empty ArrayList, so the adapter's items list is the mutable list that
        // both observers later edit in place.
        adapter = InAppNotificationAdapter(
            requireContext(),
            ArrayList(),
            InAppNotificationsActions(
                this
            )
        )

        requireView().findViewById<RecyclerView>(R.id.notifications_rv).adapter = adapter
        // The shimmer placeholder is started here; nothing in this file stops it.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).startShimmer()
        notificationsViewModel.notificationsLiveData.observe(viewLifecycleOwner, DispatchingObserver(this, 6))

        // Puts the follow requests, as one FOLLOW_REQUEST_GROUP item, before the notification rows
        // already in the list, in place of the earlier group item.
        notificationsViewModel.followRequestsLiveData.observe(viewLifecycleOwner) { result ->
            if (result !is Success) return@observe
            // Example: [group A, banner, row1] becomes [group B, banner, row1]; with no earlier
            // group, [banner, row1] becomes [group B, banner, row1].
            adapter?.let { adapter ->
                val currentList = adapter.items
                val oldSeparator =
                    if (currentList.isNotEmpty() &&
                        currentList[0].itemType == NotificationItemType.FOLLOW_REQUEST_GROUP
                    ) {
                        currentList[0]
                    } else {
                        null
                    }
                // Copied before clear() because currentList is the adapter's own list. The
                // identity check removes only that one group object.
                val notificationRows = currentList.filter { it !== oldSeparator }
                currentList.clear()
                currentList.add(
                    NotificationListItem(
                        itemType = NotificationItemType.FOLLOW_REQUEST_GROUP,
                        data = result.data.data
                    )
                )
                currentList.addAll(notificationRows)
                adapter.notifyDataSetChanged()
            }
        }
        // After a follow or a request answer, both lists are fetched again so the rows show the
        // server's follow states.
        feedViewModel.followProfileState.observe(viewLifecycleOwner) {
            if (it is Success) refreshData()
        }
        feedViewModel.followActionState.observe(viewLifecycleOwner) {
            if (it is Success) refreshData()
        }
        requireView().findViewById<TextView>(R.id.pnGoToSettings).setOnClickListener {
            // The app-notification settings action and its package extra exist only from API 26,
            // so on older devices the click does nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return@setOnClickListener
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            }
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.turn_on_pn_notification).setOnClickListener {
            // Request code 34 must match the check in onRequestPermissionsResult.
            requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                34
            )
        }
    }

    /**
     * Sorts the notifications into five buckets, then builds banner and row items and swaps them
     * into the adapter below the follow-request group.
     */
    fun showNotifications(data: List<InAppNotificationItem>) {
        val newMessagesList: MutableList<InAppNotificationItem> = mutableListOf()
        val todayList: MutableList<InAppNotificationItem> = mutableListOf()
        val yesterdayList: MutableList<InAppNotificationItem> = mutableListOf()
        val thisWeekList: MutableList<InAppNotificationItem> = mutableListOf()
        val thisMonthList: MutableList<InAppNotificationItem> = mutableListOf()

        // Midnight of the current day in the device time zone; the milliseconds field is left as
        // it was.
        val today = Calendar.getInstance()
        today.timeInMillis = System.currentTimeMillis()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0

        Log.i("Time", today.time.toString())
        val startOfToday: Long = today.timeInMillis

        val yesterday = Calendar.getInstance()
        yesterday.timeInMillis = System.currentTimeMillis()
        yesterday.add(Calendar.DATE, -1)
        yesterday[Calendar.HOUR_OF_DAY] = 0
        yesterday[Calendar.MINUTE] = 0
        yesterday[Calendar.SECOND] = 0
        Log.i("Time", yesterday.time.toString())

        val startOfYesterday = yesterday.timeInMillis

        // Exactly seven days before now, not a midnight, so the week bucket's edge moves with the
        // clock.
        val lastWeek = Calendar.getInstance()
        lastWeek.add(Calendar.DATE, -7)
        val startOfWeek = lastWeek.timeInMillis

        // Unread items go to "new" whatever their age. The others are tested against descending
        // boundaries with a strict >, so the first match wins. Example: a read item from three
        // days ago fails the today and yesterday tests and lands in thisWeekList; one from ten
        // days ago lands in thisMonthList, with no lower limit.
        data.forEach {
            if (it.unread) {
                newMessagesList.add(it)
            } else if (it.timestamp > startOfToday) {
                todayList.add(it)
            } else if (it.timestamp > startOfYesterday) {
                yesterdayList.add(it)
            } else if (it.timestamp > startOfWeek) {
                thisWeekList.add(it)
            } else {
                thisMonthList.add(it)
            }
        }
        val items = mutableListOf<NotificationListItem>()
        // Each non-empty bucket adds a localized BANNER_ITEM header followed by its rows. Empty
        // buckets add nothing, so an empty data list yields no items.
        if (newMessagesList.isNotEmpty()) {
            items.add(NotificationListItem(itemType = NotificationItemType.BANNER_ITEM, data = getString(R.string.new_camel_case)))
            newMessagesList.forEach {
                // Each row's view type comes from the server type string through itemTypeOf.
                items.add(NotificationListItem(itemType = itemTypeOf(it.type), data = it))
            }
        }
        if (todayList.isNotEmpty()) {
            items.add(NotificationListItem(itemType = NotificationItemType.BANNER_ITEM, data = getString(R.string.today)))
            todayList.forEach {
                items.add(NotificationListItem(itemType = itemTypeOf(it.type), data = it))
            }
        }
        if (yesterdayList.isNotEmpty()) {
            items.add(NotificationListItem(itemType = NotificationItemType.BANNER_ITEM, data = getString(R.string.sb_text_yesterday)))
            yesterdayList.forEach {
                items.add(NotificationListItem(itemType = itemTypeOf(it.type), data = it))
            }
        }
        if (thisWeekList.isNotEmpty()) {
            items.add(NotificationListItem(itemType = NotificationItemType.BANNER_ITEM, data = getString(R.string.this_week)))
            thisWeekList.forEach {
                items.add(NotificationListItem(itemType = itemTypeOf(it.type), data = it))
            }
        }
        if (thisMonthList.isNotEmpty()) {
            items.add(NotificationListItem(itemType = NotificationItemType.BANNER_ITEM, data = getString(R.string.this_month)))
            thisMonthList.forEach {
                items.add(NotificationListItem(itemType = itemTypeOf(it.type), data = it))
            }
        }

        // Keep the follow request group header on top when replacing the list.
        adapter?.let { adapter ->
            val currentList = adapter.items
            // The group row is taken before clear() so the fresh notification rows can go in below
            // it.
            val oldSeparator =
                if (currentList.isNotEmpty() &&
                    currentList[0].itemType == NotificationItemType.FOLLOW_REQUEST_GROUP
                ) {
                    currentList[0]
                } else {
                    null
                }
            currentList.clear()
            oldSeparator?.let {
                currentList.add(it)
            }
            currentList.addAll(items)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows the permission header with only the settings button visible.
     */
    fun showGoToSettingsPrompt() {
        view?.findViewById<View>(R.id.pnPermissionHeader)?.visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.turn_on_pn_notification).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.pnGoToSettings).visibility =
            View.VISIBLE
    }

    /**
     * Shows the permission header with only the in-app request button visible.
     */
    fun showTurnOnPrompt() {
        view?.findViewById<View>(R.id.pnPermissionHeader)?.visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.turn_on_pn_notification).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.pnGoToSettings).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // The outcome is read from the permission check rather than from grantResults. When a
        // rationale is pending the user is sent to settings; otherwise the request button is
        // offered again.
        if (requestCode == 34) {
            val permissionRequester =
                ServiceRegistry.getService(PermissionRequester::class.java)
            if (permissionRequester?.hasPermissions(
                    requireContext(),
                    listOf(Manifest.permission.POST_NOTIFICATIONS),
                ) == true
            ) {
                view?.findViewById<View>(R.id.pnPermissionHeader)?.visibility =
                    View.GONE
            } else {
                if (permissionRequester?.shouldShowRationale(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == true
                ) {
                    showGoToSettingsPrompt()
                } else {
                    showTurnOnPrompt()
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        // Sends the time captured in onResume as the value of the view_notifications_page event.
        lastSeenId?.let { lastSeenId ->
            ZapAnalytics(requireContext()).trackZapEvent("view_notifications_page", null, lastSeenId)
        }
    }

    companion object {
        const val INITIAL_VALUE = 0

        @JvmStatic
        fun itemTypeOf(type: String): NotificationItemType {
            return when (type) {
                "follow" -> {
                    NotificationItemType.FOLLOW_ITEM
                }
                "zap" -> {
                    NotificationItemType.ZAP_GUESS_RESULT
                }
                "followRequest" -> {
                    NotificationItemType.FOLLOW_REQUEST
                }
                else -> NotificationItemType.ZAP_ITEM
            }
        }
    }
}
