/*
 * Click listener that does nothing when invoked, whatever view it is attached to.
 */
package ui.createroom;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {}
}
