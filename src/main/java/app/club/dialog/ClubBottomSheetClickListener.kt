/*
 * Handles the delete and report actions of the club options sheet. Type 0 opens a delete-room
 * sheet, and any other type opens a ReportSheet whose listener is a ClubInfoDialogCallback; both
 * are hosted by the sheet's parent ClubDetailsFragment. The options sheet is dismissed in every
 * case, even when the parent is not a ClubDetailsFragment and nothing else opens.
 */
package app.club.dialog

import android.view.View
import app.clicks2.DeleteRoomBottomSheet
import app.club.nav.ClubInfoDialogCallback
import com.dravaro.ui.club.ClubDetailsFragment
import ui.ReportSheet

class ClubBottomSheetClickListener(private val sheet: ClubDetailsOptionsSheet, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val parentFragment = sheet.parentFragment
                if (parentFragment is ClubDetailsFragment) {
                    // The new sheet goes on the parent's child fragment manager, not on the
                    // options sheet, so dismissing the options sheet just below does not remove
                    // it.
                    DeleteRoomBottomSheet(false).show(parentFragment.childFragmentManager, "delete_room_bottom_sheet")

                }
                sheet.dismiss()
            }

            else -> {
                val parentFragment = sheet.parentFragment

                if (parentFragment is ClubDetailsFragment) {
                    val clubClickListener = ClubInfoDialogCallback(parentFragment)

                            val reportBottomSheet = ReportSheet().apply {
                                listener = clubClickListener
                            }
                            reportBottomSheet.show(parentFragment.childFragmentManager, parentFragment.tag)

                }
                sheet.dismiss()

            }
        }

    }
}
