/*
 * Handles the server-side stage of a zap upload and two feed-refresh triggers, chosen by mode.
 * Upload-state responses drive a loop: while the server reports uploading or processing, the
 * observer asks the fragment to poll again. When the server reports processed, it shows the
 * regular or AI success panel and schedules that panel to hide after 8 seconds. The handled
 * response is then cleared by posting null, which this observer skips. The other modes either
 * reset and reload the list on a loading signal, or fetch a fresh list after a successful result.
 */
package app.zap.home

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.dravaro.network.data.zap.upload.ZapUploadStateResponse
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import app.zap3.FeedType
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success

// mode selects which of the fragment's LiveData streams this observer handles
class ZapUploadObserver(private val fragment: HomeAllZapListFragment, val mode:Int) :
    Observer<Any?> {
    /**
     * The handler runs on the main looper, so the delayed hide touches views on the UI thread.
     * hideRunnable is a single reused instance, so removeCallbacks can cancel exactly the pending
     * hide.
     */
    private val hideHandler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hideUploadSuccess() }

    override fun onChanged(t: Any?) {
        // mode 0 handles upload state responses, mode 1 handles refresh requests, and any other
        // value handles fresh-list results. A consumed (null) upload state is skipped.
        when(mode) {
            0->{
                val it = t as StatefulResult<*>? ?: return
                when (it) {
                    is Success<*> -> {
                        val zapUploadStateResponse = it.data as ZapUploadStateResponse
                        when (zapUploadStateResponse.data.state) {
                            "processed" -> {
                                fragment.currentFeedType()
                                Log.d("ZapContainerFragment", "showZapSuccessToast: ")

                                //check if success was for ai zap upload
                                val zapStatus = fragment.zapViewModel().uploadStatus.value

                                // The AI or regular panel is chosen from the current upload status
                                // in zapViewModel. A null status falls back to the regular panel.
                                if (zapStatus != null && zapStatus.isAiZap) {
                                    (fragment.findCachedViewById(R.id.ai_zap_container_view) as ConstraintLayout).visibility =
                                        View.VISIBLE
                                    (fragment.findCachedViewById(R.id.ai_upload_success_view) as ConstraintLayout).visibility =
                                        View.VISIBLE
                                    (fragment.findCachedViewById(R.id.upload_loader) as LottieAnimationView)
                                        .cancelAnimation()
                                    (fragment.findCachedViewById(R.id.upload_loader_success) as LottieAnimationView)
                                        .setAnimation(R.raw.gradient_loop)
                                    (fragment.findCachedViewById(R.id.success_text) as TextView).text =
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            // On API 24 and above the HTML string is parsed with
                                            // FROM_HTML_MODE_LEGACY. Older versions only have the
                                            // one-argument fromHtml below.
                                            Html.fromHtml(fragment.getString(R.string.ai_upload_success), Html.FROM_HTML_MODE_LEGACY)
                                        } else {
                                            Html.fromHtml(fragment.getString(R.string.ai_upload_success))
                                        }
                                } else {
                                    (fragment.findCachedViewById(R.id.zap_container_view) as ConstraintLayout).visibility =
                                        View.VISIBLE
                                    (fragment.findCachedViewById(R.id.upload_success_view) as ConstraintLayout).visibility =
                                        View.VISIBLE
                                }
                                (fragment.findCachedViewById(R.id.upload_progress_view) as ConstraintLayout).visibility =
                                    View.GONE
                                (fragment.findCachedViewById(R.id.ai_upload_progress) as ConstraintLayout).visibility =
                                    View.GONE

                                (fragment.findCachedViewById(R.id.upload_success_view) as ConstraintLayout)
                                    .setOnClickListener { hideUploadSuccess() }
                                (fragment.findCachedViewById(R.id.ai_upload_success_view) as ConstraintLayout)
                                    .setOnClickListener { hideUploadSuccess() }
                                // Any earlier pending hide is cancelled before a new 8-second one
                                // is posted, so at most one hide is queued and the timer restarts
                                // from this success. Tapping either panel hides it at once.
                                hideHandler.removeCallbacks(hideRunnable)
                                hideHandler.postDelayed(hideRunnable, 8_000)
                                // Posting null clears the handled result, and the early return
                                // above ignores that null, so the success UI isn't rebuilt from
                                // the same response.
                                fragment.zapViewModel().uploadStateResult.postValue(null)
                            }

                            "uploading", "processing" -> {
                                // An upload still in progress cancels any pending hide left from
                                // an earlier success.
                                hideHandler.removeCallbacks(hideRunnable)
                                // Processing is always polled again, but uploading is polled only
                                // while the HOME feed is current. Any other state string ends the
                                // polling loop.
                                if (zapUploadStateResponse.data.state == "processing" || (zapUploadStateResponse.data.state == "uploading" && fragment.currentFeedType() == FeedType.HOME))
                                    fragment.pollZapUploadState(zapUploadStateResponse.data._id)
                            }
                        }
                    }
                    is Failed -> {
                        // A failed state request clears the upload status in zapViewModel.
                        fragment.zapViewModel().uploadStatus.postValue(null)
                    }
                }

            }
            1->{
                val it = t as StatefulResult<*>
                // Only a Loading value with isLoading true triggers a reload. The list is reset
                // before isFreshLoad is set and loadZaps runs, so the new load starts from an
                // empty list.
                if (it is Loading && it.isLoading) {
                    fragment.resetZapList()
                    fragment.isFreshLoad = true
                    fragment.loadZaps()
                }
            }
            else->{
                val it = t as StatefulResult<*>
                when (it) {
                    is Success<*> -> {
                        // The feed is refetched for the current feed type, or for HOME when none
                        // is set.
                        fragment.isFreshLoad = true
                        fragment.feedViewModel().getFreshZapList(fragment.currentFeedType() ?: FeedType.HOME)
                    }
                }
            }
        }
    }

    /** The posted-zap confirmation goes away when tapped, or by itself after 8 seconds. */
    private fun hideUploadSuccess() {
        // The delayed hide can fire after the fragment's view is destroyed, and the early return
        // keeps it from touching views then. The ?. calls skip any view that isn't found.
        if (fragment.view == null) return
        fragment.findCachedViewById(R.id.zap_container_view)?.visibility = View.GONE
        fragment.findCachedViewById(R.id.ai_zap_container_view)?.visibility = View.GONE
    }
}
