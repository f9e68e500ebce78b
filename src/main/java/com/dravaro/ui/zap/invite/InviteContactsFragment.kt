/*
 * Shows an invite page with a searchable list of contacts and buttons that send an invite link to
 * a chosen app. Contacts are loaded through the view model, and the fragment reacts to its
 * observed fields. A search filters the view model's cached list and rewrites the adapter's list
 * in place. updateSearchResults restores the full list, and both an empty query and the clear
 * button call it. Share buttons go through shareInvite, which falls back to the app's store page,
 * and onResume and onPause pair up to log time spent on the page.
 */
package com.dravaro.ui.zap.invite

import app.analytics2.ZapAnalytics
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R
import invite.InviteContactAdapter
import invite.InviteContactListCoroutine
import invite.InviteContactsViewModel
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success
import invite.InviteContactListener
import invite.InviteFollowCallback
import invite.CopyOrSmsClickListener
import invite.ShareClickListener
import observers.DispatchingObserver
import reactivecircus.flowbinding.android.widget.textChanges

class InviteContactsFragment : BaseNavFragment() {
    val viewModel: InviteContactsViewModel by viewModels()
    var adapter: InviteContactAdapter? = null

    /**
     * appName is the label sent to analytics, and value is the package the share intent is bound
     * to and the id used for the store fallback. INSTAGRAM_STORY and WHATSAPP_STORY repeat the
     * appName and value of INSTAGRAM and WHATSAPP and differ from them only in turnipId.
     */
    enum class ShareTarget(val appName: String, val value: String, val turnipId: Int) {
        SHARE_TO("share_sheet", "share_sheet", 0),
        COPY_LINK("copy link", "copy_link", 1),
        WHATSAPP("whatsapp", "com.whatsapp", 2),
        INSTAGRAM("instagram", "com.instagram.android", 3),
        SNAPCHAT("snapchat", "com.snapchat.android", 4),
        MESSENGER("messenger", "com.facebook.orca", 5),
        SMS("sms", "Mobile SMS", 6),
        INSTAGRAM_STORY("instagram", "com.instagram.android", 7),
        WHATSAPP_STORY("whatsapp", "com.whatsapp", 8),
        PROFILE_PAGE("acme profile page", "gg.veldafen.android", 10);
    }

