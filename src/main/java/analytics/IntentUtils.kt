package analytics

import android.app.Activity
import android.content.Intent
import android.net.Uri
import gg.veldafen.streamer.ui.user.EmailParam

/** Hands the profile's mail and link rows to the apps that handle them. */
object IntentUtils {
    fun sendEmail(activity: Activity, param: EmailParam) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + param.address))
            .putExtra(Intent.EXTRA_SUBJECT, param.subject)
            .putExtra(Intent.EXTRA_TEXT, param.body)
        activity.startActivity(Intent.createChooser(intent, param.subject))
    }

    fun openUrl(activity: Activity, uri: Uri) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
