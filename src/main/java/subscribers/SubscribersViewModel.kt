package subscribers

import androidx.lifecycle.d0_2
import gg.veldafen.streamer.ui.overlay.expanded.panel.subscribersOverlay.SubscriptionEntity
import yj.k_2
import yj.t_2

class SubscribersViewModel(moshi: t_2) {
    /**
     * The overlay appends each observed batch here, then republishes this list.
     */
    val items = ArrayList<SubscribersOverlayModel>()
    val subscriptionAdapter: k_2<SubscriptionEntity>
        = moshi.a(SubscriptionEntity::class.java)
    val itemsLiveData = d0_2<List<SubscribersOverlayModel>>()

}
