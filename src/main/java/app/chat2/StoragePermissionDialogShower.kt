/*
 * Shows the storage permission explanation dialog for the given permissions, and works as a
 * (List<String>) -> Unit callback.
 */
package app.chat2

import app.streamer.core.PermissionDialogFragment
import com.dravaro.ui.room.chat.RoomChatFragment

internal class StoragePermissionDialogShower(private val chatFragment: RoomChatFragment) :
    (List<String>) -> Unit {
    override fun invoke(permissions: List<String>) {
        val message =
            "Require Read External Storage permission to let you select thumbnail image from your phone"
        val dialogFragment = PermissionDialogFragment.Factory.newInstance(
            message,
            permissions as MutableList<String>
        )
        // The chat fragment must be nested two fragments deep, or requireParentFragment throws
        // IllegalStateException.
        dialogFragment.show(chatFragment.requireParentFragment().requireParentFragment().childFragmentManager, "Permission Dialog")
    }
}
