/*
 * Three selection states an item can be in: highlighted, selected or unselected.
 */
package ui.createroom;

public enum SelectionState {
    HIGHLIGHTED,
    SELECTED,
    UNSELECTED
}
