/*
 * Adjusts a BottomSheetDialog at the moment it is shown. Kind 0 opens the sheet fully expanded,
 * and any other kind sets the peek height and the half-expanded ratio to 60 percent of the screen
 * height. The shown dialog must be a BottomSheetDialog, or the casts throw.
 */
package app.bottomsheet

import android.content.DialogInterface
import android.util.DisplayMetrics
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.karumi.dexter.R

class SheetShowListener(private val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        when (kind) {
            0 -> {
                val bottomSheet = (dialogInterface as BottomSheetDialog)
                    .findViewById<View>(R.id.design_bottom_sheet)
                // If the standard sheet container view is not found, nothing changes.
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // With skipCollapsed set, dragging down hides the sheet instead of stopping at
                    // the peek height.
                    behavior.skipCollapsed = true
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            else -> {
                val bottomSheetDialog = dialogInterface as BottomSheetDialog
                val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    // limit the sheet to 60% of the screen height
                    val displayMetrics: DisplayMetrics = bottomSheet.resources.displayMetrics
                    // For example, a display 2000 pixels tall gives a peek height of 1200 pixels.
                    bottomSheetDialog.behavior.peekHeight = (displayMetrics.heightPixels * 0.6).toInt()
                    // Lays out the sheet's container again so the new peek height applies while
                    // the dialog is already on screen.
                    bottomSheet.parent.parent.requestLayout()
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.skipCollapsed = true
                    behavior.halfExpandedRatio = 0.6f
                }
            }
        }
    }
}
