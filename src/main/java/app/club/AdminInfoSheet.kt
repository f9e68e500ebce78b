package app.club

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The sheet AdminInfoFragment's info button opens on the activity (listeners3.ClickDispatcher 0xf). */
class AdminInfoSheet : BottomSheetDialogFragment()
