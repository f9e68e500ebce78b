package inappnotifications

import androidx.fragment.app.Fragment

/** The in-app notification service (looked up in the ServiceRegistry): the header and floating views home shows. */
interface InAppNotificationModule {
    fun createHeaderFragment(): Fragment?

    fun createFloatingFragment(): Fragment?
}
