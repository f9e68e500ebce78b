/*
 * Shows the onboarding page asking the user to allow contacts access, and hands off to the host
 * activity once access exists. onCreateView inflates the layout, checks that every required view
 * is present and keeps the interactive ones in a binding that onViewCreated wires to click
 * handlers. Each onResume checks READ_CONTACTS, and when it is granted it schedules a one-time
 * contact sync that needs network, then calls onSyncSkipped on the activity. onResume also stores
 * a timestamp and logs a page view, and onPause reports an event against that timestamp.
 */
package ui.onboarding.contactsync

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.analytics2.ZapAnalytics
import app.analytics2.BaseFeedFragment
import app.binding.FragmentMandatorySyncContactsBinding
import app.viewmodel.SyncContactListFragment
import app.permissions.PermissionRequester
import app.registry.ServiceRegistry
import app.ui.handlers.ActionClickListener
import gg.veldafen.android.ContactSyncWorker
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import onboarding.OnboardingViewModel

class MandatorySyncContactsFragment : BaseFeedFragment() {

    /**
     * Set in onCreateView; the safe calls in onViewCreated do nothing while it is null.
     */
    private var binding: FragmentMandatorySyncContactsBinding? = null
    private val streamerViewModel: StreamerSharedViewModel by activityViewModels()
    /**
     * Scoped to this fragment, unlike streamerViewModel, which is shared with the host activity.
     */
    val contactSyncViewModel: OnboardingViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With a null root and attachToRoot false, the fragment manager attaches the returned view
        // itself.
        val view = inflater.inflate(R.layout.fragment_mandatory_sync_contacts, null, false)

        // Each lookup throws missingView's NullPointerException naming the resource, so a layout
        // lacking any of these ids fails here rather than later. The image, titles and terms text
        // are checked but not stored in the binding.
        val gotoSettings = view.findViewById<AppCompatTextView>(R.id.goto_settings)
            ?: throw missingView(view, R.id.goto_settings)
        val image = view.findViewById<ImageView>(R.id.ic_sync_contact)
            ?: throw missingView(view, R.id.ic_sync_contact)
        val loginAsDifferentUser = view.findViewById<AppCompatTextView>(R.id.login_as_different_user)
            ?: throw missingView(view, R.id.login_as_different_user)
        val onboardingProgressBar = view.findViewById<View>(R.id.onboardingProgressBar)
            ?: throw missingView(view, R.id.onboardingProgressBar)
        val subTitle = view.findViewById<AppCompatTextView>(R.id.sync_contacts_sub_title)
            ?: throw missingView(view, R.id.sync_contacts_sub_title)
        val title = view.findViewById<AppCompatTextView>(R.id.sync_contacts_title)
            ?: throw missingView(view, R.id.sync_contacts_title)
        val tncText = view.findViewById<AppCompatTextView>(R.id.tnc_contact_sync)
            ?: throw missingView(view, R.id.tnc_contact_sync)

        // The layout root must be a ConstraintLayout or this cast throws.
        binding = FragmentMandatorySyncContactsBinding(
            view as androidx.constraintlayout.widget.ConstraintLayout,
            gotoSettings,
            loginAsDifferentUser,
            onboardingProgressBar
        )

        return view
    }

    /** When the page was last resumed; onPause reports the time spent since. */
    private var resumedAtMillis: Long? = null

    // Error thrown when a required view is absent from the inflated layout
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    /**
     * resumedAtMillis is never cleared, so after the first resume every pause reports, using the
     * latest resume time.
     */
    override fun onPause() {
        super.onPause()
        if (resumedAtMillis != null) {
            ZapAnalytics(requireContext()).trackZapEvent("view_onboarding_contact_permission_denied_page", null, resumedAtMillis)
        }
    }

    override fun onResume() {
        super.onResume()

        val permissionsToRequest = listOf(Manifest.permission.READ_CONTACTS)

        // The chain yields null when no PermissionRequester is registered or it returns null. Then
        // no sync is scheduled, but the page view below is still logged.
        ServiceRegistry.getService(PermissionRequester::class.java)?.hasPermissions(requireContext(), permissionsToRequest)?.let { granted ->
            if (granted) {
                val workManager = WorkManager.getInstance(requireContext())
                // The work starts only once the device has a connected network, and the tag lets
                // other code look it up or cancel it by name.
                val workRequest = OneTimeWorkRequest.Builder(ContactSyncWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .addTag("contact_sync_for_recommendation")
                    .build()
                // Each call adds a new request, so resuming repeatedly with permission granted
                // schedules one sync per resume. If the activity does not implement the listener,
                // the safe cast yields null and nothing is notified.
                workManager.enqueue(workRequest)
                (activity as? SyncContactListFragment.SyncContactFragmentListListener)?.onSyncSkipped()
            }
        }

        // Set after the permission branch, so it is recorded even when the activity is told to
        // move on.
        resumedAtMillis = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView("onboarding_contact_permission_denied_page")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.loginAsDifferentUser?.setOnClickListener {
        }

        // Opens this app's page in the system settings, where contacts can be allowed.
        binding?.gotoSettings?.setOnClickListener(ActionClickListener(this, 9))

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed even
        // if the fragment lives on.
        contactSyncViewModel.responseResult.observe(viewLifecycleOwner) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
