/*
 * Single-method contract for objects that can be told to refresh.
 */
package app.ui.fragments;

public interface Refreshable {
    void refresh();
}
