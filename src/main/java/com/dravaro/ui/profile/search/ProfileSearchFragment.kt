/*
 * Shows a profile search screen in which typed text, debounced by 400 ms, is passed to
 * searchViewModel.showSearchedResults, and results and friend recommendations arrive through
 * observers that feed a SearchResultsAdapter. The adapter's callbacks launch insert or delete
 * coroutines on coroutineScope, follow clubs through profileViewModel, or navigate to other
 * screens. On each resume, onResume reads the stored contact-sync preference and the current
 * permission state to choose which contact-sync and notification headers to show.
 * onRequestPermissionsResult refreshes those headers after request codes 32 and 34. The adapter
 * and followRecommendations are shared state: onViewCreated sets up the adapter, and clearSearch
 * later restores the recommendations from followRecommendations.
 */
package com.dravaro.ui.profile.search

import app.analytics2.ZapAnalytics
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.profile.Profile
import com.dravaro.network.data.search.FollowRecommendationProfile
import com.dravaro.ui.BaseNavFragment
import app.analytics3.Property
import gg.veldafen.android.R
import gg.veldafen.auth.util.AuthPrefsUtil
import gg.veldafen.auth.util.UserUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.feed.ItemActionListener
import org.json.JSONObject
import app.permissions.PermissionRequester
import com.pixplicity.easyprefs.library.Prefs
import app.profile.search.ProfileSearchViewModel
import app.profile.search.showLastSearchedResultsState
import app.ui.observers.LiveDataObserverDispatcher
import app.creator.overlay.ObserverDispatcher
import app.registry.HomeNavHost
import app.registry.ServiceRegistry
import app.listeners.SearchResultsAdapter
import app.listeners.ViewAllListener
import app.rooms.adapter.RoomSharedViewModel
import reactivecircus.flowbinding.android.widget.textChanges

