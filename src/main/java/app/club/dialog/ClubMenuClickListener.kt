/*
 * Handles the profile and audit-log actions of the club options sheet. Type 0 shows a
 * ClubProfileSheet for the club id of the parent ClubDetailsFragment, and any other type navigates
 * to the audit log with that id and isClub set to true. The options sheet is dismissed in every
 * case.
 */
package app.club.dialog

import android.view.View
import app.club.sheets.ClubProfileSheet
import com.dravaro.ui.club.ClubDetailsFragment
import gg.veldafen.android.R
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController

class ClubMenuClickListener(private val sheet: ClubDetailsOptionsSheet, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val parentFragment = sheet.parentFragment
                if (parentFragment is ClubDetailsFragment) {
                    ClubProfileSheet(parentFragment.clubDetails?._id)
                        .show(parentFragment.childFragmentManager, ClubProfileSheet::class.simpleName)

                }
                sheet.dismiss()
            }

            else -> {
                val parentFragment = sheet.parentFragment

                if (parentFragment is ClubDetailsFragment) {
                    // With no club details or no id, the navigation is skipped, whereas the
                    // profile sheet above still opens with a null id.
                    parentFragment.clubDetails?._id?.let {
                        parentFragment.findNavController().navigate(R.id.auditLogFragment,
                            bundleOf("id" to it, "isClub" to true))
                    }
                }
                sheet.dismiss()

            }
        }

    }
}
