package app.listeners3

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Permission prompt sheet whose settings button (ClickDispatcher 0x0) opens the profile screen from target and dismisses. */
class AppSettingsFragment : BottomSheetDialogFragment() {
    var target: Fragment? = null
}
