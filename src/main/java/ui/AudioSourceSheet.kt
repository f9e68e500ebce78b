package ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sheet for choosing the audio source; app.clicks.ClickDispatcher2's last case closes it.
 */
class AudioSourceSheet : BottomSheetDialogFragment()
