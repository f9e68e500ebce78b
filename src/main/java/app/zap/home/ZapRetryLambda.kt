/*
 * Retry callback that uploads the view model's aiInfo again with briraRioParentId, doing nothing
 * while aiInfo is null.
 */
package app.zap.home

import com.dravaro.ui.zap.home.HomeAllZapListFragment

class ZapRetryLambda(val fragment: HomeAllZapListFragment): () -> Unit {
    override fun invoke() {
        fragment.apply {
            viewModel.aiInfo?.let {
                viewModel.uploadAiCoverFaces(it, briraRioParentId)
            }
        }
    }
}
