package restart

import android.content.DialogInterface
import android.app.Activity

/** The restart dialog's negative button: closes the dialog and its activity. */
class RestartCancelListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        activity.finish()
    }
}
