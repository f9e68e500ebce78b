/*
 * A one-method contract for opening the creator, which takes the caller's
 * ActivityResultLauncher<Intent> along with the assets and options.
 */
package app.creator.launch

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity

/** Opens the zap creator (found through ServiceRegistry). */
interface CreatorLauncher {
    /**
     * Both asset lists are untyped, and every String, array and list option except
     * defaultPageForZapCreationFlow may be null.
     */
    fun launch(
        launcher: ActivityResultLauncher<Intent>,
        selectedAssets: List<Any>,
        pendingAssets: List<Any>,
        context: FragmentActivity,
        userName: String?,
        userProfilePic: String?,
        coverTypes: Array<String>?,
        subType: String?,
        sourceZapId: String?,
        allowedModules: Array<String>?,
        overlayCategories: List<Any>?,
        defaultPageForZapCreationFlow: String,
        briraRioId: String?
    )
}
