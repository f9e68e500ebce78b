/*
 * Runs the home screen, which pairs a ViewPager2 with a bottom navigation bar (pager positions 0
 * to 4 map to five menu items), hosts the in-app notification fragments and lays an onboarding
 * container over both. onCreate wires the views and services, then setUpHome registers the view
 * model observers and, for logged-out users, shows only the rooms and streamer tabs. Each new
 * intent goes first to handleDeepLink, then to push-notification analytics, then to the rooms, zap
 * or streamer page fragment, and the streamer page receives OAuth redirect codes. Onboarding is a
 * chain of callbacks (recommendation, bestie marking, notification permission, zap introduction),
 * and each step skips itself based on SharedPreferences flags until finishOnboarding closes the
 * chain. Update state passes between onResume, updateListener and onActivityResult through
 * updatePending, updateType and a stored version code.
 */
package gg.veldafen.android.ui.home

import app.analytics3.AnalyticsApiImpl
import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.observers.ResultObserver
import app.registry.HomeNavHost
import app.registry.ServiceRegistry
import app.viewmodel.SyncContactListFragment
import app.zap3.RoomContainerFragment
import app.zap3.ZapContainerFragment
import appupdate2.AppUpdater
import appupdate2.UpdateMode
import appupdate2.UpdateStatus
import besties.AddBestiesFragment
import callbacks.HomeActivityCallback
import com.appsflyer.AppsFlyerLib
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.SnapshotCompleteListener
import homenav.NavListener
import com.dravaro.ui.zap.data.AppDeepLinks
import ui.onboarding.contactsync.MandatorySyncContactsFragment
import reporting.ErrorReporter
import deeplinks.HomeDeepLinkListener
import analytics.ErrorSheetDelay
import ui.error.ErrorParam
import gg.veldafen.android.ContactSyncWorker
import gg.veldafen.android.R
import gg.veldafen.android.ui.BaseLoginActivity
import gg.veldafen.auth.util.UserUtil
import gg.veldafen.streamer.StreamerNavHostFragment
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGoogleAuthParam
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerTwitchAuthParam
import inappnotifications.InAppNotificationModule
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import launchers.ActivityCallbackModule
import app.creator.overlay.ObserverDispatcher
import app.creator.overlay.ResultDispatcher
import app.home.getMeData
import chat.events.ChatListener
import app.ui.observers.LiveDataObserverDispatcher
import onboarding.PermissionFragment
import onboarding.ZapIntroductionFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import app.permissions.PermissionRequester
import com.pixplicity.easyprefs.library.Prefs
import session.UserSession
import app.player.ViewClickListener
import app.action.AppAction
import app.analytics2.BaseFeedFragment
import recommendations.RecommendationFragment
import session.ContainerClickListener
import app.stream.nav.StreamStopCancelListener
import app.clicks2.ClickDispatcher
import app.analytics2.ZapAnalytics

/**
 * Acts as the listener for the onboarding fragments it adds to the sync container, so their
 * callbacks come back here and move the onboarding chain to its next step.
 */
