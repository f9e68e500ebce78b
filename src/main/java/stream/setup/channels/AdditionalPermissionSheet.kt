/*
 * Shows a bottom sheet that inflates a fixed description layout, opens already expanded, and
 * closes itself when its give-access button is tapped. The style is set in onCreate so that
 * onCreateDialog can build the dialog with the theme chosen there.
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

class AdditionalPermissionSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * Passed as the style argument of setStyle, where 0 keeps the normal dialog style, so only
         * the theme passed with it changes the look.
         */
        const val DEFAULT_STYLE_FLAG = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run in onCreate, before onCreateDialog, because the dialog below is built
        // from the theme property that this call sets.
        setStyle(DEFAULT_STYLE_FLAG, R.style.BottomSheetDialog)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // Starting expanded shows the whole sheet at once instead of a partly peeked sheet.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return bottomSheetDialog
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_additional_permission_description, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This button only closes the sheet, and nothing else happens on the tap in this class.
        view.findViewById<View>(R.id.give_access_btn).setOnClickListener {
            dismiss()
        }
    }
}
