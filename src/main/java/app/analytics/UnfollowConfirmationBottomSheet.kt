package app.analytics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import app.clicks.ActionClickListener
import app.club.nav.ClubUnfollowListener
import app.inappnotifications.FollowRequestFragmentActions.FollowRequestUnfollowListener
import app.inappnotifications.InAppNotificationsActions.InAppUnfollowListener
import com.bumptech.glide.Glide
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.inAppNotifications.FollowRequestFragment
import com.dravaro.ui.inAppNotifications.InAppNotificationsFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

/**
 * Asks before unfollowing a private profile; confirming hands the profile to the tracker. The
 * profile is kept in the arguments; a sheet the framework re-creates has no tracker, so it hands
 * the profile to the listener of the screen it is shown on, as that screen's own call does.
 */
class UnfollowConfirmationBottomSheet() : BottomSheetDialogFragment() {

    constructor(profileId: String, thumbnail: String, tracker: EventTracker) : this() {
        arguments = bundleOf("profileId" to profileId, "thumbnail" to thumbnail)
        eventTracker = tracker
    }

    private val profileId: String get() = requireArguments().getString("profileId")!!
    private val thumbnail: String get() = requireArguments().getString("thumbnail")!!
    private var eventTracker: EventTracker? = null
    private val tracker: EventTracker
        get() = eventTracker ?: when (val parent = requireParentFragment()) {
            is ClubDetailsFragment -> ClubUnfollowListener(parent)
            is InAppNotificationsFragment -> InAppUnfollowListener(parent)
            else -> FollowRequestUnfollowListener(parent as FollowRequestFragment)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottomsheet_unfollow_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(view).load(thumbnail).into(view.findViewById<ImageView>(R.id.unfollow_thumbnail))
        view.findViewById<View>(R.id.unfollow_cancel).setOnClickListener(ActionClickListener(this, 16))
        view.findViewById<View>(R.id.unfollow_confirm).setOnClickListener {
            tracker.trackEvent(profileId, thumbnail)
            dismiss()
        }
    }
}
