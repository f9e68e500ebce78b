/*
 * Reacts to three kinds of fragment LiveData updates, chosen by mode: a club-details result, a
 * background upload's work status, and zap reaction results. For an upload status it first hides
 * every success, progress and failure panel of both the regular and AI upload areas. It then shows
 * only the panel that matches the WorkManager state and feeds progress into a disabled seekbar. A
 * SUCCEEDED work state does not show success; it keeps the progress panel up and starts polling
 * the server's upload state through the fragment. Each value is cast to the type its mode expects,
 * so a value of another type throws.
 */
package app.zap.home

import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import com.airbnb.lottie.LottieAnimationView
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.zap.reaction.ZapReactionResponse
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import com.dravaro.ui.zap.home.UploadStatus
import app.ui.util.AppInfo
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success

// mode selects which of the fragment's LiveData streams this observer handles
class ZapStatusObserver(private val fragment: HomeAllZapListFragment, val mode:Int) :
    Observer<Any?> {
    /**
     * Mode 0 treats t as a club-details result, mode 1 as an upload status, and any other mode as
     * a reaction result.
     */
    override fun onChanged(t: Any?) {
        when(mode) {
            0->{

                // Only Success is acted on; loading and failure values pass through untouched. A
                // null value fails this cast.
                val it = t as StatefulResult<*>
                when (it) {
                    is Success -> {
                        val clubDetail = it.data as ClubDetailsResponse
                        // The club id comes from the response's nested data object.
                        fragment.setPrimaryClubId(clubDetail.data._id)
                        // After the id is stored, joinClubResult is overwritten with a Failed
                        // value that carries no data, so its observers no longer see the earlier
                        // success.
                        fragment.feedViewModel().joinClubResult.postValue(Failed(null, null, false))
                    }
                }
            }
            1->{
                // Null is allowed here. Like a cancelled job, it ends with both upload containers
                // hidden.
                val it = t as UploadStatus?
                (fragment.findCachedViewById(R.id.upload_success_view) as ConstraintLayout).apply {
                    // All six panels are reset to GONE on every update, so each branch below only
                    // switches on the one panel it needs. The two containers keep their previous
                    // visibility until a state shows or hides them.
                    visibility = View.GONE
                }

                (fragment.findCachedViewById(R.id.upload_progress_view) as ConstraintLayout).apply {
                    visibility = View.GONE
                }
                (fragment.findCachedViewById(R.id.upload_failed_view) as ConstraintLayout).apply {
                    visibility = View.GONE
                }
                (fragment.findCachedViewById(R.id.ai_upload_success_view) as ConstraintLayout).apply {
                    visibility = View.GONE
                }

                (fragment.findCachedViewById(R.id.ai_upload_progress) as ConstraintLayout).apply {
                    visibility = View.GONE
                }
                (fragment.findCachedViewById(R.id.ai_upload_failed_view) as ConstraintLayout).apply {
                    visibility = View.GONE
                }
                // Cancelled work is treated the same as having no upload at all.
                if (it != null && it.state != WorkInfo.State.CANCELLED) {
                    // Regular and AI uploads follow the same state logic on separate view sets.
                    // Only the AI side also drives the loader animation.
                    if (!it.isAiZap) {
                        when (it.state) {

                            // ENQUEUED and RUNNING both show the progress panel. The seekbar is
                            // disabled, so it only displays progress and can't be dragged.
                            WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED -> {
                                (fragment.findCachedViewById(R.id.zap_container_view) as ConstraintLayout).visibility =
                                    View.VISIBLE
                                (fragment.findCachedViewById(R.id.upload_progress_view) as ConstraintLayout).visibility =
                                    View.VISIBLE
                                (fragment.findCachedViewById(R.id.upload_seekbar) as SeekBar).isEnabled =
                                    false
                                // While the job is queued, the bar sits at 0. Once it runs, the
                                // bar shows progressPercentage directly as its progress.
                                if (it.state == WorkInfo.State.ENQUEUED) {
                                    //check internet connection
                                    if (!AppInfo.isInternetAvailable(fragment.requireContext())) {
                                        // The long toast appears on every ENQUEUED update that
                                        // finds no connection, so repeated queued updates can
                                        // repeat it.
                                        Toast.makeText(
                                            fragment.context,
                                            "Hold up! Waiting for internet \u23f3",
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                    (fragment.findCachedViewById(R.id.upload_seekbar) as SeekBar).progress =
                                        0
                                } else
                                    (fragment.findCachedViewById(R.id.upload_seekbar) as SeekBar).progress =
                                        it.progressPercentage

                            }

                            // On failure only the failed panel is shown, and the bar is reset to
                            // 0.
                            WorkInfo.State.FAILED -> {
                                (fragment.findCachedViewById(R.id.upload_failed_view) as ConstraintLayout).visibility =
                                    View.VISIBLE
                                (fragment.findCachedViewById(R.id.upload_seekbar) as SeekBar).progress =
                                    0

                            }
                            // A succeeded job does not show the success panel. The progress panel
                            // stays visible and the fragment polls the server state for this
                            // zapId. The !! throws if the status carries no zapId.
                            WorkInfo.State.SUCCEEDED -> {
                                (fragment.findCachedViewById(R.id.upload_progress_view) as ConstraintLayout).visibility =
                                    View.VISIBLE
                                fragment.pollZapUploadState(it.zapId!!)
                            }
                            else -> {
                            }
                        }
                    } else {
                        // AI uploads use the ai_ prefixed panels and seekbar. States other than
                        // the three handled leave all panels hidden.
                        when (it.state) {

                            WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED -> {
                                (fragment.findCachedViewById(R.id.ai_zap_container_view) as ConstraintLayout).visibility =
                                    View.VISIBLE
                                (fragment.findCachedViewById(R.id.ai_upload_progress) as ConstraintLayout).visibility =
                                    View.VISIBLE
                                (fragment.findCachedViewById(R.id.ai_upload_seekbar) as SeekBar).isEnabled =
                                    false
                                if (it.state == WorkInfo.State.ENQUEUED) {
                                    //check internet connection
                                    if (!AppInfo.isInternetAvailable(fragment.requireContext())) {
                                        Toast.makeText(
                                            fragment.context,
                                            "Hold up! Waiting for internet \u23f3",
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                    (fragment.findCachedViewById(R.id.ai_upload_seekbar) as SeekBar).progress =
                                        0
                                } else
                                    (fragment.findCachedViewById(R.id.ai_upload_seekbar) as SeekBar).progress =
                                        it.progressPercentage

                                // The loader gets the gradient loop only when it isn't already
                                // animating, so repeated RUNNING or ENQUEUED updates don't reload
                                // an animation that is in progress.
                                val animationView =
                                    fragment.findCachedViewById(R.id.upload_loader) as LottieAnimationView

                                if (!animationView.isAnimating)
                                    animationView.setAnimation(R.raw.gradient_loop)

                            }

                            WorkInfo.State.FAILED -> {
                                (fragment.findCachedViewById(R.id.ai_upload_failed_view) as ConstraintLayout).visibility =
                                    View.VISIBLE
                                (fragment.findCachedViewById(R.id.ai_upload_seekbar) as SeekBar).progress =
                                    0
                                // On an AI failure the loader animation is cancelled, alongside
                                // showing the failed panel.
                                val animationView =
                                    fragment.findCachedViewById(R.id.upload_loader) as LottieAnimationView
                                animationView.cancelAnimation()
                            }
                            WorkInfo.State.SUCCEEDED -> {
                                (fragment.findCachedViewById(R.id.ai_upload_progress) as ConstraintLayout).visibility =
                                    View.VISIBLE

                                // Unlike the regular branch, a missing zapId here simply skips
                                // polling instead of throwing.
                                it.zapId?.let { it1 -> fragment.pollZapUploadState(it1) }
                            }
                            else -> {
                            }
                        }
                    }
                } else {
                    (fragment.findCachedViewById(R.id.zap_container_view) as ConstraintLayout).visibility =
                        View.GONE
                    (fragment.findCachedViewById(R.id.ai_zap_container_view) as ConstraintLayout).visibility =
                        View.GONE
                }
            }
            else->{
                // The generic type argument isn't checked at runtime, so only the outer
                // StatefulResult type is verified by this cast.
                val it = t as StatefulResult<ZapReactionResponse>
                when (it) {
                    is Success -> {
                        // The nested data payload is handed to the adapter. When zapAdapter is
                        // null, the update is dropped.
                        fragment.zapAdapter?.updateZapReactions(it.data.data)
                    }
                }
            }
        }
    }
}
