package app.observers

import android.text.Editable
import android.text.TextWatcher

/** Re-checks the add button of the link sheet whenever the custom text changes. */
class CustomTextWatcher(val owner: CustomLinkBottomSheet) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        CustomLinkBottomSheet.updateAddButtonState(owner)
    }
}
