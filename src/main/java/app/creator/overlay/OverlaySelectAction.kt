/*
 * Acts on the overlay chosen in TextBackgroundFragment. It marks AppState as having a selected
 * overlay, then either routes the asset to the camera page or opens the editor with its file.
 * Assets that require an image show the capture controls and hand the asset to the current
 * CameraCaptureFragment. All others go straight to openEditor, along with the whole assets list.
 */
package app.creator.overlay

import android.net.Uri
import android.view.View
import appupdate.AppState
import com.example.turnip_media_creator.data.CustomZapAsset
import com.example.turnip_media_creator.view.activity.MediaCreatorActivity
import java.io.File

class OverlaySelectAction(
    val fragment: TextBackgroundFragment,
    val assets: ArrayList<Pair<CustomZapAsset, File>>,
) : () -> Unit {


    override fun invoke() {
        // This is set before the null check, so it is true even when no asset is selected.
        AppState.overlaySelected = true
        val activity = fragment.requireActivity() as MediaCreatorActivity
        val selectedAsset = fragment.selectedAsset
        //If zap is editable with camera
        activity.pendingAsset = null
        selectedAsset?.let { (asset, file) ->
            if (asset.imageRequired == true) {
                activity.pagerAdapter!!.currentPosition()
                    .let { index ->
                        activity.binding.viewPager.setCurrentItem(index, false)
                        activity.pendingAsset = selectedAsset
                        activity.binding.captureControls.visibility = View.VISIBLE
                        activity.binding.overlayControls.visibility = View.GONE
                        val notificationUpdateFragment =
                            activity.pagerAdapter!!.pages[index] as? CameraCaptureFragment
                        notificationUpdateFragment?.let {
                            it.zapAssetWithFile = selectedAsset
                            it.updateZapUi()
                        }
                    }
            } else {
                activity.selectedAsset=asset
                val uri = Uri.fromFile(file)
                activity.openEditor(uri,
                    "text_based_cover",
                    "",
                    assets,
                    false)
            }
        }
    }

}
