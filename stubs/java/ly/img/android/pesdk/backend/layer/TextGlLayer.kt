// Stand-in for the photo editor library (not served): only the process-wide switches of its text
// layer that the app sets (the GL text layer itself is not part of the stand-in renderer).
package ly.img.android.pesdk.backend.layer

class TextGlLayer private constructor() {
  companion object {
    /** Whether text may use the system's emoji font. */
    @JvmField var ALLOW_SYSTEM_EMOJI = false

    /** Whether a text box grows with its text. */
    @JvmField var BOUNDING_BOX_WIDTH_AUTO_FIT = true
  }
}
