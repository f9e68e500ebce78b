/*
 * Handles LiveData results for unrelated screens through one Observer, with type choosing the
 * branch and how target, context and result are cast. Type 0 handles a download WorkInfo for the
 * image search sheet. Type 1 reacts to club detail states in a rooms list. Type 2 toggles a
 * bitrate hint from a frame-drop value. Any other type updates a profile's streaming platforms and
 * hides its loading view.
 */
package imagesearch

import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import com.example.turnip_media_creator.network.data.SearchImageItem
import com.example.turnip_media_creator.view.activity.MediaCreatorActivity
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.ui.main.RoomsListFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.user.ProfileFragment
import java.io.File
import app.audio.ExpandedOverlay
import app.rooms.adapter.RoomsViewModel

/** Observer shared by several screens; [type] selects which screen's handling runs. */
class ResultObserver(
    val type: Int,
    val target: Any,
    val context: Any
) : Observer<Any?> {

    override fun onChanged(result: Any?) {

        // type decides what target, context and result are cast to, so a mismatched pair throws
        // ClassCastException.
        when(type){
            0->{
                val sheet = target as ImageSearchSheet
                val item = context as SearchImageItem

                val state = result as WorkInfo?
                Log.d("ImageSearchBottomsheet", "downloadImage: $state")
                // Only SUCCEEDED and FAILED lead to action; other work states and a null WorkInfo
                // fall through with no effect.
                if (state?.state == WorkInfo.State.SUCCEEDED) {
                    // On success, the editor opens only when the hosting activity is a
                    // MediaCreatorActivity.
                    if (sheet.requireActivity() is MediaCreatorActivity) {
                        val id = item.imageId
                        // Uses the app-specific external files folder, falling back to a public
                        // DCIM subfolder when that folder is unavailable.
                        val path =
                            sheet.requireContext().getExternalFilesDir("downloaded_zap_images")?.path
                                ?: Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM + File.separator +
                                            "Bluebell_download_images"
                                )
                                    .toString()
                        // Picks the first file whose path contains the image id. uri stays null
                        // when the folder cannot be listed or nothing matches, and openEditor is
                        // still called with that null.
                        val uri = File(path).listFiles()?.let { files ->
                            files.find { it.path.contains(id) }?.let {
                                Uri.fromFile(
                                    it
                                )
                            }
                        }
                        // Clearing selectedIndex and rebinding hides the progress indicator on the
                        // card that was selected.
                        sheet.adapter?.let {
                            it.selectedIndex = -1
                            it.notifyDataSetChanged()
                        }
                        // Resetting isDismissed lets SearchImageClickListener start another
                        // download.
                        sheet.isDismissed = false
                        (sheet.requireActivity() as MediaCreatorActivity).openEditor(
                            uri, "", "image_web_search", null, false
                        )
                    }
                } else if (state?.state == WorkInfo.State.FAILED) {
                    // Failure only clears the selection and reopens the sheet to clicks; no error
                    // is shown from here.
                    sheet.adapter?.let {
                        it.selectedIndex = -1
                        it.notifyDataSetChanged()
                    }
                    sheet.isDismissed = false
                }
            }
            1->{
                val fragment = target as RoomsListFragment
                val viewModel = context as RoomsViewModel

                // Only Success and Loading are handled; any other state leaves the screen
                // unchanged.
                when (result) {
                    is Success<*> -> {
                        fragment.navigateToProfile((result.data as ClubDetailsResponse).data._id)
                        // Right after navigating, a Failed state is posted so that
                        // clubDetailsState no longer holds the Success value.
                        viewModel.clubDetailsState.postValue(Failed(null, null, false))
                    }
                    is Loading -> {
                        // Loading only shows the loading view; this branch has no step that hides
                        // it again.
                        fragment.`_$_findCachedViewById`(R.id.loading_view)
                            .visibility = View.VISIBLE
                    }
                }
            }
            2->{
                val itemView = target as View
                val streamer = context as ExpandedOverlay
                val dropRate = result as Long
                val isManualCoachmarkVisible =
                    if (itemView.findViewById<View>(R.id.coachmark_reconnect_stream).visibility == View.VISIBLE) {
                        true
                    } else {
                        false
                    }

                // The bitrate hint is left as it is while the reconnect coachmark is visible.
                if (isManualCoachmarkVisible) {
                    return
                }

                // The hint is shown only when dropRate exceeds 20 and the nextFrameDropAlertTime has
                // passed.
                itemView.findViewById<View>(R.id.adjust_bitrate_info).visibility =
                    if (dropRate > 20 && System.currentTimeMillis() > streamer.nextFrameDropAlertTime) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            else->{
                val fragment = target as ProfileFragment
                val itemView = context as View

                // A null response removes FACEBOOK from the shared platform list instead of
                // setting up the platforms.
                val response = result as StreamMeDataResponse?
                if (response != null) {
                    // Accounts are stored only when present, but platform setup still runs for any
                    // non-null response.
                    response.data.streamingAccounts?.let {
                        fragment.sharedViewModel
                            .setStreamingAccounts(it)
                    }
                    fragment.setupStreamingPlatforms(itemView)
                }else{
                    fragment.sharedViewModel.streamingPlatforms
                        .remove(StreamerSharedViewModel.StreamingPlatform.FACEBOOK)
                }
                // The loading view is hidden after both outcomes.
                fragment.findCachedViewById(R.id.loading_view).visibility = View.GONE
            }
        }
    }
}
