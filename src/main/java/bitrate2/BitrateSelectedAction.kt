/*
 * Applies a chosen bitrate. It publishes the choice on the shared recorder model, stores the value
 * as a float under the enum name, then dismisses the dialog.
 */
package bitrate2

import gg.veldafen.streamer.RecorderSharedViewModel
import com.pixplicity.easyprefs.library.Prefs
internal class BitrateSelectedAction(
    private val fragment: RecordBitrateDialog
) : (BitrateModel) -> Unit {
    override fun invoke(bitrate: BitrateModel) {
        val recorderModel = fragment.recorderModel()
        recorderModel.bitrateLiveData.value = bitrate
        val key = RecorderSharedViewModel.RecorderPreference.RECORDER_BITRATE_SETTING.name
        // Throws when Prefs has not been built.
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val editor = preferences.edit()
        editor.putFloat(key, bitrate.bitrateValue)
        editor.apply()
        fragment.dismiss()
    }
}
