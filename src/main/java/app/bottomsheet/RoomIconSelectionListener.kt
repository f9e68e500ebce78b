/*
 * Passes the icon adapter's selection callback on to a CreateNewClubDialog by copying the chosen
 * item's active drawable into its selectedIcon.
 */
package app.bottomsheet

import app.adapters.RoomIconAdapter

class RoomIconSelectionListener(private val dialog: CreateNewClubDialog) :
        RoomIconAdapter.IconSelectionListener {
    override fun onSelectionChanged(selectionData: RoomIconAdapter.RoomIconItem) {
        val selectedIcon = selectionData.activeDrawable
        dialog.selectedIcon = selectedIcon
    }
}