    companion object {
        /**
         * Compared with the query length, so a value of 0 means an empty search box.
         */
        const val INITIAL_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_invite_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the contacts in the view model's scope
        val context = requireContext()
        viewModel.scope.launch {
            viewModel.InviteContactListCoroutine(context)
        }
        (findCachedViewById(R.id.back_icon) as ImageView).setOnClickListener {
            findNavController().popBackStack()
        }
        (findCachedViewById(R.id.searchTextView) as EditText?)?.let {
            // A search runs only after typing pauses for 400 ms, and transformLatest cancels a
            // filter still in progress when newer text arrives.
            it.textChanges()
                .debounce(400)
                .transformLatest { charSequence ->
                    val realSearchText = charSequence.toString()
                    // Text typed before the contacts have loaded is dropped, and nothing is
                    // emitted.
                    val contacts = viewModel.contacts ?: return@transformLatest
                    // An empty query hands off to updateSearchResults, which puts the full list
                    // back and hides the search-only views.
                    if (realSearchText.length == INITIAL_VALUE) {
                        updateSearchResults()
                        emit(contacts)
                    } else {
                        // Matching is a case-insensitive substring test on the name or on the
                        // phone number.
                        val searchResult = contacts.filter {
                            val contactName = it.name.lowercase()
                            val contactPhoneNumber = it.phoneNumber.lowercase()
                            // For example, the query "Ann" matches the name "Joanna" because both
                            // sides are lowercased before the substring test.
                            return@filter contactName.contains(realSearchText.lowercase()) || contactPhoneNumber.contains(
                                realSearchText.lowercase()
                            )
                        }
                        // The adapter's own list is cleared and refilled, not replaced, so the
                        // adapter keeps the same list instance it already holds.
                        adapter?.let { adapter ->
                            adapter.contacts.apply {
                                clear()
                                addAll(searchResult)
                            }
                            adapter.notifyDataSetChanged()
                        }
                        emit(searchResult)
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
        (findCachedViewById(R.id.copyContainer) as LinearLayout).setOnClickListener(CopyOrSmsClickListener(this, 0))
        (findCachedViewById(R.id.shareToContainer) as LinearLayout).setOnClickListener(ShareClickListener(this, 0))

        (findCachedViewById(R.id.instagramContainer) as LinearLayout).setOnClickListener {
            // Instagram, WhatsApp, Messenger and Snapchat go straight to shareInvite with their
            // package, while copy, share sheet and SMS use separate listeners.
            shareInvite(
                ShareTarget.INSTAGRAM
            )
        }
        (findCachedViewById(R.id.whatsappContainer) as LinearLayout).setOnClickListener {
            shareInvite(
                ShareTarget.WHATSAPP
            )
        }
        (findCachedViewById(R.id.messengerContainer) as LinearLayout).setOnClickListener {
            shareInvite(
                ShareTarget.MESSENGER
            )
        }
        (findCachedViewById(R.id.snapchatContainer) as LinearLayout).setOnClickListener {
            shareInvite(
                ShareTarget.SNAPCHAT
            )
        }
        (findCachedViewById(R.id.messageContainer) as LinearLayout).setOnClickListener(CopyOrSmsClickListener(this, 1))
        (findCachedViewById(R.id.clearSearch) as ImageView).setOnClickListener {
            updateSearchResults()
        }
        // Results of the contact load are handed to a DispatchingObserver bound to this fragment,
        // tied to the view lifecycle so no update reaches a destroyed view.
        viewModel.contactListResult.observe(viewLifecycleOwner, DispatchingObserver(this, 19))

        viewModel.selectedContact.observe(viewLifecycleOwner) {
            adapter?.apply {
                // The contact's row is redrawn with its new follow state; a contact no longer in
                // the list is ignored.
                val index = contacts.indexOf(it)
                // indexOf returns -1 when the contact is absent.
                if (index >= 0) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Puts the full contact list back, hides the empty-result view, the result header and the
     * clear icon, shows the separator and footer, and empties the search box.
     */
    fun updateSearchResults() {
        (findCachedViewById(R.id.inviteContactsRV) as RecyclerView).visibility = View.VISIBLE
        val contacts = viewModel.contacts
        if (contacts != null) {
            // The contacts are copied first, so clearing the adapter's list cannot also empty the
            // source if both turn out to be the same list.
            val searchedInviteContactList = ArrayList(contacts)
            adapter?.let { adapter ->
                adapter.contacts.apply {
                    clear()
                    addAll(searchedInviteContactList)
                }
                adapter.notifyDataSetChanged()
            }
        }
        (findCachedViewById(R.id.empty_results_view) as LinearLayout?)?.visibility = View.GONE
        (findCachedViewById(R.id.searchResultHeader) as TextView).visibility = View.GONE
        (findCachedViewById(R.id.clearSearch) as ImageView).visibility = View.GONE
        (findCachedViewById(R.id.seperator) as ImageView).visibility =
            View.VISIBLE
        (findCachedViewById(R.id.invite_footer) as ConstraintLayout).visibility =
            View.VISIBLE
        (findCachedViewById(R.id.searchTextView) as EditText).apply {
            text.clear()
        }
    }

    /**
     * Logs the click with the target's appName, then sends the invite text as a plain-text
     * ACTION_SEND limited to the target's package.
     */
    fun shareInvite(target: ShareTarget) {
        ZapAnalytics(requireContext()).clickSocialSharingInvite(target.appName)
        try {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(
                    Intent.EXTRA_TEXT,
                    viewModel.buildShareUrl(target)
                )
                setPackage(target.value)
            }
            startActivity(sendIntent)
        } catch (e: Exception) {
            // The target app is missing, so its store page is opened instead
            val value = target.value
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$value")))
            } catch (notFound: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + target.value)
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached views stops later lookups from returning views of the destroyed
        // layout.
        clearViewCache()
    }

    public override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onPause() {
        super.onPause()
        // lastSeenId is set in onResume, so each pause sends the time the page was last resumed.
        // Nothing is sent if it was never set.
        lastSeenId?.apply {
            ZapAnalytics(requireContext())
                .trackEventWithProperties(
                    "view_invite_page",
                    lastSeenId,
                    null
                )
        }
    }

    override fun onResume() {
        super.onResume()
        // The page view is logged on every resume, including a return from another app.
        lastSeenId = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView("invite_page")
    }

}
