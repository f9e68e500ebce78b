package navstatus

/** A change of the navigation status; ObserverDispatch kind 23 hands it to a [NavigationStatusObserver]. */
open class NavigationStatus {
    class Changed : NavigationStatus()
}

/** Told when the navigation status changes (ObserverDispatch kind 23). */
interface NavigationStatusObserver {
    fun onNavigationStatusChange(status: NavigationStatus.Changed?)
}
