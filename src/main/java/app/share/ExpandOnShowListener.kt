/*
 * When a bottom sheet dialog appears, this sets its peek height to the full display height in
 * pixels and turns off the collapsed state. The result is that the sheet opens at full height.
 */
package app.share

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.karumi.dexter.R

class ExpandOnShowListener : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // The listener must be attached only to a BottomSheetDialog; any other dialog makes this
        // cast throw.
        val dialog = dialogInterface as BottomSheetDialog
        val bottomSheet: View? = dialog.findViewById(
            R.id.design_bottom_sheet
        )
        val metrics = bottomSheet?.getResources()?.displayMetrics
        val windowHeight = metrics?.heightPixels
        // For example, a display 2400 pixels tall gets a peek height of 2400, the whole screen.
        if (windowHeight != null) dialog.behavior.peekHeight = windowHeight

        bottomSheet?.parent?.parent?.requestLayout()
        val bottomSheetBehavior : BottomSheetBehavior<View>? = bottomSheet?.let { BottomSheetBehavior.from(it) }
        bottomSheetBehavior?.skipCollapsed = true
        // If the sheet is dragged to half-expanded, it still covers 90% of its parent.
        bottomSheetBehavior?.halfExpandedRatio = 0.9f
    }
}
