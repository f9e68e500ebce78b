/*
 * Holds the subscriber list state: a mutable items list, live data for published lists, and a
 * Moshi JSON adapter for SubscriptionEntity built from the Moshi instance it is given.
 */
package subscribers

import androidx.lifecycle.MutableLiveData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import gg.veldafen.streamer.ui.overlay.expanded.panel.subscribersOverlay.SubscriptionEntity

class SubscribersViewModel(moshi: Moshi) {
    val items = ArrayList<SubscribersOverlayModel>()
    val subscriptionAdapter: JsonAdapter<SubscriptionEntity>
        = moshi.adapter(SubscriptionEntity::class.java)
    /**
     * The overlay posts the items list object itself to this live data, so observers receive that
     * same mutable list.
     */
    val itemsLiveData = MutableLiveData<List<SubscribersOverlayModel>>()

}
