/*
 * Builds a SettingsList bound to Product.PESDK and applies the constructor's saveUriPermissions
 * flag while the instance is constructed.
 */
package ly.img.android.pesdk

import ly.img.android.Product
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

class PhotoEditorSettingsList(
    saveUriPermissions: Boolean
) : SettingsList(Product.PESDK) {

    init {
        // Silences the deprecation warning for setSaveUriPermissions, which runs once for each new
        // instance.
        @Suppress("DEPRECATION")
        setSaveUriPermissions(saveUriPermissions)
    }

    fun <T : Settings<*>> configure(block: T.() -> Unit): PhotoEditorSettingsList {
        throw UnsupportedOperationException()
    }
    
}
