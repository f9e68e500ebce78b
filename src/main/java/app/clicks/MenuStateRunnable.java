/*
 * Main-thread runnable that, when run, passes the UiStateMenu state model from its stored event
 * set to the activity's onToolEntered, without any flag check.
 */
package app.clicks;

import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class MenuStateRunnable extends ThreadUtils.MainThreadRunnable {
	public final CustomPhotoEditorActivity activity;

	public final EventSetInterface esi;

	public MenuStateRunnable(CustomPhotoEditorActivity activity, EventSetInterface esi) {
		this.activity = activity;
		this.esi = esi;
	}

	@Override
	public final void run() {
		// Looked up at run time rather than at construction, so the state reflects the moment the
		// runnable executes.
		UiStateMenu state = (UiStateMenu) esi.getStateModel(UiStateMenu.class);
		activity.onToolEntered(state);
	}
}
