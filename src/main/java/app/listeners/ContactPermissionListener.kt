package app.listeners

/** The choices of the contacts-permission-denied dialog. */
interface ContactPermissionListener {
    fun onCancel()

    fun onAskAgain()
}
