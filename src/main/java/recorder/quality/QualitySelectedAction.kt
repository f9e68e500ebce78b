/*
 * Applies a chosen quality for the dialog: sets it in the shared view model, saves its label in
 * preferences, then closes the sheet.
 */
package recorder.quality

import gg.veldafen.streamer.RecorderSharedViewModel

import com.pixplicity.easyprefs.library.Prefs

class QualitySelectedAction(
    private val fragment: QualityDialogFragment
) : (QualityModel) -> Unit {
    override fun invoke(quality: QualityModel) {
        fragment.run {
            viewModel.selectedResolution.value = quality
            val preferenceKey = RecorderSharedViewModel.RecorderPreference.RECORDER_RESOLUTION_SETTING.name
            // Prefs gives null until it has been built, so this fails loudly instead.
            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val editor = preferences.edit()
            editor.putString(preferenceKey, quality.quality)
            // apply queues the write without waiting for it to reach storage.
            editor.apply()
            dismiss()
        }
    }
}
