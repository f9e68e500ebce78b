/*
 * Content observer that answers every change notification, whatever its selfChange flag, by
 * calling invoke on the b member of its stored trigger.
 */
package app.listeners3;

import android.database.ContentObserver;
import android.os.Handler;

import com.esafirm.imagepicker.features.ContentObserverTrigger;

public final class PickerChangeObserver extends ContentObserver {
	public final ContentObserverTrigger trigger;

	public PickerChangeObserver(ContentObserverTrigger trigger, Handler handler) {
		super(handler);
		this.trigger = trigger;
	}

	@Override
	public final void onChange(boolean z) {
		this.trigger.b.invoke();
	}
}
