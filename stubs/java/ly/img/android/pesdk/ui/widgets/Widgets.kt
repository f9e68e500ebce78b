// Stand-in for the photo editor library (not served): the plain widgets its activity and buttons
// use (root view, image view, popups).
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ly.img.android.pesdk.backend.decoder.ImageSource

/** The editor's root layout. */
open class EditorRootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle)

/** An image view that shows an [ImageSource]. */
open class ImageSourceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ImageView(context, attrs, defStyle) {
  var imageSource: ImageSource? = null
    private set

  open fun setImageSource(source: ImageSource?) {
    imageSource = source
    when {
      source == null -> setImageDrawable(null)
      source.resourceId != 0 -> setImageResource(source.resourceId)
      else -> setImageBitmap(source.bitmap)
    }
  }
}

/** A popup over the editor with a title, a text and one or two buttons; the listener gets true for the first. */
abstract class PopupView(context: Context) : FrameLayout(context) {
  private var listener: ((Boolean) -> Unit)? = null

  init { tag = POPUP_TAG }

  protected fun showIn(root: View, title: String?, text: String?, ok: String, cancel: String?) {
    val box = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      setBackgroundColor(0xFFFFFFFF.toInt())
      gravity = Gravity.CENTER
    }
    title?.let { box.addView(TextView(context).apply { this.text = it; id = android.R.id.title; setTextColor(0xFF000000.toInt()) }) }
    text?.let { box.addView(TextView(context).apply { this.text = it; id = android.R.id.message; setTextColor(0xFF000000.toInt()) }) }
    box.addView(Button(context).apply { this.text = ok; id = android.R.id.button1; setOnClickListener { a(this@PopupView) } })
    cancel?.let { box.addView(Button(context).apply { this.text = it; id = android.R.id.button2; setOnClickListener { b(this@PopupView) } }) }
    addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    setBackgroundColor(0x99000000.toInt())
    isClickable = true
    (root as? ViewGroup ?: root.rootView as ViewGroup).addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
  }

  protected fun setListenerInternal(listener: (Boolean) -> Unit) { this.listener = listener }

  fun dismiss(choice: Boolean) {
    (parent as? ViewGroup)?.removeView(this)
    listener?.invoke(choice)
  }

  internal companion object {
    private const val POPUP_TAG = "imgly_popup"

    fun a(popup: PopupView) = popup.dismiss(true)
    fun b(popup: PopupView) = popup.dismiss(false)

    /** Closes a shown popup as if cancelled; false when none is shown. */
    fun closeShown(root: View): Boolean {
      val group = root as? ViewGroup ?: return false
      for (i in group.childCount - 1 downTo 0) {
        val child = group.getChildAt(i)
        if (child is PopupView) { child.dismiss(false); return true }
      }
      return false
    }
  }
}

class ConfirmPopupView(context: Context) : PopupView(context) {
  fun setListener(listener: (Boolean) -> Unit): ConfirmPopupView = apply { setListenerInternal(listener) }

  fun show(root: View, title: String? = null, text: String? = null, ok: String? = null, cancel: String? = null) =
      showIn(root, title, text, ok ?: context.getString(android.R.string.ok), cancel ?: context.getString(android.R.string.cancel))

  companion object {
    /** First button. */
    @JvmStatic fun a(popup: ConfirmPopupView, v: View?) = PopupView.a(popup)
    /** Second button. */
    @JvmStatic fun b(popup: ConfirmPopupView, v: View?) = PopupView.b(popup)
    /** Closes a shown popup as if cancelled; false when none is shown. */
    @JvmStatic fun onBackPressed(root: View): Boolean = PopupView.closeShown(root)
  }
}

class ErrorPopupView(context: Context) : PopupView(context) {
  fun setListener(listener: (Boolean) -> Unit): ErrorPopupView = apply { setListenerInternal(listener) }

  fun show(title: String?, text: String?, root: View) = showIn(root, title, text, context.getString(android.R.string.ok), null)

  companion object {
    /** The button. */
    @JvmStatic fun a(popup: ErrorPopupView, v: View?) = PopupView.a(popup)
  }
}
