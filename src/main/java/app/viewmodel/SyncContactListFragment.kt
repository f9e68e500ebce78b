/*
 * Shows the contact-sync step of onboarding and drives the contacts permission flow behind it.
 * onCreateView inflates the layout, checks that every required child exists and wraps twelve of
 * them in a DetailScreenBinding. onViewCreated then adjusts the screen to sharingPreference,
 * records the onboarding stage and starts fetching onboarded users into the activity-scoped view
 * model's LiveData, which this screen observes. A permission result for request code 2 or 32
 * either queues a network-bound ContactSyncWorker or, on denial, follows sharingPreference. The
 * host activity is reached through as? casts to SyncContactFragmentListListener and HomeNavHost,
 * so a host implementing neither makes those calls do nothing.
 */
package app.viewmodel

import analytics.PermissionUtils
import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.analytics2.ZapAnalytics
import app.binding.DetailScreenBinding
import app.listeners.ContactPermissionListener
import app.permissions.PermissionRequester
import app.registry.HomeNavHost
import app.registry.ServiceRegistry
import app.ui.support.WindowFlags
import app.util2.AuthPrefs
import app.util2.CoroutineErrorHandling
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.ui.BaseNavFragment
import db.ViewFinder
import gg.veldafen.android.ContactSyncWorker
import gg.veldafen.android.R
import gg.veldafen.auth.util.UserUtil
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import kotlinx.coroutines.launch

class SyncContactListFragment : BaseNavFragment() {
    /**
     * Never assigned in this class but read in onViewCreated, notifyListenerSkipped and the denial
     * path; a null value takes the else branch each time.
     */
    var sharingPreference: UserUtil.ContactListSharingPreference? = null
    /**
     * Non-null only between a successful onCreateView and onDestroyView, and every use goes
     * through ?., so calls after teardown quietly do nothing.
     */
    var binding: DetailScreenBinding? = null
    /**
     * Owned by the activity, so onboardedUsers outlives this fragment and is shared with any
     * fragment that asks for the same view model with the activity as owner.
     */
    private val viewModel: SyncContactListViewModel by viewModels(ownerProducer = { requireActivity() })

    companion object {
        const val defaultCode = 0
    }

