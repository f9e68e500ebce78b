/*
 * Feed view that inflates explore_widget_view into itself through data binding while it is built,
 * and gives that binding and its root view to BaseZapView through getBinding and getLayout.
 */
package com.dravaro.ui.zap.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.zap.binding.PlainViewBinding
import gg.veldafen.android.R
import zap.views.BaseZapView

class ExploreWidgetInFeedView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : BaseZapView(context, attrs, R.attr.sb_message_user_style) {


    /**
     * Attached to this view during construction, so the layout is already in place when any caller
     * reads it.
     */
    private val viewBinding: PlainViewBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(
                context
            ),
            R.layout.explore_widget_view,
            this,
            true
        )

    override fun getBinding(): ViewDataBinding? {
        return viewBinding
    }

    override fun getLayout(): View? {
        return viewBinding.root
    }
}
