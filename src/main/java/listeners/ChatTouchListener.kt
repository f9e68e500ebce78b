/*
 * Touch listener whose mode decides what the owner is cast to and how touches are handled. Both
 * branches return false, so the touch is never consumed and other handlers still receive it.
 */
package listeners

import android.view.MotionEvent
import android.view.View
import com.dravaro.ui.room.chat.RoomChatFragment

class ChatTouchListener(
    private val owner: Any?,
    private val mode: Int
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when (mode) {

            0 -> {
                val dialog = owner as AudioRoomDialog

                if (event!!.action == MotionEvent.ACTION_UP) {

                    // A gap between 0 and 300 ms inclusive (for example 250) keeps the
                    // touch-since-focused flag; a longer or negative gap clears it before
                    // handleTouchUp runs.
                    val delta = System.currentTimeMillis() - dialog.mTimeLastDown
                    if (delta !in 0L..300L) {
                        dialog.mIsTouchSinceFocused = false
                    }

                    dialog.handleTouchUp()
                    // After handling, the flag is set again and the timestamp is restamped, so the
                    // next up is measured from this one.
                    dialog.mIsTouchSinceFocused = true
                    dialog.mTimeLastDown = System.currentTimeMillis()
                }

                return false
            }

            else -> {
                val fragment = owner as RoomChatFragment

                when (event!!.action) {

                    MotionEvent.ACTION_DOWN -> {
                        fragment.resetTimeLastSeenNote()
                    }

                    MotionEvent.ACTION_UP -> {
                        // Calls performClick on up so the view's click handling still runs from
                        // this touch path.
                        v!!.performClick()
                    }
                }

                return false
            }
        }
    }
}
