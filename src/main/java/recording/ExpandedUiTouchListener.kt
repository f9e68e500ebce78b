package recording

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import app.audio.RecordingControls

/** Touches on the recorder panel's own background are consumed there, so the panel stays open. */
class ExpandedUiTouchListener(val controls: RecordingControls) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = true
}
