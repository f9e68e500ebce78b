/*
 * Routes taps on the suggestion grid back into the fragment. A default suggestion copies its title
 * and icon into the shared fields, and a custom one clears both. Either case then opens the title
 * input, and any other type does nothing.
 */
package ui.createroom

import com.dravaro.ui.bottomSheetDialog.createRoom.SuggestedRoomNames

internal class RoomNameClickHandler (private val parent: CreateNewRoomDialogFragment) : SuggestedRoomNamesAdapter.SuggestedNameSelectedListener {
    override fun onSuggestedNameSelected(selected: SuggestedRoomNames) {
        if (selected.type == StyleVariant.DEFAULT.value) {
            parent.roomTitle.setLength(0)
            parent.roomTitle.append(selected.room_title_text)
            parent.roomIcon = selected.room_icon

            parent.showRoomTitleInput()
        } else if (selected.type == StyleVariant.CUSTOM.value) {
            parent.roomTitle.setLength(0)
            parent.roomIcon = null
            parent.showRoomTitleInput()
        }
    }
}
