/*
 * Shows the notification-permission page inside the home activity. It inflates the layout, checks
 * that its required views exist and wraps them in a binding, then handles the tap listener and the
 * permission result. While the page is up, it saves the window's soft input mode and sets it to
 * adjust nothing. It restores that mode just before asking HomeActivity to show the zap
 * introduction. A result for request code 34 is reported to analytics as allow or deny, tagged
 * with the primary club and user id, before the same hand-off.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.binding.SimpleItemBinding
import app.permissions.PermissionRequester
import app.registry.ServiceRegistry
import analytics.PermissionUtils
import db.ViewFinder
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.auth.util.AuthPrefsUtil
import org.json.JSONObject

class PermissionFragment : Fragment() {
    /**
     * Set in onCreateView from the root and two of the checked views; it is null before then.
     */
    var binding: SimpleItemBinding? = null
    // Home's soft input mode before this page, put back as the page leads on (setSoftInputMode(0) changes nothing).
    private var homeSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so no layout params come from a container.
        val rootView = inflater.inflate(R.layout.fragment_pn_permission, null, false)

        val lableText: AppCompatTextView? =
            ViewFinder.findChildView(R.id.pn_sub_title, rootView)
        val titleText: AppCompatTextView? =
            ViewFinder.findChildView(R.id.pn_title, rootView)
        val titleIconImage: AppCompatImageView? =
            ViewFinder.findChildView(R.id.pn_title_iv, rootView)
        val iconImage: ImageView? =
            ViewFinder.findChildView(R.id.permission_background, rootView)
        val tvContinueButton: AppCompatTextView? =
            ViewFinder.findChildView(R.id.continue_button, rootView)

        // Each required view that is missing throws with its resource name, so a layout that lacks
        // one fails when the view is created.
        if (tvContinueButton == null) {
            val missingId = rootView.resources.getResourceName(R.id.continue_button)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        if (iconImage == null) {
            val missingId = rootView.resources.getResourceName(R.id.permission_background)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        if (lableText == null) {
            val missingId = rootView.resources.getResourceName(R.id.pn_sub_title)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        if (titleText == null) {
            val missingId = rootView.resources.getResourceName(R.id.pn_title)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        if (titleIconImage == null) {
            val missingId = rootView.resources.getResourceName(R.id.pn_title_iv)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        binding = SimpleItemBinding(
            rootView as ConstraintLayout,
            tvContinueButton,
            iconImage
        )
        return rootView
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 34 is handled; results for any other code are ignored.
        if (requestCode == 34) {
            val context = requireContext()
            val property: MutableList<Property> = ArrayList()
            val propertyJson = JSONObject()
            property.add(Property("profile", AuthPrefsUtil.getPrimaryClub()))
            property.add(Property("user", AuthPrefsUtil.getUserId()))
            propertyJson.put("profile_id", AuthPrefsUtil.getPrimaryClub())
            propertyJson.put("user_id", AuthPrefsUtil.getUserId())
            val permissionRequester = ServiceRegistry.getService(PermissionRequester::class.java)
            // Allow or deny is decided by checking the permission at this moment, not by reading
            // grantResults. If no PermissionRequester is registered, the comparison with true
            // fails and the deny branch runs.
            if (permissionRequester?.hasPermissions(
                    requireContext(),
                    PermissionUtils.permissionList("android.permission.POST_NOTIFICATIONS")
                ) == true
            ) {
                // Each event name goes to two trackers: a JSON payload with profile_id and
                // user_id, and a Property list with profile and user.
                AnalyticsApiImpl.trackMixpanel(
                    "permission_pn_allow",
                    propertyJson
                )
                AnalyticsApiImpl.trackWithProperties(
                    context,
                    "permission_pn_allow",
                    property
                )
            } else {
                AnalyticsApiImpl.trackMixpanel(
                    "permission_pn_deny",
                    propertyJson
                )
                AnalyticsApiImpl.trackWithProperties(
                    context,
                    "permission_pn_deny",
                    property
                )
            }
            // The saved mode is written back through the attributes assignment, which applies it
            // to the window before the hand-off.
            binding?.iconImage?.visibility = View.GONE
            activity?.window?.let { it.attributes = it.attributes.apply { softInputMode = homeSoftInputMode } }
            (activity as HomeActivity).showZapIntroduction()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This changes the activity's window while the page shows; the page puts Home's mode back as it leads on.
        homeSoftInputMode = activity?.window?.attributes?.softInputMode ?: homeSoftInputMode
        // The current mode must be read before this call replaces it; if the activity or window is
        // null, the unspecified default is kept.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // On tap, if checkForNotificationsPermission returns true, the saved mode is restored and
        // HomeActivity moves on; otherwise only the background image is hidden.
        binding?.labelText?.setOnClickListener {
            if (PermissionUtils.checkForNotificationsPermission(this)) {
                activity?.window?.let { it.attributes = it.attributes.apply { softInputMode = homeSoftInputMode } }
                (activity as HomeActivity).showZapIntroduction()
            } else {
                binding?.iconImage?.visibility = View.GONE
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
