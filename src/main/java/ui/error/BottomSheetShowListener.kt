/*
 * When a bottom sheet dialog appears, this sets its peek height to 90% of the display height, asks
 * the sheet's grandparent to lay out again, and makes the sheet skip its collapsed state.
 */
package ui.error

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.R

class BottomSheetShowListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        val style = ErrorDialogFragment.DEFAULT_STYLE
        // Only a BottomSheetDialog is accepted; any other dialog type fails this cast.
        val dialog = di as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet == null) {
            return
        }

        val metrics = bottomSheet.resources.displayMetrics
        // For example, a 2000-pixel-tall display gives a peek height of 1800.
        dialog.behavior.peekHeight = (metrics.heightPixels * 0.9).toInt()

        val parent = bottomSheet.parent
        parent.parent.requestLayout()

        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.skipCollapsed = true
    }
}
