/*
 * Handles the three choices of a remove/edit option sheet for one face item of the AI cover
 * creator activity. Remove clears the item's selection and then calls updateSubmitState. Edit
 * clears the selection and calls openAddPickFriend with no phone number. Cancel calls
 * openAddPickFriend with the phone number of the uploaded face whose index matches the item's.
 */
package app.clicks;

import com.example.turnip_media_creator.data.FaceItem;
import com.example.turnip_media_creator.data.FaceUploadData;
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity;

import java.util.Iterator;

import app.observers.SelectRemoveOptionSheet;
import kotlin.Pair;

public final class FaceSelectionCallback implements SelectRemoveOptionSheet.Listener {
	public final AICoverCreatorActivity activity;

	public final FaceItem item;

	public FaceSelectionCallback(AICoverCreatorActivity activity, FaceItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onRemove() {
		AICoverCreatorActivity.clearFaceSelection(activity, item);
		activity.updateSubmitState();
	}

	@Override
	public final void onCancel() {
		AICoverCreatorActivity activity = this.activity;

		// Linear scan of the uploadedFaces pairs; the first pair whose FaceUploadData index equals
		// the item's index wins, so later duplicates are ignored.
		Iterator iterator = activity.uploadedFaces.iterator();
		Pair entry   = null;
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			Pair pair = (Pair) iterator.next();
			FaceUploadData faceUploadData = (FaceUploadData) pair.getFirst();
			boolean z;
			if (faceUploadData.getIndex() == item.getIndex()) {
				z = true ;
			} else {
				z = false ;
			}
			if (z) {
				entry = pair;
				break;
			}
		}

		FaceUploadData uploadData = null;
		if (entry != null) {
			uploadData = (FaceUploadData) entry.getFirst();
		}
		// Stays null when no pair matched, and openAddPickFriend then gets null just as onEdit
		// passes it. Example: item index 2 with uploads at indexes 0 and 1 gives null.
		String phoneNumber = null;
		if (uploadData != null) {
			phoneNumber = uploadData.getPhoneNumber();
		}
		activity.openAddPickFriend(item, phoneNumber);
	}

	@Override
	public final void onEdit() {
		AICoverCreatorActivity activity = this.activity;
		// The selection is cleared before opening, whereas onCancel leaves it in place.
		AICoverCreatorActivity.clearFaceSelection(activity, item);
		activity.openAddPickFriend(item, null);
	}
}
