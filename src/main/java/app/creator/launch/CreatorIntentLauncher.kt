/*
 * Starts the media creator for a result through the given launcher. It picks
 * CustomOverlayZapActivity when overlay filters are supplied and MediaCreatorActivity otherwise.
 * Single values travel as intent extras, while the sticker, overlay and zap item lists are written
 * to shared AppState fields instead of the intent.
 */
package app.creator.launch

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import appupdate.AppState
import com.example.turnip_media_creator.view.activity.CustomOverlayZapActivity
import com.example.turnip_media_creator.view.activity.MediaCreatorActivity

class CreatorIntentLauncher : CreatorLauncher {

    override fun launch(
        intentLauncher: ActivityResultLauncher<Intent>,
        stickers: List<Any>,
        overlays: List<Any>,
        context: FragmentActivity,
        zappingUserName: String?,
        zappingUserImage: String?,
        overlayFilters: Array<String>?,
        ctaSubType: String?,
        sourceZapId: String?,
        allowedModules: Array<String>?,
        zapItems: List<Any>?,
        defaultTab: String,
        additionalParams: String?
    ) {
        // An empty array counts as absent here and opens MediaCreatorActivity, yet that empty
        // array is still put as an extra below, because the check there is only for null.
        val intent = if (overlayFilters.isNullOrEmpty()) {
            Intent(context, MediaCreatorActivity::class.java)
        } else {
            Intent(context, CustomOverlayZapActivity::class.java)
        }

        // Each nullable value becomes an extra only when present, so the receiver finds the key
        // missing rather than holding null; default_tab is always set.
        zappingUserName?.let { intent.putExtra("zapping_user_name", it) }
        zappingUserImage?.let { intent.putExtra("zapping_user_image", it) }
        overlayFilters?.let { intent.putExtra("overlay_filers", it) }
        ctaSubType?.let { intent.putExtra("ctaSubType", it) }
        sourceZapId?.let { intent.putExtra("sourceZapID", it) }
        allowedModules?.let { intent.putExtra("allowedModule", it) }
        additionalParams?.let { intent.putExtra("additionalParams", it) }
        intent.putExtra("default_tab", defaultTab)

        // These fields are overwritten on every launch, so each launch replaces the lists set by
        // the one before it.
        AppState.stickersList = stickers
        AppState.overlaysList = overlays
        AppState.zapItems = zapItems

        intentLauncher.launch(intent)
    }
}
