package stream

import android.content.Context
import overlay.OverlayState

/** The overlay state StreamService builds for its OverlayController, under the name it calls. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun CollegeViewModel(service: Context) = OverlayState()
