package deeplinks

import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import gg.veldafen.android.ui.home.HomeActivity

/** Hands a OneLink deep link that AppsFlyer resolves while home is open to HomeActivity.handleDeepLink. */
class HomeDeepLinkListener(val target: Any, val kind: Int) : DeepLinkListener {
    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        if (deepLinkResult.status == DeepLinkResult.Status.FOUND) {
            (target as HomeActivity).handleDeepLink(deepLinkResult.deepLink?.deepLinkValue)
        }
    }
}
