/*
 * A dialog that lists club actions beside the club's name, member count and round thumbnail, and
 * hides the rows the user's permissions do not allow. Its three inputs live in the fragment
 * arguments and are read back through getters, which throw until those arguments are set.
 * onViewCreated places the window at the top end, fills the views, and attaches one click listener
 * per row. Each listener holds this sheet and an integer type that picks the action inside the
 * listener.
 */
package app.club.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.clicks.ClickDispatcher2
import app.listeners3.ClickDispatcher as ActionClickDispatcher
import app.observers.ActionClickListener
import app.tagging.ClickDispatcher
import app.ui.support.WindowFlags
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.Glide
import com.dravaro.network.data.clubdetail.ClubDetails
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R

class ClubDetailsOptionsSheet() : DialogFragment() {

    /**
     * The values go in the arguments, so a sheet the framework re-creates through the no-argument
     * constructor still has them.
     */
    constructor(clubDetails: ClubDetails, memberCount: Int, showExpandIcon: Boolean) : this() {
        arguments = bundleOf("clubDetails" to clubDetails, "memberCount" to memberCount, "showExpandIcon" to showExpandIcon)
    }

    /**
     * The non-null assertion throws when the arguments hold no ClubDetails under this key, for
     * example in a sheet made with the no-argument constructor and never given arguments.
     */
    val clubDetails: ClubDetails get() = requireArguments().getParcelable("clubDetails")!!
    val memberCount: Int get() = requireArguments().getInt("memberCount")
    val showExpandIcon: Boolean get() = requireArguments().getBoolean("showExpandIcon")

    companion object {
        const val DEFAULT_STYLE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_club_details_options, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog and its window are null when the fragment is not shown as a dialog, so the
        // window setup is skipped instead of failing.
        dialog?.window?.let {
            WindowFlags.applyFlags(DEFAULT_STYLE, it)
        }

        dialog?.window?.apply {
            setGravity(Gravity.TOP or Gravity.END)

            val layoutParams = attributes
            attributes = layoutParams

        }
        // The count is turned into a string and passed as the argument of the club_members format
        // string.
        requireView().findViewById<TextView>(R.id.club_members).text = getString(R.string.club_members, memberCount.toString())
        // find returns the matching permission or null, and the run block acts only on null. So
        // when "fetchMember_club" is absent, both the members row and the audit row are hidden,
        // because they depend on this one permission.
        clubDetails.permissions.find { it == "fetchMember_club" }?.let { it }
            ?: run {
                requireView().findViewById<ImageView>(R.id.members_icon).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.club_members).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.audit_club).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.audit_icon).visibility = View.GONE

            }
        clubDetails.permissions.apply {
            // Without edit permission the delete and edit rows are hidden together, but their
            // click listeners are still attached further down.
            if (!AudioRoomCommonUtils.hasEditClubPermission(this)) {
                requireView().findViewById<TextView>(R.id.delete_club).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.delete_icon).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.edit_club).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.edit_icon).visibility = View.GONE
            }
        }

        // Glide loads the thumbnail asynchronously and applies the circle crop first, then
        // 76-pixel rounded corners.
        Glide.with(requireContext())
            .load(clubDetails.thumbnailUrl).transform(CircleCrop(), RoundedCorners(76))
            .into(requireView().findViewById<ImageView>(R.id.club_icon))

        requireView().findViewById<TextView>(R.id.clubName).text = clubDetails.name
        // The handler that opens the profile sheet is attached only when the expand icon is shown,
        // so the row can be visible without reacting to clicks.
        if (showExpandIcon) {
            requireView().findViewById<ImageView>(R.id.expand_icon_club).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.club_info).setOnClickListener(ClubMenuClickListener(this, 0))

        }
        // This runs after the expand-icon branch and depends only on ownership, so a non-owner
        // never sees club_info even when showExpandIcon is true.
        requireView().findViewById<ConstraintLayout>(R.id.club_info).visibility = if (clubDetails.owner) View.VISIBLE else View.GONE

        // Type 0 and type 1 mean different things in each listener class. Delete (0) and report
        // (1) share ClubBottomSheetClickListener, while profile (0) and audit log (1) share
        // ClubMenuClickListener.
        requireView().findViewById<TextView>(R.id.delete_club).setOnClickListener(ClubBottomSheetClickListener(this, 0))
        requireView().findViewById<TextView>(R.id.share_club).setOnClickListener(ClickDispatcher(this, 16))
        requireView().findViewById<TextView>(R.id.setting).setOnClickListener(ClickDispatcher2(this, 14))
        requireView().findViewById<TextView>(R.id.edit_club).setOnClickListener(ActionClickDispatcher(this, 14))
        requireView().findViewById<TextView>(R.id.club_members).setOnClickListener(ActionClickListener(this, 15))
        requireView().findViewById<TextView>(R.id.audit_club).setOnClickListener(ClubMenuClickListener(this, 1))
        requireView().findViewById<TextView>(R.id.report_club).setOnClickListener(ClubBottomSheetClickListener(this, 1))
    }



}
