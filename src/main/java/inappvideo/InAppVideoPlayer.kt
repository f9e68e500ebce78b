package inappvideo

/** A service (looked up in the ServiceRegistry) that plays a notification's in-app video when one is due. */
interface InAppVideoPlayer {
    fun playNotificationInAppVideoIfRequired()
}