    /**
     * The host activity receives these callbacks only if it implements this interface; otherwise
     * the casts yield null and the call is dropped.
     */
    interface SyncContactFragmentListListener {
        fun onSyncSkipped()
        fun onContactPermissionGranted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sync_contact_list, null, false)
        // Every required child view is looked up in turn; the first missing one is reported by name.
        var id = R.id.college_contacts_sub_title
        // id is updated before each lookup, so when a null result exits run early, id still holds
        // the ID of the view that failed.
        run {
            val collegeContactsSubTitle =
                ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: return@run
            id = R.id.college_contacts_title
            val collegeContactsTitle =
                ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: return@run
            id = R.id.fifth_profile_iv
            // Some views are looked up only to prove they exist; their results are discarded and
            // never reach the binding.
            ViewFinder.findChildViewById(id, view) as ConstraintLayout? ?: return@run
            id = R.id.fifth_profile_iv_main
            val fifthProfileIvMain =
                ViewFinder.findChildViewById(id, view) as ImageView? ?: return@run
            id = R.id.first_profile_iv
            ViewFinder.findChildViewById(id, view) as ConstraintLayout? ?: return@run
            id = R.id.first_profile_iv_main
            val firstProfileIvMain =
                ViewFinder.findChildViewById(id, view) as ImageView? ?: return@run
            id = R.id.fourth_profile_iv
            ViewFinder.findChildViewById(id, view) as ConstraintLayout? ?: return@run
            id = R.id.fourth_profile_iv_main
            val fourthProfileIvMain =
                ViewFinder.findChildViewById(id, view) as ImageView? ?: return@run
            id = R.id.ic_sync_contact
            ViewFinder.findChildViewById(id, view) as ImageView? ?: return@run
            id = R.id.instituteMembersContainer
            val instituteMembersContainer =
                ViewFinder.findChildViewById(id, view) as ConstraintLayout? ?: return@run
            id = R.id.maybe_later_tv
            val maybeLaterTv =
                ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: return@run
            id = R.id.onboardingProgressBar
            val onboardingProgressBar = ViewFinder.findChildViewById(id, view) ?: return@run
            id = R.id.second_profile_iv
            ViewFinder.findChildViewById(id, view) as ConstraintLayout? ?: return@run
            id = R.id.second_profile_iv_main
            val secondProfileIvMain =
                ViewFinder.findChildViewById(id, view) as ImageView? ?: return@run
            id = R.id.sync_contact_button
            val syncContactButton =
                ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: return@run
            id = R.id.sync_contacts_title
            ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: return@run
            id = R.id.third_profile_iv
            ViewFinder.findChildViewById(id, view) as ConstraintLayout? ?: return@run
            id = R.id.third_profile_iv_main
            val thirdProfileIvMain =
                ViewFinder.findChildViewById(id, view) as ImageView? ?: return@run
            id = R.id.tnc_contact_sync
            ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: return@run

            // Assumes the layout root is a ConstraintLayout; any other root type throws
            // ClassCastException here.
            val root = view as ConstraintLayout
            // Arguments are positional, so their order must match the DetailScreenBinding
            // constructor exactly.
            binding = DetailScreenBinding(
                root,
                collegeContactsSubTitle,
                collegeContactsTitle,
                fifthProfileIvMain,
                firstProfileIvMain,
                fourthProfileIvMain,
                instituteMembersContainer,
                maybeLaterTv,
                onboardingProgressBar,
                secondProfileIvMain,
                syncContactButton,
                thirdProfileIvMain
            )
            // A non-local return out of onCreateView through the inline run, so the throw below
            // runs only after an early exit.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, OPTIONAL shows timeText, while MANDATORY hides it and asks the host to show
        // contact sync info when a rationale is due.
        when (sharingPreference) {
            UserUtil.ContactListSharingPreference.MANDATORY -> {
                binding?.timeText?.visibility = View.GONE
                // The registry may have no PermissionRequester; the == true test then treats null
                // as no rationale.
                val permissionRequester = ServiceRegistry.getService(PermissionRequester::class.java)
                if (permissionRequester?.shouldShowRationale(
                        this,
                        Manifest.permission.READ_CONTACTS
                    ) == true
                ) {
                    (activity as? HomeNavHost)?.showContactSyncInfo()
                }
            }

            UserUtil.ContactListSharingPreference.OPTIONAL -> {
                binding?.timeText?.visibility = View.VISIBLE
            }

            UserUtil.ContactListSharingPreference.SYNCED -> {
                binding?.timeText?.visibility = View.GONE
            }

            else -> {
                binding?.timeText?.visibility = View.VISIBLE
            }
        }

        binding?.footerText?.setOnClickListener(app.ui.handlers.ActionClickListener(this, 8))

        binding?.timeText?.setOnClickListener(app.mute.ClickDispatcher(this, 9))

        // An empty listener still makes the view clickable, so taps on it are consumed rather than
        // reaching views beneath it.
        binding?.separator?.setOnClickListener { }

        // Tied to viewLifecycleOwner so the observer is removed with the view and attached again
        // for each new view.
        viewModel.onboardedUsers.observe(viewLifecycleOwner, app.observers.ResultObserver(this, 24))

        val onboardingStage = AuthPrefs.OnboardingStep.SYNC_CONTACTS.value
        // Runs on every onViewCreated, so returning to this screen writes the stage again.
        Prefs.putString("onboarding_stage", onboardingStage)

        // Taken before launching because requireContext throws once the fragment is detached,
        // which can happen before the coroutine runs.
        val context: Context = requireContext()
        // Runs on the view model's scope, so the request can finish after this view is gone; its
        // result reaches the screen only through onboardedUsers.
        viewModel.scope.launch(CoroutineErrorHandling.loggingContext) {
            val handler = StatefulResponseHandler(viewModel.onboardedUsers) {
                viewModel.repository.apiService.getOnboardedUsers()
            }
            handler.handleResponse(context)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    fun notifyListenerSkipped() {
        if (sharingPreference != UserUtil.ContactListSharingPreference.MANDATORY) {
            (activity as? SyncContactFragmentListListener)?.onSyncSkipped()
        }
    }

    fun requestContactsPermission() {
        // Runtime permission prompts exist only from Android M; on older versions this method
        // requests nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The prompt is shown only when isStorageGranted returns true and READ_CONTACTS is not
            // yet held; otherwise the method returns silently.
            if (PermissionUtils.isStorageGranted()) {
                val hasPermission: Boolean =
                    PermissionUtils.hasPermissions(
                        requireContext(),
                        listOf(Manifest.permission.READ_CONTACTS)
                    )
                if (!hasPermission) {
                    PermissionUtils.requestPermissions(
                        this,
                        listOf(Manifest.permission.READ_CONTACTS),
                        32
                    )
                }
            }
        }
    }

    fun notifyListenerPermissionGranted() {
        (activity as? SyncContactFragmentListListener)?.onContactPermissionGranted()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Accepts this class's code 32 and also code 2; any other code goes to super unchanged.
        if (requestCode == 2 || requestCode == 32) {
            // An empty grantResults (an interrupted request) does not take the granted path.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                // WorkManager keeps the request beyond this fragment, and the worker starts only
                // once a network connection is available.
                val workManager = WorkManager.getInstance(requireContext())
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val request = OneTimeWorkRequest.Builder(ContactSyncWorker::class.java)
                    .setConstraints(constraints)
                    .addTag("contact_sync_for_recommendation")
                    .build()
                // Once the work is queued, the host is told through onSyncSkipped;
                // onContactPermissionGranted is not called on this path.
                workManager.enqueue(request)

                (activity as? SyncContactFragmentListListener)?.onSyncSkipped()
            } else {
                // On denial, OPTIONAL moves on as skipped, MANDATORY shows the settings page (refused
                // for good) or the dialog, and SYNCED or null leave the screen as it is.
                when (sharingPreference) {
                    // notifyListenerSkipped repeats the preference check, which passes here
                    // because the preference is OPTIONAL.
                    UserUtil.ContactListSharingPreference.OPTIONAL -> {
                        notifyListenerSkipped()
                    }

                    UserUtil.ContactListSharingPreference.MANDATORY -> {
                        val permissionRequester =
                            ServiceRegistry.getService(PermissionRequester::class.java)
                        // A true rationale shows the host's info screen and returns; false or a
                        // missing PermissionRequester falls through to the dialog.
                        if (permissionRequester?.shouldShowRationale(
                                this,
                                Manifest.permission.READ_CONTACTS
                            ) == true
                        ) {
                            (activity as? HomeNavHost)?.showContactSyncInfo()
                            return
                        } else {
                            // onCancel does nothing, so Cancel only closes the dialog; onAskAgain
                            // calls requestContactsPermission again, which prompts only if its
                            // storage check passes.
                            val listener = object : ContactPermissionListener {
                                override fun onCancel() {

                                }

                                override fun onAskAgain() {
                                    requestContactsPermission()
                                }
                            }
                            // Marked not cancelable below, so back and outside taps leave it open;
                            // only its two buttons dismiss it.
                            val dialog = Dialog(requireContext())
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            dialog.window?.let { WindowFlags.applyFlags(0, it) }
                            dialog.setCancelable(false)
                            dialog.setContentView(R.layout.contact_permission_denied_dialog_box)
                            // Both lookups cast findViewById results to TextView, so a missing ID
                            // in the dialog layout throws instead of returning null.
                            val askAgain =
                                dialog.findViewById<View>(R.id.contact_permission_ask_again) as TextView
                            val cancel =
                                dialog.findViewById<View>(R.id.contact_permission_cancel) as TextView
                            // The listener runs before dismiss, so a new permission request may
                            // already be pending when the dialog closes.
                            askAgain.setOnClickListener {
                                listener.onAskAgain()
                                dialog.dismiss()
                            }
                            cancel.setOnClickListener {
                                listener.onCancel()
                                dialog.dismiss()
                            }
                            dialog.show()
                        }
                    }

                    else -> {

                    }
                }
            }
        } else super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onResume() {
        super.onResume()

        // Stores the resume time in milliseconds; onPause passes it to the view event.
        lastSeenId = System.currentTimeMillis()
        // A page view is logged on every resume, not just the first.
        ZapAnalytics(requireContext())
            .trackPageView("onboarding_contact_sync_page")
    }

    override fun onPause() {
        super.onPause()

        // Each pause logs a view event carrying the last resume time, and is skipped while
        // lastSeenId is still null.
        this.lastSeenId?.let {
            ZapAnalytics(requireContext())
                .trackEventWithProperties("view_onboarding_contact_sync_page", it, null)
        }
    }
}
