/*
 * Picker screen callbacks: cancel, finish, return an Intent result, set title.
 */
package app.listeners3;

import android.content.Intent;

public interface PickerView {
	void cancel();

	void finish();

	void returnResult(Intent intent);

	void setTitle(String str);
}
