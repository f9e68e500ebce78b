/*
 * Copies a TextForm's text, size, gravity, color and typeface onto a VectorTextView, and parses
 * the text as HTML first when isHtml is set.
 */
package app.ui

import android.os.Build
import android.text.Html
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.h_2
import com.skydoves.balloon.vectortext.VectorTextView
import popup.TextForm

fun VectorTextView.applyTextForm(textForm: TextForm) {
    val text: CharSequence = when {
        textForm.isHtml -> {
            val html = textForm.text.toString()
            // From API 24 the HTML string goes through h_2.e; older releases use the deprecated
            // single-argument Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                h_2.e(html)
            } else {
                @Suppress("deprecation")
                Html.fromHtml(html)
            }
        }
        else -> textForm.text
    }
    setText(text)
    setTextSize(textForm.textSize)
    setGravity(textForm.gravity)
    setTextColor(textForm.textColor)

    val customTypeface = textForm.typeface
    // A custom typeface replaces the current one and ignores style; otherwise style is applied on
    // top of the view's current typeface.
    if (customTypeface != null) {
        setTypeface(customTypeface)
    } else {
        val typeface = getTypeface()
        setTypeface(typeface, textForm.style)
    }
}
