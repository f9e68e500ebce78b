/*
 * Forces a bottom sheet dialog fully open when it is shown: the sheet view's behavior is set to
 * skip the collapsed state and then moved to expanded.
 */
package app.polls

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.karumi.dexter.R

class BottomSheetShowListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        val bottomSheetDialog = di as BottomSheetDialog
        val topSheetInternal =
            bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) ?: return
        val bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(topSheetInternal)
        bottomSheetBehavior.setSkipCollapsed(true)
        val bs = BottomSheetBehavior.from(topSheetInternal)
        bs.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
