package app.registration.ui;

public interface OnItemToggledListener {
    /**
     * Receives the item's position together with its checked state.
     */
    void onItemToggled(int position, boolean checked);
}
