/*
 * Shows a bottom sheet with a fixed details layout, already expanded and styled by the theme set
 * in onCreate. Tapping its give-access button dismisses it.
 */
package stream.setup.channels

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.veldafen.android.R

class DetailsPermissionSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * Used as the style argument of setStyle, where 0 means the normal dialog style and only
         * the theme differs.
         */
        const val DEFAULT_STYLE_FLAG = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before onCreateDialog, which reads the theme property set by this call to
        // build the dialog.
        setStyle(DEFAULT_STYLE_FLAG, R.style.BottomSheetDialog)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // Opening in the expanded state shows the full content instead of a peeked part.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return bottomSheetDialog
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_details_permission, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click only dismisses the sheet, and no other action runs here.
        view.findViewById<View>(R.id.give_access_btn).setOnClickListener {
            dismiss()
        }
    }
}
