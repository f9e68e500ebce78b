package app.registry

/** What the screens inside the home shell ask of it (implemented by HomeActivity). */
interface HomeNavHost {
    fun showMandatoryContactSync()

    fun scheduleContactSync()

    fun showContactSyncInfo()

    fun showMarkBestieIfNeeded()

    fun setBottomNavigationVisible(isEnable: Boolean)

    fun showNotificationPermissionIfNeeded()

    fun restoreSelectedNavigationItem()

    fun showRecommendationIfNeeded()

    fun setCurrentPage(position: Int)
}
