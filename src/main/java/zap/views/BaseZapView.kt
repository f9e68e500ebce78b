/*
 * Abstract FrameLayout base for zap views. Each subclass supplies its root layout and its data
 * binding, and either may be null.
 */
package zap.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding

abstract class BaseZapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    abstract fun getLayout(): View?
    abstract fun getBinding(): ViewDataBinding?
}
