// Stand-in for the photo editor library (not served): the base of a tool panel, as far as the
// editor's menu state uses it.
package ly.img.android.pesdk.ui.panels

open class AbstractToolPanel {
  open val isCancelable: Boolean get() = true
  open val isAcceptable: Boolean get() = true
  open var isAttached: Boolean = false
}
