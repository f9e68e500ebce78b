package app.bottomsheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sheet that only informs; app.observers.ActionClickListener 8 closes it.
 */
class InfoBottomSheet : BottomSheetDialogFragment()
