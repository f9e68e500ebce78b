/*
 * Finds the banner's view model. It takes the ViewModelStoreOwner tag from the banner view or its
 * nearest tagged ancestor, then builds the model with the application's AndroidViewModelFactory.
 * It returns null when no owner is found.
 */
package app.banner

import android.app.Application
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.razorpay.R
import com.dravaro.ui.widget.bannerView.TurnipBannerView

class BannerViewModelProvider(private val bannerView: TurnipBannerView) : () -> TurnipBannerViewModel? {

    // Walks up the view hierarchy to the nearest view tagged with a ViewModelStoreOwner.
    override fun invoke(): TurnipBannerViewModel? {
        var viewTreeOwner = bannerView.getTag(R.id.view_tree_view_model_store_owner) as ViewModelStoreOwner?
        var parent = bannerView.parent
        // The loop stops at the first ancestor that has the tag, or at the first parent that is
        // not a View, such as the hierarchy root.
        while (viewTreeOwner == null && parent is View) {
            viewTreeOwner = parent.getTag(R.id.view_tree_view_model_store_owner) as ViewModelStoreOwner?
            parent = (parent as View).parent
        }
        // For the same owner, ViewModelProvider.get returns the instance already held in that
        // owner's store rather than a new one.
        return viewTreeOwner?.let { owner ->
            ViewModelProvider(
                owner,
                ViewModelProvider.AndroidViewModelFactory.getInstance(bannerView.context.applicationContext as Application)
            ).get(TurnipBannerViewModel::class.java)
        }
    }
}
