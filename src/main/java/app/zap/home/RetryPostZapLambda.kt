/*
 * Retry action for a failed zap post, used as a () -> Unit callback. When the view model still
 * holds zap image info, it logs a click_retry_post_zap event with profile, user and parent zap ids
 * to two analytics trackers. It then uploads again with the stored parent id. With no image info
 * it does nothing.
 */
package app.zap.home

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.auth.util.AuthPrefsUtil
import org.json.JSONObject

class RetryPostZapLambda(val fragment: HomeAllZapListFragment): () -> Unit {
    override fun invoke() {
        fragment.apply {
            var info = viewModel.zapImageInfo
            if (info != null) {
                // A null parent id becomes an empty string for both the analytics events and the
                // upload.
                var parentZapId = viewModel.parentZapId ?: ""
                val context = context
                var properties = mutableListOf<Property?>()
                var jsonProperties = JSONObject()
                properties.add(Property("profile", AuthPrefsUtil.getPrimaryClub()))
                properties.add(Property("user", AuthPrefsUtil.getUserId()))
                jsonProperties.put("profile_id", AuthPrefsUtil.getPrimaryClub())
                jsonProperties.put("user_id", AuthPrefsUtil.getUserId())
                jsonProperties.put("parent_zap_id", parentZapId)
                properties.add(Property("parent_zap_id", parentZapId))
                // The first tracker needs a context, so a detached fragment sends only the
                // Mixpanel event.
                context?.let {
                    AnalyticsApiImpl.trackWithProperties(it, "click_retry_post_zap", properties.filterNotNull())
                }
                AnalyticsApiImpl.mixpanelController.mixpanel?.track("click_retry_post_zap", jsonProperties)

                viewModel.uploadZap(parentZapId, info)

            }
        }
    }
}
