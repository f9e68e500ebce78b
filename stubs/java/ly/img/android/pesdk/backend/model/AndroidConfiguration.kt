// Stand-in for the photo editor library (not served): options of its Android integration.
package ly.img.android.pesdk.backend.model

/** Options of the editor's Android integration. */
object AndroidConfiguration {
  /** Whether the export asks for the notification permission first; the stand-in export posts none. */
  @JvmField var askNotificationPermission = false
}