class ProfileSearchFragment : BaseNavFragment() {
    /**
     * Looks the id up on the current root view on every call, so it returns null before
     * onCreateView or after the view is destroyed.
     */
    fun findViewByIdCached(id: Int): View? = view?.findViewById(id)
    /**
     * Both view models come from viewModels(), so they are scoped to this fragment and not shared
     * with the activity or other fragments.
     */
    val searchViewModel: ProfileSearchViewModel by viewModels()
    private val profileViewModel: RoomSharedViewModel by viewModels()
    /**
     * Stays null until recommendations are delivered; clearSearch copies it back into the adapter
     * after a search is cleared.
     */
    var followRecommendations : List<FollowRecommendationProfile>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_search, container, false)
    }

    /**
     * Created in onViewCreated; before that every adapter?.let block here does nothing.
     */
    var adapter : SearchResultsAdapter? = null

    fun clearSearch() {
        // Clearing the field also fires the textChanges flow, so showSearchedResults is called
        // with an empty query 400 ms later.
        requireView().findViewById<EditText>(R.id.searchTextView).text.clear()
        adapter?.let { searchAdapter ->
            searchAdapter.showTopResults = false
            searchAdapter.searchResults.clear()
            searchAdapter.rebuildItems()
        }
        // The saved recommendations are restored only when the list exists and is non-empty, so an
        // empty list leaves the adapter's recommendations as they were.
        if(followRecommendations != null && followRecommendations?.isNotEmpty() == true) {
            adapter?.let { searchAdapter ->
                searchAdapter.recommendations.clear()
                followRecommendations?.let { searchAdapter.recommendations.addAll(it) }
                // showTopResults was turned off in the block above, so the adapter is rebuilt a
                // second time, now with the restored recommendations.
                if (!searchAdapter.showTopResults) {
                    searchAdapter.rebuildItems()
                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Stores the resume time in milliseconds; onPause sends it with the view_search_page
        // event.
        lastSeenId = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView("search_page")
        requireView().findViewById<EditText>(R.id.searchTextView).requestFocus()
        val imm: InputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The flag 1 is InputMethodManager.SHOW_IMPLICIT; the field is focused first because the
        // keyboard attaches to the focused view.
        imm.showSoftInput(requireView().findViewById<EditText>(R.id.searchTextView), 1)
        val defaultSharing = UserUtil.ContactListSharingPreference.OPTIONAL.value
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // Only the SYNCED value counts as synced; a missing key falls back to OPTIONAL, so a fresh
        // install goes through the permission checks below.
        val hasSyncedContactList = preferences.getString("has_synced_contact_list", defaultSharing) ==
                UserUtil.ContactListSharingPreference.SYNCED.value
        if(!hasSyncedContactList) {
            // Three outcomes: with permission granted, the header is hidden and a sync is
            // scheduled; when a rationale is due, the failed state with a settings link is shown;
            // otherwise the invite state is shown. If no PermissionRequester is registered, both
            // checks yield false and the invite state is shown.
            if(ServiceRegistry.getService(PermissionRequester::class.java)?.hasPermissions(requireContext(), listOf(Manifest.permission.READ_CONTACTS)) ?: false) {
                view?.findViewById<View>(R.id.syncContactHearder)?.visibility = View.GONE
                (requireActivity() as HomeNavHost).scheduleContactSync()
            }
            else if(ServiceRegistry.getService(PermissionRequester::class.java)?.shouldShowRationale(this, Manifest.permission.READ_CONTACTS) ?: false) {
                showContactSyncFailed()
            }
            else {
                view?.findViewById<View>(R.id.syncContactHearder)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.addFriends)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.sync_contact_image)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.sync_contact_failed_image)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.goToSettings)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.sync_contact_image)?.setImageResource(R.drawable.ic_sync_contct_header)
                view?.findViewById<TextView>(R.id.sync_contact_sub_header)?.text = requireContext().getText(R.string.take_a_peek_text)
                view?.findViewById<TextView>(R.id.sync_contact_header)?.text = getString(R.string.who_else_zapping_text)
            }
        }
        else {
            view?.findViewById<View>(R.id.syncContactHearder)?.visibility = View.GONE
        }
        // With no PermissionRequester registered, each check yields false, so the outcome depends
        // only on the SDK branch below.
        if(ServiceRegistry.getService(PermissionRequester::class.java)?.hasPermissions(requireContext(), listOf(Manifest.permission.POST_NOTIFICATIONS)) ?: false) {
            view?.findViewById<View>(R.id.pnPermissionHeader)?.visibility = View.GONE
        }
        else if(ServiceRegistry.getService(PermissionRequester::class.java)?.shouldShowRationale(this, Manifest.permission.POST_NOTIFICATIONS) ?: false) {
            showPnSettingsPrompt()
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            showPnEnablePrompt()
        }
        else {
            showPnSettingsPrompt()
        }
    }
    private fun showContactSyncFailed() {
        // requireView throws here if the view is gone, while the lookups below are null-safe.
        requireView().findViewById<View>(R.id.syncContactHearder).visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.addFriends)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.sync_contact_image)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.sync_contact_failed_image)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.goToSettings)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.sync_contact_image)?.setImageResource(R.drawable.ic_sync_contact_failed_header)
        view?.findViewById<TextView>(R.id.sync_contact_sub_header)?.text = requireContext().getText(R.string.enable_contact_from_setting)
        view?.findViewById<TextView>(R.id.sync_contact_header)?.text = getString(R.string.see_who_you_know)
    }

    /**
     * Shows the settings link and hides the enable button, the reverse of showPnEnablePrompt; the
     * two prompts share one header.
     */
    private fun showPnSettingsPrompt() {
        view?.findViewById<View>(R.id.pnPermissionHeader)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.turn_on_pn_notification).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.pnGoToSettings).visibility = View.VISIBLE
    }

    private fun showPnEnablePrompt() {
        view?.findViewById<View>(R.id.pnPermissionHeader)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.turn_on_pn_notification).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.pnGoToSettings).visibility = View.GONE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when(requestCode) {
            // contacts permission request
            32 -> {
                // all() on an empty grantResults array returns true, so an empty result is
                // excluded before it and does not take the granted branch.
                if (grantResults.isNotEmpty() && grantResults.all{p -> p == PackageManager.PERMISSION_GRANTED}) {
                    view?.findViewById<View>(R.id.syncContactHearder)?.visibility = View.GONE
                    (requireActivity() as HomeNavHost).scheduleContactSync()
                }
                else if(ServiceRegistry.getService(PermissionRequester::class.java)?.shouldShowRationale(this, Manifest.permission.READ_CONTACTS) ?: false) {
                    showContactSyncFailed()
                }
            }

            // notifications permission request
            34 -> {
                requireContext()
                val profileEventProperties: ArrayList<Property> = ArrayList()
                val profileJsonEventProperties = JSONObject()
                profileEventProperties.add(Property("profile", AuthPrefsUtil.getPrimaryClub()))
                profileEventProperties.add(Property("user", AuthPrefsUtil.getUserId()))
                profileJsonEventProperties.put("profile_id", AuthPrefsUtil.getPrimaryClub())
                profileJsonEventProperties.put("user_id", AuthPrefsUtil.getUserId())
                // Same decision as in onResume but without the SDK check, so a request that is
                // denied without a rationale falls back to the enable button.
                if(ServiceRegistry.getService(PermissionRequester::class.java)?.hasPermissions(requireContext(), listOf(Manifest.permission.POST_NOTIFICATIONS)) ?: false) {
                    view?.findViewById<View>(R.id.pnPermissionHeader)?.visibility = View.GONE
                }
                else if(ServiceRegistry.getService(PermissionRequester::class.java)?.shouldShowRationale(this, Manifest.permission.POST_NOTIFICATIONS) ?: false) {
                    showPnSettingsPrompt()
                }
                else {
                    showPnEnablePrompt()
                }
            }
            else -> {
                // Any request code other than 32 or 34 is passed to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Reports the timestamp taken in onResume, so each resume and pause pair produces one
        // view_search_page event.
        lastSeenId?.toLong()?.let {
            ZapAnalytics(requireContext()).trackZapEvent("view_search_page", null, lastSeenId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvProfileList).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // The three callbacks are set before the adapter is attached, so no item can be bound
        // without them.
        adapter = SearchResultsAdapter(requireContext())
        adapter?.onProfileClick = profileClickListener
        adapter?.onFollowClick = removeProfileListener
        adapter?.viewAllListener = profileActionListener
        requireView().findViewById<RecyclerView>(R.id.rvProfileList).adapter = adapter

        // Both observers use viewLifecycleOwner, so they are removed when the view is destroyed
        // and are not doubled when the view is recreated.
        searchViewModel.searchResults.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 7))

        searchViewModel.recommendedFriends.observe(viewLifecycleOwner, ObserverDispatcher(this, 6))
        profileViewModel.followProfileState.observe(viewLifecycleOwner, Observer { _ ->
        })
        // For example, typing "a" and then "ab" 100 ms apart and pausing produces a single
        // emission of "ab", 400 ms after the last keystroke.
        val searchFlow = requireView().findViewById<EditText>(R.id.searchTextView).textChanges()
            .debounce(400L)
        searchFlow
            .onEach { query -> searchViewModel.showSearchedResults(query.toString()) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        requireView().findViewById<ImageView>(R.id.searchCancel).setOnClickListener {
            // The click can arrive after the fragment is detached; clearSearch calls requireView,
            // which would throw then.
            if(isAdded && this@ProfileSearchFragment.view != null) {
                clearSearch()
            }
        }
        requireView().findViewById<TextView>(R.id.cancelSearch).setOnClickListener {
            // The pop comes first, and the search is cleared only if the fragment still has its
            // view afterwards.
            findNavController().popBackStack()
            if(isAdded && this@ProfileSearchFragment.view != null) {
                clearSearch()
            }
        }
        requireView().findViewById<TextView>(R.id.addFriends).setOnClickListener {
            // Request code 32 is the one onRequestPermissionsResult handles for contacts.
            ServiceRegistry.getService(PermissionRequester::class.java)?.requestPermissions(this, listOf(Manifest.permission.READ_CONTACTS), 32)
        }
        // contacts are allowed on the app's own settings page, which ClickDispatcher 20 opens
        requireView().findViewById<TextView>(R.id.goToSettings).setOnClickListener(app.tagging.ClickDispatcher(this, 20))
        requireView().findViewById<TextView>(R.id.pnGoToSettings).setOnClickListener {

            if(isAdded && this@ProfileSearchFragment.view != null) {
                // Opens the system notification settings for this package, where the user can
                // grant notifications after a denial.
                val intent =
                    Intent(
                        android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    ).putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                requireContext().startActivity(intent)
            }
        }
        requireView().findViewById<TextView>(R.id.turn_on_pn_notification).setOnClickListener {
            // Request code 34 routes the result to the notification branch of
            // onRequestPermissionsResult.
            ServiceRegistry.getService(PermissionRequester::class.java)?.requestPermissions(this, listOf(Manifest.permission.POST_NOTIFICATIONS), 34)
        }
        // Fills followRecommendations and the adapter's recommendations through ObserverDispatcher 6.
        searchViewModel.getRecommendedFriends()
        // Runs on coroutineScope, which is not tied to the view lifecycle, so this work is not
        // cancelled when the view is destroyed.
        coroutineScope.launch {
            showLastSearchedResultsState(this@ProfileSearchFragment)
        }
    }

    /**
     * The index is ignored. The insert coroutine is launched and navigation happens right away
     * without waiting for it, passing the profile id as clubId, "search_page" as the referrer page
     * type and an empty referrer zap id.
     */
    private val profileClickListener: ItemActionListener<Profile> = ItemActionListener{ index, profile ->
        coroutineScope.launch(block = InsertProfileCoroutine(profile, null) as suspend CoroutineScope.() -> Unit)
        this@ProfileSearchFragment.findNavController().navigate(R.id.clubDetailsFragment, bundleOf(Pair("clubId", profile.profileId ), Pair("referrerPageType", "search_page"), Pair("referrerZapId", "") ) )
    }

    /**
     * Assigned to the adapter's onFollowClick, this launches DeleteProfileCoroutine for the tapped
     * profile on coroutineScope.
     */
    private val removeProfileListener: ItemActionListener<Profile> = ItemActionListener{ index, profile ->
        coroutineScope.launch(block = DeleteProfileCoroutine(profile, this@ProfileSearchFragment, null) as suspend CoroutineScope.() -> Unit)
    }

    private val profileActionListener: ViewAllListener = object : ViewAllListener {
        override fun onFollowClick(context: Context, profile: FollowRecommendationProfile, holder: RecyclerView.ViewHolder) {
            // Follows through the fragment-scoped profileViewModel, passing true as the third
            // argument and the profile id as the club id.
            profileViewModel.followClub(context, profile.profileId, true)
        }

        override fun onViewAllClick() {
            this@ProfileSearchFragment.findNavController().navigate(R.id.viewAllProfileSearchFragment, null)
        }
    }

    /**
     * The SupervisorJob keeps one failed child from cancelling the others, and Dispatchers.Default
     * runs the work off the main thread. The listeners above read this property only when invoked,
     * which is after construction, so declaring it after them causes no uninitialized access.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    companion object {
        val initialIndex = 0
    }
}
