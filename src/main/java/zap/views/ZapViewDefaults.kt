/*
 * Abstract BaseZapView subclass whose only addition is a DEFAULT constant of 0.
 */
package zap.views

import android.content.Context
import android.util.AttributeSet

abstract class ZapViewDefaults(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    BaseZapView(context, attrs, defStyleAttr) {
    companion object {
        const val DEFAULT = 0
    }
}
