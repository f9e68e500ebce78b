/*
 * Routes a tap on a member-options button by its action code. Code 0 asks the parent
 * AudioChannelHost to change the member's audio role, and any other code opens a BlockUserSheet on
 * that host. The options sheet is dismissed either way.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.View
import roommembers.AudioChannelHost
import roommembers.BlockedUserCallback

class ActionClickListener(
    private val dialog: MemberOptionsSheet,
    private val action: Int,
): View.OnClickListener {
    override fun onClick(view: View?) {
        when(this.action){
            0 ->  {
                (dialog.parentFragment as? AudioChannelHost)?.let {
                    // The second argument is true only when publisher is explicitly false, so a
                    // null member sends an empty id and false.
                    it.changeUserAudioRole(dialog.member?.id ?: "", dialog.member?.publisher == false)
                }
                dialog.dismiss()
            }
            else -> {
                (dialog.parentFragment as? AudioChannelHost)?.let {
                    BlockUserSheet().apply {
                        this.listener = BlockedUserCallback(it)
                        arguments = Bundle().apply { putString("user_name", this@ActionClickListener.dialog.member?.firstName ?: "user") }
                    }.show(it.childFragmentManager, it.tag)
                }
                dialog.dismiss()
            }
        }
    }
}
