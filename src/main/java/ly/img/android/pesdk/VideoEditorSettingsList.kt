/*
 * Builds a SettingsList bound to Product.VESDK, passing the constructor's saveUriPermissions flag
 * on during construction.
 */
package ly.img.android.pesdk

import ly.img.android.Product
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

class VideoEditorSettingsList(
    saveUriPermissions: Boolean
) : SettingsList(Product.VESDK) {

    init {
        // The suppression covers the deprecated setSaveUriPermissions call, made once whenever an
        // instance is built.
        @Suppress("DEPRECATION")
        setSaveUriPermissions(saveUriPermissions)
    }

    fun <T : Settings<*>> configure(block: T.() -> Unit): VideoEditorSettingsList {
        throw UnsupportedOperationException()
    }

}
