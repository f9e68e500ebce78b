/*
 * Watches the URL field of a CustomLinkBottomSheet and stores its text in the sheet's
 * customLinkUrl. When the character at the edit start is a space, it removes all spaces and writes
 * the cleaned text back, with the cursor at the end. Each change then re-checks the sheet's add
 * button.
 */
package app.observers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputEditText
import gg.veldafen.android.R

class UrlTextWatcher(val owner: CustomLinkBottomSheet) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try{
            // If start is at the end, as after deleting the last character, get throws and the
            // catch stores the text as it is.
            val fixToCharAt: String = s?.get(start)?.toString() ?: " "
            // A typed space is stripped from the URL and the cursor moved to the end
            if (fixToCharAt == " ") {
                owner.customLinkUrl = s?.toString()?.replace(" ", "")
                (owner.findCachedView(R.id.field_url_value)!! as TextInputEditText).setText(
                    owner.customLinkUrl
                )

                (owner.findCachedView(R.id.field_url_value)!! as EditText).setSelection(
                    owner.customLinkUrl?.length ?: 0
                )
            } else {
                owner.customLinkUrl = s.toString()
            }
        } catch (ex: Exception) {
            owner.customLinkUrl = s.toString()
        }


        CustomLinkBottomSheet.updateAddButtonState(owner)
    }

    override fun afterTextChanged(s: Editable?) {
    }

}
