package app.notice

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sheet showing a notice; app.observers.ActionClickListener 26 closes it.
 */
class NoticeBottomSheet : BottomSheetDialogFragment()
