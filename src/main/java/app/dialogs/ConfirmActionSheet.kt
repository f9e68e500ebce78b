package app.dialogs

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sheet asking to confirm an action; app.observers.ActionClickListener 12 tells [listener] and
 * closes it.
 */
class ConfirmActionSheet : BottomSheetDialogFragment() {

    interface Listener {
        fun onConfirmed()
    }

    var listener: Listener? = null
}
