/*
 * Implements three callback interfaces and casts the untyped delegate to the type each callback
 * needs. Room events are posted to a view model, a pull-to-refresh reloads a room list, and
 * activity results drive zap uploads and analytics on a feed fragment. Each callback assumes its
 * delegate has the matching type, and any other delegate fails the cast.
 */
package app.adapters

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics2.ZapAnalytics
import app.analytics2.BaseFeedFragment
import app.analytics3.AnalyticsApiImpl
import app.creator.overlay.FantasyDialogFragment
import app.room.details.RoomViewModel
import io.reactivex.functions.Consumer
import com.example.turnip_media_creator.data.AICoverZapInfo
import com.example.turnip_media_creator.data.ZapImageInfo
import com.google.gson.Gson
import com.dravaro.service.event.RoomEvent
import com.dravaro.ui.main.RoomsListFragment

class CallbackAdapter(val delegate: Any) :
    SwipeRefreshLayout.OnRefreshListener,
    Consumer<Any>,
    ActivityResultCallback<ActivityResult> {
    /**
     * Assumes the delegate is a RoomViewModel and the item is a RoomEvent; anything else throws on
     * the cast.
     */
    override fun accept(o: Any) {
        (delegate as RoomViewModel).roomEvents.postValue(o as RoomEvent)

    }

    override fun onActivityResult(result: ActivityResult) {
        (delegate as BaseFeedFragment).apply {
            // Result codes other than OK and CANCELED leave briraRioParentId unchanged.
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                // If the meta_info extra is present, the zap-upload path runs; otherwise the
                // result is read as an AI cover.
                val metaInfo = result.data?.getParcelableExtra<ZapImageInfo>("meta_info")
                if (metaInfo != null) {
                    viewModel.uploadZap(briraRioParentId, metaInfo)

                    // This is read before the field is cleared below, so the analytics report the
                    // parent this upload used.
                    val parentZapId = briraRioParentId
                    val analytics = ZapAnalytics(requireContext())
                    analytics.addDuration(lastLaunchTime)
                    analytics.putProperty("parent_zap_id", parentZapId ?: "")
                    analytics.putProperty("cover_id", metaInfo.coverId ?: "")
                    analytics.putProperty("cover_type", metaInfo.coverType ?: "")
                    analytics.putProperty("attributes", metaInfo.attributes ?: "")
                    analytics.putProperty("source_cta_sub_type", metaInfo.sourceCtaSubType ?: "")
                    val context = analytics.context
                    if (context != null) {
                        // The same click_post_zap event is sent twice: once through the shared
                        // tracker with the property map, and once straight to the mixpanel client
                        // as JSON. Each send is skipped when its target is null.
                        AnalyticsApiImpl.trackWithProperties(context, "click_post_zap", analytics.properties)
                    }
                    val properties = analytics.propertiesJson
                    val tracker = AnalyticsApiImpl.mixpanelController
                    val client = tracker.mixpanel
                    if (client != null) {
                        client.track("click_post_zap", properties)
                    }

                    briraRioParentId = null
                } else {
                    val aiCoverZapInfoJson = result.data?.getSerializableExtra("ai_cover_info") as String?
                    // Attempt to parse the JSON into a AICoverZapInfo object
                    val aiCoverInfo = Gson().fromJson(aiCoverZapInfoJson, AICoverZapInfo::class.java)

                    if (aiCoverInfo != null) {
                        // The JSON cannot be null here, because Gson returns null for a null
                        // string. This path leaves briraRioParentId set.
                        viewModel.uploadAiCoverFaces(aiCoverZapInfoJson!!, briraRioParentId)
                        FantasyDialogFragment(
                            aiCoverInfo.selectedFacePairs,
                            aiCoverInfo.url
                        ).show(requireActivity().supportFragmentManager, "CreatingFantasyDialogFragment")
                    }
                }
            } else if (result.resultCode == android.app.Activity.RESULT_CANCELED) briraRioParentId = null
        }
    }

    override fun onRefresh() {
        // A pull-to-refresh needs a RoomsListFragment delegate.
        val fragment = delegate as RoomsListFragment
        fragment.loadRoomsData()
    }
}
