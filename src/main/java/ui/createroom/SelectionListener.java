/*
 * Forwards a club chosen in ClubListAdapter to CreateNewRoomDialogFragment by storing its id as
 * the dialog's selected club.
 */
package ui.createroom;

public final class SelectionListener implements ClubListAdapter.ClubListItemSelectedListener {

    public final CreateNewRoomDialogFragment dialog;

    public SelectionListener(CreateNewRoomDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClubSelected(ClubSelected clubSelected) {
        // A null selection is forwarded as a null id rather than throwing.
        String selectedClubId = clubSelected != null ? clubSelected.get_id() : null;
        dialog.setSelectedClubId(selectedClubId);
    }
}
