/*
 * Static view helpers that Java can call through @JvmStatic.
 */
package ui.util2

import android.content.Context
import android.util.DisplayMetrics
import android.widget.TextView

object ViewHelper {
    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int {
        // Scales by the horizontal physical dpi over 160 and rounds, e.g. 10 dp at an xdpi of 320
        // gives 20 px.
        return Math.round(dp * (context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }

    @JvmStatic
    fun setNameText(context: Context, role: String, firstName: String, textView: TextView) {
        textView.text = firstName
    }
}
