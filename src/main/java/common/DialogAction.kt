package common

import android.app.Dialog

/** The CTA of a plain message dialog (ObserverDispatcher 20, no account found): it closes the dialog. */
class DialogAction {
    fun onCta(dialog: Dialog) = dialog.dismiss()
}
