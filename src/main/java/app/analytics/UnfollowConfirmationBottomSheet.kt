package app.analytics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.clicks.ActionClickListener
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

/** Asks before unfollowing a private profile; confirming hands the profile to the tracker. */
class UnfollowConfirmationBottomSheet(
    private val profileId: String,
    private val thumbnail: String,
    private val tracker: EventTracker,
) : BottomSheetDialogFragment() {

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
