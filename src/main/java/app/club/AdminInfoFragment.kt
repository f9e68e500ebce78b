package app.club

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The sheet shown on the club screen when the user is made an admin of the club. */
class AdminInfoFragment : BottomSheetDialogFragment()