class HomeActivity :
    BaseLoginActivity(), HomeNavHost, SyncContactListFragment.SyncContactFragmentListListener, RecommendationFragment.Listener,
    AddBestiesFragment.AddBestiesFragmentListener {

    /**
     * Filled by findCachedViewById, mapping a view id to the view found for it, so repeated
     * lookups of the bottom bar and the pager skip findViewById. Entries are only added here,
     * never removed.
     */
    val viewCache = mutableMapOf<Int, View>()
    val streamerViewModel by viewModels<StreamerSharedViewModel>()
    var primaryClub: String? = null

    var adapter: HomeActivityAdapter? = null
    /**
     * Set once by finishOnboarding, so its fallback call to setUpHome is attempted at most once
     * per activity.
     */
    var introShown = false
    /**
     * Set to true right after onCreate's call to setUpHome; finishOnboarding checks it so that
     * setUpHome, which registers observers and click listeners, does not run a second time.
     */
    private var homeSetUp = false
    /**
     * Applied to the bottom bar again by restoreSelectedNavigationItem; starts at 0.
     */
    var selectedNavItemId = 0
    var fcmToken: String? = null

    /**
     * Set to true by the cancel callback in onActivityResult for request 3; once it is true,
     * onResume restarts the update flow only when updateType is BLOCKING.
     */
    var updatePending = false
    /**
     * Overwritten on every updateListener call with the mode the updater reports; it starts as
     * APP_STORE, which passes the onResume check only while updatePending is false.
     */
    var updateType = UpdateMode.APP_STORE

    /**
     * Both callbacks are handed to ActivityCallbackModule.register in onCreate.
     */
    val activityCallback = HomeActivityCallback(this, 11)
    val messagingCallback = SnapshotCompleteListener(this, 14)


    /**
     * Builds the intent that opens this activity and copies the caller's intent data URI, so a
     * deep link that launched the caller also reaches HomeActivity; if the caller has no data, the
     * new intent has none either.
     */
    object IntentFactory {
        @JvmStatic
        fun newIntent(activity: FragmentActivity): Intent {
            return Intent(activity, HomeActivity::class.java)
                .apply { data = activity.intent.data }
        }
    }

    /**
     * Called by AppUpdater with a state and a mode. It always records the mode in updateType for
     * onResume to read. It shows the reload dialog only for a NON_BLOCKING update whose download
     * has finished, and the negative button, having no listener, just dismisses the dialog.
     */
    val updateListener: (UpdateStatus, UpdateMode) -> Unit = { state, updateType ->
        this.updateType = updateType
        if (updateType == UpdateMode.NON_BLOCKING && state == UpdateStatus.DOWNLOADED) {
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(buildString {
                    append("Turnip just downloaded an update.")
                })
                .setPositiveButton("Reload", StreamStopCancelListener())
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show()
        }
    }

    /**
     * The same instance is passed to ChatListener.onHomeAction in onStart and in onStop, so both
     * calls refer to one listener object.
     */
    val snapshotListener = NotificationCountListener()

    /** Shows the unread count from notifications/{user}/{profile}/count as the notification tab's badge. */
    inner class NotificationCountListener : ValueEventListener {
        // Reads the node as an Int, and a null result leaves the badge as it was. A count above
        // zero shows the badge with red background and white text; zero or a negative count
        // removes the badge.
        override fun onDataChange(snapshot: DataSnapshot) {
            snapshot.getValue(Int::class.java)?.let { unreadCount ->

                (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).let { bottomNavigationView ->

                    if (unreadCount > 0) {

                        val colorTurnipTextRed =
                            resources.getColor(R.color.colorTurnipTextRed)
                        val white = resources.getColor(R.color.white)

                        bottomNavigationView.getOrCreateBadge(R.id.notification).apply {
                            this.number = max(0, unreadCount)
                            backgroundColor = (colorTurnipTextRed)
                            badgeTextColor = (white)
                            // applyDimension turns dp into pixels using the display density; at
                            // density 2.0, the 6dp horizontal offset becomes 12 pixels and the 4dp
                            // vertical offset becomes 8.
                            this.horizontalOffset =
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    6F, baseContext.resources.displayMetrics
                                ).toInt()
                            this.verticalOffset =
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    4F, baseContext.resources.displayMetrics
                                ).toInt()
                        }
                    } else {
                        bottomNavigationView.removeBadge(R.id.notification)
                    }
                }
            }
        }

        override fun onCancelled(error: DatabaseError) {}
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume. Until onActivityResult records a pending update,
        // startFlexibleUpdate is always called; after that it is called only when the last
        // reported mode was BLOCKING. Request code 3 must match the branch in onActivityResult.
        // The saved update_versionCode, which defaults to 0 if it was never stored, is passed back
        // to the updater.
        if (!updatePending || updateType == UpdateMode.BLOCKING) {
            ServiceRegistry.getService(AppUpdater::class.java)?.startFlexibleUpdate(
                this, 3,
                requirePrefs().getInt("update_versionCode", 0),
                updateListener
            )
        }
    }

    /**
     * The order matters: the layout is set before any findCachedViewById call, and setUpHome runs
     * after NavListener is attached, so for logged-out users its selection of the rooms tab goes
     * through that listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Registers the two callback fields only if the service registry provides the module;
        // without it nothing is registered.
        ServiceRegistry.getService(ActivityCallbackModule::class.java)
            ?.register(this, activityCallback, messagingCallback)


        (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).let {

            // A null tint list makes the bar draw each menu icon in its own colours instead of one
            // shared tint.
            it.itemIconTintList = null
            (findCachedViewById(R.id.viewPager) as ViewPager2).apply {
                // Keeps the bottom bar in step with the pager: page positions 0 to 4 each select
                // their menu item, and any other position leaves the selection unchanged. Setting
                // selectedItemId also fires the item-selected listener attached below.
                this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        val nav = (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView)
                        when (position) {
                            0 -> {
                                nav.selectedItemId = R.id.navigation_zap
                            }
                            1 -> {
                                nav.selectedItemId = R.id.explore_zap
                            }
                            2 -> {
                                nav.selectedItemId = R.id.notification
                            }
                            3 -> {
                                nav.selectedItemId = R.id.navigation_room
                            }
                            4 -> {
                                nav.selectedItemId = R.id.navigation_streamer
                            }
                        }
                    }
                })
            }
            it.setOnItemSelectedListener(NavListener(this))
        }

        // Each transaction is committed only when the module returns a fragment that is not yet
        // added, so a missing module or an attached fragment leaves that transaction uncommitted.
        // An IllegalStateException from either transaction is reported through ErrorReporter and
        // onCreate carries on.
        try {

            //Getting Notification View and adding to home page
            supportFragmentManager.beginTransaction().apply {

                val notificationView =
                    ServiceRegistry.getService(InAppNotificationModule::class.java)?.createHeaderFragment()
                notificationView?.takeIf { !it.isAdded }?.let {
                    add(R.id.in_app_header_notification_container, it, null)
                    commitAllowingStateLoss()
                }
            }

            //Getting Floating View and adding to home page
            supportFragmentManager.beginTransaction().apply {

                val floatingView =
                    ServiceRegistry.getService(InAppNotificationModule::class.java)?.createFloatingFragment()
                floatingView?.takeIf { !it.isAdded }?.let {
                    add(R.id.in_app_floating_notification_container, it, null)
                    commitAllowingStateLoss()
                }
            }
        } catch (e: IllegalStateException) {
            ServiceRegistry.getService(ErrorReporter::class.java)?.logException("HomeActivity OnCreate()", e)
        }

        // The token is requested as an asynchronous Task, so its result may reach the listener
        // after onCreate returns.
        fetchFcmToken()
        setUpHome()
        // Must come after setUpHome, so that a later finishOnboarding does not run setUpHome
        // again.
        homeSetUp = true

        //Register an object to listen for deep links.
        AppsFlyerLib.getInstance().subscribeForDeepLink(HomeDeepLinkListener(this, 10))
    }

    /**
     * Creates the adapter only on the first call, so repeated calls keep the same pages. Swiping
     * is turned off, so the page changes only when code sets it, for example through
     * setCurrentPage.
     */
    fun setUpViewPager() {
        if (adapter == null) {
            adapter =
                HomeActivityAdapter(this)
            (findCachedViewById(R.id.viewPager) as ViewPager2).let {

                it.adapter = adapter

                it.isUserInputEnabled = false
            }
        }
    }

    /**
     * Handles a new intent in a fixed order: handleDeepLink first, then push-notification
     * analytics, then tab routing by action or by the current page. When handleDeepLink returns
     * true, the method returns before super.onNewIntent is reached.
     */
    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        // kept for the tabs whose screens are made after this (RoomContainerFragment reads it)
        setIntent(intent)
        // Null when the intent or its "action" extra is missing; a null action makes
        // handleDeepLink return false at once.
        val action = intent?.getStringExtra("action")

        if (handleDeepLink(action)) return

        // Only intents whose "initiated_at" extra equals "PN" are tracked as a push-notification
        // click; a missing title, description or message id extra is sent as an empty string.
        if (intent != null && intent.getStringExtra("initiated_at") == "PN") {
            val title = intent.getStringExtra("title") ?: ""
            val descs = intent.getStringExtra("descs") ?: ""
            val messageId = intent.getStringExtra("message_id") ?: ""
            // The device's ANDROID_ID is read for each tracked intent and sent as deviceId.
            val android_id = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            );

            val clickPNEventData =
                ZapAnalytics(applicationContext).apply {
                    putProperty("title", title)
                    putProperty("action", action ?: "")
                    putProperty("messageId", messageId)
                    putProperty("deviceId", android_id)
                    putProperty("description", descs)
                }

            // The event goes to Mixpanel only when the zaps feature check passes. Separately, it
            // goes through trackWithProperties whenever the analytics object has a context, so one
            // click can reach both trackers.
            if (clickPNEventData.isZapsFeatureEnabled()) {
                AnalyticsApiImpl.mixpanelController.mixpanel?.track("click_pn", clickPNEventData.propertiesJson)
            }
            clickPNEventData.context?.let {
                AnalyticsApiImpl.trackWithProperties(it, "click_pn", clickPNEventData.properties)
            }
        }

        // The tab switch happens only when the feature pref is on; with it off, the intent is not
        // routed here. The current page fragment is found by the tag "f" followed by the current
        // item (for example "f3" when item 3 is shown) and gets the intent only if it is of the
        // expected type.
        if (action == AppAction.OPEN_ROOM.action) {
            if (requirePrefs().getBoolean("FEATURE_ROOMS", false)
            ) {
                if ((findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId != R.id.navigation_room) {
                    (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId = R.id.navigation_room
                }

                supportFragmentManager.findFragmentByTag("f" + (findCachedViewById(R.id.viewPager) as ViewPager2).currentItem)
                    ?.let { frag ->
                        if (frag is RoomContainerFragment) frag.handleIntent(intent)
                    }
            }
        } else if (action == AppAction.OPEN_ZAP.action || action == AppAction.OPEN_PROFILE.action || action == AppAction.FOLLOW_REQUEST.action) {
            // Open zap, open profile and follow request actions all lead to the zap tab under
            // FEATURE_ZAPS.
            if (requirePrefs().getBoolean("FEATURE_ZAPS", false)
            ) {
                if ((findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId != R.id.navigation_zap) {
                    (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId = R.id.navigation_zap
                }

                supportFragmentManager.findFragmentByTag("f" + (findCachedViewById(R.id.viewPager) as ViewPager2).currentItem)
                    ?.let { frag ->
                        if (frag is ZapContainerFragment) frag.handleIntent(intent)
                    }
            }
        } else {
            // Any other action goes to the fragment of the page now shown: page 3 is cast to
            // RoomContainerFragment and page 4 to StreamerNavHostFragment, while other pages
            // ignore the intent.
            when ((findCachedViewById(R.id.viewPager) as ViewPager2).currentItem) {
                3 -> {
                    supportFragmentManager.findFragmentByTag("f" + (findCachedViewById(R.id.viewPager) as ViewPager2).currentItem)
                        ?.let { frag ->
                            (frag as RoomContainerFragment).handleIntent(intent)
                        }
                }
                4 -> {
                    supportFragmentManager.findFragmentByTag("f" + (findCachedViewById(R.id.viewPager) as ViewPager2).currentItem)
                        ?.let { frag ->

                            (frag as StreamerNavHostFragment).let { f ->
                                val code = intent?.data?.getQueryParameter("code")

                                // The redirect URI path picks the platform, and the "code" query
                                // parameter picks the outcome. With a code, the streamer view
                                // model starts that platform's auth, posts the code, adds the
                                // platform to connectedPlatforms and posts a true status. Without
                                // a code it posts a false status and, if an "error" parameter is
                                // present, shows an error sheet.
                                intent?.data?.path?.let {
                                    // Scope used to show the error sheet on the main thread;
                                    // coroutines in GlobalScope are not tied to this activity's
                                    // lifecycle.
                                    val d = GlobalScope
                                    when (it) {
                                        "/twitchOauthRedirect" -> {

                                            if (code != null) {
                                                f.streamerViewModel
                                                    .twitchAuth(
                                                        StreamerTwitchAuthParam(
                                                            code
                                                        ),
                                                        f.requireActivity()
                                                    )
                                                // postValue delivers on the main thread at a later
                                                // point, so observers see the code after this method
                                                // returns, and if it is posted again before delivery
                                                // only the last value arrives.
                                                f.streamerViewModel.twitchAuthCode.postValue(code)
                                                f.streamerViewModel.connectedPlatforms.add(StreamerSharedViewModel.StreamingPlatform.TWITCH)
                                                f.streamerViewModel.platformStatusLiveData.postValue(
                                                    Pair(
                                                        StreamerSharedViewModel.StreamingPlatform.TWITCH,
                                                        true
                                                    )
                                                )
                                            } else {
                                                val error = intent?.data?.getQueryParameter("error")
                                                f.streamerViewModel.platformStatusLiveData.postValue(
                                                    Pair(
                                                        StreamerSharedViewModel.StreamingPlatform.TWITCH,
                                                        false
                                                    )
                                                )

                                                error?.let {
                                                    //show error that we were unable to authorize your account
                                                    ErrorParam(
                                                        "Twitch Error",
                                                        it, "OK", null
                                                    ).run {
                                                        f.requireActivity().let { activity ->
                                                            if (activity.isFinishing.not()) {
                                                                d.launch(Dispatchers.Main) {
                                                                    ErrorSheetDelay.show(this@run, activity)
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        "/googleOauthRedirect" -> {
                                            if (code != null) {
                                                f.streamerViewModel.googleAuth(
                                                    StreamerGoogleAuthParam(
                                                        code
                                                    ), f.requireActivity()
                                                )
                                                f.streamerViewModel.googleAuthCode.postValue(code)
                                                f.streamerViewModel.connectedPlatforms.add(StreamerSharedViewModel.StreamingPlatform.YOUTUBE)
                                                f.streamerViewModel.platformStatusLiveData.postValue(
                                                    Pair(
                                                        StreamerSharedViewModel.StreamingPlatform.YOUTUBE,
                                                        true
                                                    )
                                                )

                                                // Only a Google redirect that carries a code also
                                                // logs the "Login" event and the
                                                // "fb_mobile_complete_registration" event.
                                                AnalyticsApiImpl.trackWithProperty(f.requireContext(), "Login", null)
                                                AnalyticsApiImpl.trackSafely(
                                                    f.requireContext(),
                                                    "fb_mobile_complete_registration"
                                                )
                                            } else {
                                                val error = intent?.data?.getQueryParameter("error")
                                                f.streamerViewModel.platformStatusLiveData.postValue(
                                                    Pair(
                                                        StreamerSharedViewModel.StreamingPlatform.YOUTUBE,
                                                        false
                                                    )
                                                )


                                                error?.let {
                                                    //show error that we were unable to authorize your account
                                                    ErrorParam(
                                                        "Youtube Error",
                                                        it, "OK", null
                                                    ).run {
                                                        f.requireActivity().let { activity ->
                                                            if (activity.isFinishing.not()) {
                                                                d.launch(Dispatchers.Main) {
                                                                    ErrorSheetDelay.show(this@run, activity)
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                        }
                }
            }
        }

        // Reached for every intent that handleDeepLink did not consume.
        super.onNewIntent(intent)
    }

    override fun onStart() {
        super.onStart()

        // The primary club and the user id come from prefs, with "" when a key is missing; both go
        // to the chat service together with the shared snapshotListener.
        ServiceRegistry.getService(ChatListener::class.java)?.onHomeAction(
            requirePrefs().getString("primary_club", "")!!,
            (requirePrefs().getString("user_id", "") ?: ""),
            snapshotListener
        )
    }

    override fun onStop() {
        super.onStop()

        ServiceRegistry.getService(ChatListener::class.java)?.onHomeAction(
            requirePrefs().getString("primary_club", "")!!,
            (requirePrefs().getString("user_id", "") ?: ""),
            snapshotListener
        )
    }

    // Returns true when the link was handled by switching the bottom navigation tab.
    fun handleDeepLink(action: String?): Boolean {
        // The feature flag is read before the null check. The three known base paths switch the
        // bottom bar tab and return true only while FEATURE_ZAPS is on; with it off, they fall
        // through to the forwarding below like any other action.
        val flag = requirePrefs().getBoolean(
            "FEATURE_ZAPS",
            false
        )

        if (action == null) return false

        when (action) {

            AppDeepLinks.OPEN_IN_APP.basePath ->
                if (flag) {
                    (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId =
                        R.id.notification
                    return true
                }

            AppDeepLinks.OPEN_FRIENDS_FEED.basePath ->
                if (flag) {
                    (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId =
                        R.id.navigation_zap
                    return true
                }

            AppDeepLinks.OPEN_EXPLORE_FEED.basePath ->
                if (flag) {
                    (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId =
                        R.id.explore_zap
                    return true
                }
        }

        // Once the zap feed exists it receives the link while attached (ViewPager2 drops it after other tabs); otherwise profile links open in the rooms tab.
        if (adapter?.zapFriendFeedFragment?.isInitialized() == true) {
            // The nav host's first child fragment is taken as the current feed screen. It receives
            // the action only if the action is not empty and the fragment is a BaseFeedFragment,
            // and the method still returns false so onNewIntent carries on.
            adapter?.zapFriendFeedFragment?.value?.takeIf { it.isAdded }?.let { zapFrame ->
                val iFrag = zapFrame.navHostFragment?.childFragmentManager?.fragments?.get(0)
                if (action.isNotEmpty() && iFrag is BaseFeedFragment) {
                    iFrag.handleDeepLink(action, null, null)
                }
            }
            return false
        }

        adapter?.roomFragment?.value?.let { roomsFrame ->
            if (action.startsWith("turnipgg://profiles/")) {
                val split = action.split("/")
                roomsFrame.navController?.navigate(
                    R.id.clubDetailsFragment,
                    bundleOf(
                        Pair("clubId", split.last()),
                        Pair("referrerPageType", "deeplink"),
                        Pair("referrerZapId", "")
                    )
                )
            }
        }
        return false
    }


    /**
     * Held in the companion object, so one value is shared by all HomeActivity instances and lasts
     * across activity recreation within the same process.
     */
    companion object {
        var selectedTab: HomeActivityAdapter.TabName? = null
    }


    /**
     * Makes the container visible first, then adds the sync fragment with
     * commitNowAllowingStateLoss, which runs the transaction at once and does not throw after the
     * state has been saved.
     */
    fun showContactSyncFragment(contactListSharingPreference: UserUtil.ContactListSharingPreference) {
        (findCachedViewById(R.id.sync_contact_fragment_view) as FragmentContainerView).visibility = View.VISIBLE

        supportFragmentManager.beginTransaction()
            .add(
                R.id.sync_contact_fragment_view,
                SyncContactListFragment().apply {
                    sharingPreference = contactListSharingPreference
                },
                "pl.a"
            )
            .commitNowAllowingStateLoss()
    }

    /**
     * Whether sync is skipped or the contact permission is granted, onboarding continues with the
     * same recommendation step.
     */
    override fun onSyncSkipped() {
        showRecommendationIfNeeded()
    }

    override fun onContactPermissionGranted() {
        showRecommendationIfNeeded()
    }

    /**
     * Uses the same fragment and tag as showContactSyncFragment, but the preference is fixed to
     * MANDATORY and the transaction is committed later with commit, which throws if the activity
     * state has already been saved.
     */
    override fun showMandatoryContactSync() {
        supportFragmentManager.let { fragmentManager ->

            (findCachedViewById(R.id.sync_contact_fragment_view) as FragmentContainerView).visibility =
                View.VISIBLE
            fragmentManager.beginTransaction()
                .add(
                    R.id.sync_contact_fragment_view,
                    SyncContactListFragment().apply {
                        sharingPreference =
                            UserUtil.ContactListSharingPreference.MANDATORY
                    },
                    "pl.a"
                )
                .commit()
        }
    }

    /**
     * One-time work that runs ContactSyncWorker only while a network is connected; the tag lets
     * the request be found or cancelled by tag. Each call enqueues a new request, since plain
     * enqueue does not replace earlier ones.
     */
    override fun scheduleContactSync() {
        val workManager = WorkManager.getInstance(this)
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val contactSyncRequest = OneTimeWorkRequest.Builder(ContactSyncWorker::class.java)
            .setConstraints(constraints)
            .addTag("contact_sync_for_recommendation")
            .build()
        workManager.enqueue(contactSyncRequest)
    }

    /**
     * Adds the info fragment without changing the container's visibility.
     */
    override fun showContactSyncInfo() {
        supportFragmentManager.beginTransaction()
            .add(
                R.id.sync_contact_fragment_view,
                MandatorySyncContactsFragment(),
                "ql.a"
            )
            .commit()
    }

    /**
     * Bestie step: the "have_marked_bestie" key is made per club by appending primary_club, so
     * club "c42" gives "have_marked_bestiec42". AddBestiesFragment is shown only when that flag is
     * false and FEATURE_ZAPS is on. Otherwise the chain moves on to the notification permission
     * step, just as onBestiesAdded does once the fragment reports back.
     */
    override fun showMarkBestieIfNeeded() {
        supportFragmentManager.let { fragmentManager ->

            val primaryClub =
                requirePrefs().getString("primary_club", "")!!
            val useId =
                "have_marked_bestie".plus(primaryClub)

            if (!requirePrefs().getBoolean(useId, false)
                && requirePrefs().getBoolean("FEATURE_ZAPS", false)
            ) {
                (findCachedViewById(R.id.sync_contact_fragment_view) as FragmentContainerView).visibility =
                    View.VISIBLE
                fragmentManager.beginTransaction()
                    .add(
                        R.id.sync_contact_fragment_view,
                        AddBestiesFragment(),
                        "nl.d"
                    )
                    .commit()
            } else {
                showNotificationPermissionIfNeeded()
            }
        }
    }

    /**
     * A finished recommendation step leads to the bestie step.
     */
    override fun onRecommendationDone() {
        showMarkBestieIfNeeded()
    }

    override fun onBestiesAdded() {
        showNotificationPermissionIfNeeded()
    }

    /**
     * GONE takes the bar out of the layout rather than only hiding it.
     */
    override fun setBottomNavigationVisible(isEnable: Boolean) {
        (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).apply {
            visibility = if (isEnable) View.VISIBLE else View.GONE
        }
    }

    /**
     * The permission page is offered only on Android 13 (API 33) and later, where
     * POST_NOTIFICATIONS must be granted at runtime. It is added only when it has not been shown
     * before, the permission is missing or no PermissionRequester is registered, and FEATURE_ZAPS
     * is on. Every other case goes straight to showZapIntroduction.
     */
    override fun showNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val pnPageDisplayed = requirePrefs().getBoolean(
                "has_shown_pn_permission_page",
                false
            )

            if (pnPageDisplayed.not()) {
                val permissionModule = ServiceRegistry.getService(PermissionRequester::class.java)
                if (permissionModule == null ||
                    !permissionModule.hasPermissions(this, listOf(Manifest.permission.POST_NOTIFICATIONS))
                ) {
                    if (requirePrefs().getBoolean("FEATURE_ZAPS", false)) {
                        (findCachedViewById(R.id.sync_contact_fragment_view) as FragmentContainerView).visibility = View.VISIBLE
                        supportFragmentManager.beginTransaction().apply {
                            add(
                                R.id.sync_contact_fragment_view,
                                PermissionFragment(),
                                "ml.v"
                            ).commit()
                        }
                    } else {
                        showZapIntroduction()
                    }
                } else {
                    showZapIntroduction()
                }
            } else {
                showZapIntroduction()
            }
        } else {
            showZapIntroduction()
        }

    }

    /**
     * Sets the stored id through the same path as a user tap, so the item-selected listener runs
     * for it again.
     */
    override fun restoreSelectedNavigationItem() {
        (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId = selectedNavItemId
    }

    /**
     * First step of the onboarding chain: the page is shown only when both the per-club
     * "should_show_recommendation" flag (its key built like the bestie one) and FEATURE_ZAPS are
     * true. Otherwise it goes straight to the bestie step, as onRecommendationDone does later.
     */
    override fun showRecommendationIfNeeded() {
        val primaryClub =
            requirePrefs().getString("primary_club", "")!!
        val useId =
            "should_show_recommendation".plus(primaryClub)
        if (requirePrefs().getBoolean(useId, false)
            && requirePrefs().getBoolean("FEATURE_ZAPS", false)
        ) {
            (findCachedViewById(R.id.sync_contact_fragment_view) as FragmentContainerView).visibility = View.VISIBLE
            supportFragmentManager.beginTransaction()
                .add(R.id.sync_contact_fragment_view, RecommendationFragment(), null)
                .commit()
        } else {
            showMarkBestieIfNeeded()
        }
    }

    /**
     * Jumps without animation; a change of page still fires onPageSelected, which moves the bottom
     * bar selection to match.
     */
    override fun setCurrentPage(position: Int) {
        (findCachedViewById(R.id.viewPager) as ViewPager2).setCurrentItem(position, false)
    }

    /**
     * Returns the cached view when there is one; otherwise it looks the view up and caches only a
     * non-null result, so an id not in the layout is searched again on each call.
     */
    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    fun onRecordingStateChanged() { (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId = R.id.navigation_streamer }

    /**
     * Marks the user as no longer first-time, ties the view model results and the streamer
     * recording result to observers, and attaches the click handlers, then branches on login
     * state.
     */
    fun setUpHome() {

        val editor = requirePrefs().edit()
        editor.putBoolean("isFirstTimeUser", false)
        editor.apply()

        // Observers are bound to this activity's lifecycle, so they get values only while it is at
        // least started and are removed when it is destroyed.
        getViewModel().introVideoResult.observe(this, LiveDataObserverDispatcher(this, 21))

        streamerViewModel.recordingFinished.observe(this, ResultDispatcher(this, 24))

        getViewModel().meResult.observe(this, ResultObserver(this, 21))

        getViewModel().editFeatureResult.observe(this, ObserverDispatcher(this, 19))

        //listener
        (findCachedViewById(R.id.btnSignup) as AppCompatButton).setOnClickListener(ClickDispatcher(this, 7))

        (findCachedViewById(R.id.ivProfile) as ImageView).setOnClickListener(ViewClickListener(this, 6))

        (findCachedViewById(R.id.sync_contact_fragment_view) as FragmentContainerView).setOnClickListener(ContainerClickListener())

        // Logged-in users get their profile requested with the session token, and the pager is not
        // set up in this branch. Logged-out users get the pager at once with the zap, explore and
        // notification items hidden and the rooms tab selected, plus the logged-out bar background
        // when no access_token is stored.
        if (UserSession.isLoggedIn()) {

            getViewModel().getMeData(this@HomeActivity, UserSession.getAccessToken())

        } else {

            // hide notification if user is unauthed
            setUpViewPager()

            (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).menu.apply {
                findItem(R.id.navigation_zap).isVisible = false
                findItem(R.id.explore_zap).isVisible = false
                findItem(R.id.notification).isVisible = false
                findItem(R.id.navigation_room).isVisible = true
                findItem(R.id.navigation_streamer).isVisible = true
                (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).selectedItemId = R.id.navigation_room
                if (requirePrefs().getString(
                        "access_token",
                        ""
                    )!!.isEmpty()
                ) {
                    (findCachedViewById(R.id.bottomNavigationMenu) as BottomNavigationView).background =
                        resources.getDrawable(R.drawable.background_bottomnav_menu_logedout_state)
                }
            }
        }
    }

    /**
     * Last onboarding step: it goes straight to finishOnboarding when the introduction was already
     * shown or zaps are off. Otherwise it adds the introduction fragment under the tag "ml.j0",
     * which finishOnboarding later looks up to remove it.
     */
    fun showZapIntroduction() {
        if (requirePrefs().getBoolean(
                "has_shown_zap_introduction_page",
                false
            ) || !requirePrefs().getBoolean("FEATURE_ZAPS", false)
        ) {
            finishOnboarding()
        }
        else  {
            (findCachedViewById(R.id.sync_contact_fragment_view) as FragmentContainerView).visibility = View.VISIBLE
            supportFragmentManager.beginTransaction()
                .add(R.id.sync_contact_fragment_view, ZapIntroductionFragment(), "ml.j0")
                .commit()
        }

    }

    /**
     * The token comes back through a Task; its completion goes to the dispatcher, which is cast to
     * OnCompleteListener<String> without a type check.
     */
    fun fetchFcmToken() {
        FirebaseMessaging.getInstance().token

            .addOnCompleteListener(@Suppress("UNCHECKED_CAST") (LiveDataObserverDispatcher(this, 2) as OnCompleteListener<String>))
    }

    /**
     * Hides the overlay container and removes the introduction fragment if one is found; if none
     * is found, an empty transaction is committed. commitAllowingStateLoss lets this run even
     * after the state has been saved.
     */
    fun finishOnboarding() {
        (findCachedViewById(R.id.sync_contact_fragment_view) as FragmentContainerView).visibility = View.GONE
        val introFragment = supportFragmentManager.findFragmentByTag("ml.j0")

        supportFragmentManager.beginTransaction().apply {
            introFragment?.let { remove(it) }
            commitAllowingStateLoss()
        }

        // The introShown guard allows one attempt at the setUpHome fallback, and homeSetUp skips
        // it once onCreate has already run setUpHome.
        if (!introShown) {
            introShown = true
            if (!homeSetUp) setUpHome()
        }
    }

    // MultiCallback's OnSuccessListener case: no code in the tree registers it, so it has nothing to do.
    fun onLinkDataReceived() {}

    fun showProgress(isLoading: Boolean) {
        (findCachedViewById(R.id.homeProgressBar) as ProgressBar).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Request 1212 carries a sign-in result and needs an access_token extra. The "google_sign_in"
     * type shows progress and syncs the token through the view model, "fb_sign_in" only shows
     * progress, and any other type does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1212 -> {
                data?.getStringExtra("access_token")?.let { token ->

                    when (data?.getStringExtra("type")) {

                        "google_sign_in" -> {
                            showProgress(true)

                            getViewModel().syncGoogleAccessToken(token, true, this@HomeActivity)
                        }
                        "fb_sign_in" -> {
                            showProgress(true)
                        }
                    }
                }
            }
            // Request code 3 is the one onResume passes to startFlexibleUpdate. The updater's
            // cancel callback marks the update as pending and stores its version code, or 0 when
            // it is null, and the next onResume passes that value back.
            3 -> { // Handles result from update_details.
                ServiceRegistry.getService(AppUpdater::class.java)
                    ?.startUpdateWithCancel(this, requestCode, resultCode, updateListener) { versionCode: Int? ->
                        updatePending = true
                        val editor = requirePrefs().edit()
                        editor.putInt("update_versionCode", versionCode ?: 0)
                        editor.apply()
                    }
            }
        }
    }
}

/**
 * Every preference read in this file goes through here, so if Prefs has not been built the first
 * read throws instead of returning defaults.
 */
private fun requirePrefs(): SharedPreferences =
    Prefs.getPreferences()
        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
