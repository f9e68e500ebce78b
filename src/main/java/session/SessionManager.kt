package session

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/** Opens an account-linking page (the OAuth URL it is given) in the browser, from a fragment. */
class SessionManager {

    fun launch(fragment: Fragment, url: String) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    companion object {
        /** The one instance, created by the first screen that needs it. */
        var instance: SessionManager? = null
    }
}
