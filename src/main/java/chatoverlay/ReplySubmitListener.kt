/*
 * Sends the reply via ChatReplyView.sendReply on the keyboard's Done action or on IME_NULL.
 */
package chatoverlay

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class ReplySubmitListener(val replyView: ChatReplyView) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_NULL, EditorInfo.IME_ACTION_DONE -> {
                replyView.sendReply()
            }
        }
        // Returns true for every action, so the field consumes all of them, including ones that
        // send nothing.
        return true
    }

}
