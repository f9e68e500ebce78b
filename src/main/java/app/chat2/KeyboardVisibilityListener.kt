/*
 * Decides on each global layout pass whether the soft keyboard is showing, by comparing the
 * visible window frame with the decor view height, and reports the result to the chat fragment.
 */
package app.chat2

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.chat.RoomChatFragment.InputState

class KeyboardVisibilityListener(
    val fragment: RoomChatFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val r = Rect()
        if (fragment.isVisible) {
            fragment.activity?.apply {
                val decorView = window.decorView

                decorView.getWindowVisibleDisplayFrame(r)

                val decorHeight = decorView.height

                // The keyboard counts as open once it hides more than about 14% of the window
                val highDiff = decorHeight - r.bottom > decorHeight * 0.1399
                // For example, height 2000 and frame bottom 1600 give 400 > 279.8, so
                // KEYBOARD_OPEN; a hidden fragment or a missing activity reports nothing.
                fragment.setInputState(if (highDiff) InputState.KEYBOARD_OPEN else InputState.KEYBOARD_CLOSED, null)
            }
        }
    }
}
