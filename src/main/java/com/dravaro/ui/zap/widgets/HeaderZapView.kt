/*
 * Feed header view that inflates zap_header_view into itself while it is built. When bindItem gets
 * a feed item, it shows the header title taken from the item's metadata, and getLayout and
 * getBinding return the inflated root and binding.
 */
package com.dravaro.ui.zap.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.zap.binding.ThreadTitleBaseBinding
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapHeaderDetails
import gg.veldafen.android.R
import zap.views.TurnipBaseZapView

class HeaderZapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : TurnipBaseZapView(context, attrs, R.attr.sb_message_user_style) {

    private val viewBinding: ThreadTitleBaseBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(
                context
            ),
            R.layout.zap_header_view,
            this,
            true
        )

    override fun bindItem(feedItem: FeedChainItem) {
        // Precondition: metaData must be a ZapHeaderDetails, and a null or any other type makes
        // this cast throw.
        val zapHeaderDetails = feedItem.metaData as ZapHeaderDetails
        viewBinding.titleText.setText(zapHeaderDetails.headerTitle)
    }

    override fun getLayout(): View {
        return viewBinding.root
    }

    override fun getBinding(): ThreadTitleBaseBinding {
        return viewBinding
    }


}
