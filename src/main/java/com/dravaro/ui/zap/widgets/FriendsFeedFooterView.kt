/*
 * Feed view that inflates friends_feed_footer_view into itself while it is built, keeps it as an
 * ExploreWidgetBinding, and gives that binding and its root view to BaseZapView through getBinding
 * and getLayout.
 */
package com.dravaro.ui.zap.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.zap.binding.ExploreWidgetBinding
import gg.veldafen.android.R
import zap.views.BaseZapView

class FriendsFeedFooterView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : BaseZapView(context, attrs, R.attr.sb_message_user_style) {

    /**
     * Inflated with this view as the attached parent, so the binding exists as soon as the
     * constructor returns.
     */
    private val viewBinding: ExploreWidgetBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(
                context
            ),
            R.layout.friends_feed_footer_view,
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
