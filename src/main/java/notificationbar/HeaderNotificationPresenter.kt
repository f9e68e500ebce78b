package notificationbar

import android.view.View

/** Shows a view as the in-app header notification; registered in app.registry.ServiceRegistry. */
interface HeaderNotificationPresenter {
    fun show(view: View?)
}
