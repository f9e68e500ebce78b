package app.registration.ui;

public interface OnItemToggledListener {
    /**
     * Receives the item's position together with its checked state.
     */
    void onItemToggled(int position, boolean checked);

    /** The name ui.createroom.SuggestedNameClickListener (a selected field's row) calls. */
    default void onItemSelected(int position, boolean checked) { onItemToggled(position, checked); }
}
