/*
 * Keeps recorder settings shared between screens and restores them from preferences reached
 * through Prefs. On construction, the saved resolution, bitrate and frame rate are matched against
 * fixed option lists, with a default for any miss, and published through LiveData. The audio flags
 * and the internal audio factor are read once as fields. Each update method saves its flag with
 * apply, then mirrors it into the field, and only the global audio update also posts an event on
 * stateEvents. Prefs has to be initialised before this view model is built.
 */
package gg.veldafen.streamer

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import bitrate2.BitrateModel
import com.pixplicity.easyprefs.library.Prefs
import app.recorder.framerate.FrameRateModel
import recorder.quality.QualityModel

class RecorderSharedViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * Events posted to stateEvents, each a singleton object so observers can match them with a
     * when; this class only ever sets DefaultState, as the start value, and
     * RecordingAudioStateUpdate.
     */
    sealed class ScreenRecorderStateEvent {
        object RecordingAudioStateUpdate : ScreenRecorderStateEvent()
        object DefaultState : ScreenRecorderStateEvent()
        object OnRecordingStarted : ScreenRecorderStateEvent()
        object OnRecordingStopped : ScreenRecorderStateEvent()
        object OnRecordingPaused : ScreenRecorderStateEvent()
        object OnRecordingResumed : ScreenRecorderStateEvent()
    }

    /**
     * Each constant's name is the preference key, so renaming one changes the key and values saved
     * under the old name are no longer read.
     */
    enum class RecorderPreference {
        RECORDER_RESOLUTION_SETTING,
        RECORDER_BITRATE_SETTING,
        RECORDER_FRAME_RATE_SETTING,
        RECORDER_GLOBAL_AUDIO_SETTING,
        RECORDER_INTERNAL_AUDIO_SETTING,
        RECORDER_INTERNAL_AUDIO_FACTOR_SETTING,
        RECORDER_MIC_SETTING
    }

    var launchIntent: Intent = Intent()
        set(value) {
            field = value
        }

    val booleanLiveData = MutableLiveData<Boolean>()

    /**
     * Starts at DefaultState, so an observer that attaches before any update still receives a
     * value at once.
     */
    val stateEvents = MutableLiveData<ScreenRecorderStateEvent>(
        ScreenRecorderStateEvent.DefaultState
    )

    // resolution
    val selectedResolution: MutableLiveData<QualityModel?> = MutableLiveData()
    /**
     * Same values as the 1080p entry in resolutionOptions; used when nothing was saved or the
     * saved quality string matches no option.
     */
    val defaultResolution: QualityModel =
        QualityModel(
            quality = "1080p",
            rationale = "Needs 4 Mbps",
            width = 1080,
            dpi = 4096
        )

    // bitrate
    val bitrateLiveData: MutableLiveData<BitrateModel?> = MutableLiveData()
    /**
     * Same values as the 6 Mbps option; fallback for a missing or unmatched bitrate.
     */
    val defaultBitrate = BitrateModel(
        readableFormat = "6 Mpbs",
        bitrateValue = 6f,
    )

    // frame rate
    val frameRateLiveData: MutableLiveData<FrameRateModel?> = MutableLiveData()
    val defaultFrameRate = FrameRateModel(
        readableFormat = "30 FPS",
        frameRateValue = 30,
    )

    // global audio
    var globalAudioEnabled: Boolean = Prefs.getBoolean(
        RecorderPreference.RECORDER_GLOBAL_AUDIO_SETTING.name,
        true
    )
        set(value) {
            // Assigning directly changes only memory; updateGlobalAudioEnabled is the path that
            // also saves the flag and notifies observers.
            field = value
        }

    // mic
    var micEnabled: Boolean = Prefs.getBoolean(
        RecorderPreference.RECORDER_MIC_SETTING.name,
        true
    )
        set(value) {
            field = value
        }

    //internal audio
    var internalAudioEnabled: Boolean = Prefs.getBoolean(
        RecorderPreference.RECORDER_INTERNAL_AUDIO_SETTING.name,
        true
    )
        set(value) {
            field = value
        }

    /**
     * Read once from the underlying preferences, giving 1.0f when the key is absent; the setter
     * only changes memory.
     */
    var internalAudioFactor: Float = Prefs.getPreferences().getFloat(
        RecorderPreference.RECORDER_INTERNAL_AUDIO_FACTOR_SETTING.name,
        1.0f
    )
        set(value) {
            field = value
        }

    // resolution options
    val resolutionOptions = arrayListOf(
        QualityModel(
            quality = "240p",
            rationale = "Needs 500 Kbps",
            width = 240,
            dpi = 500
        ),
        QualityModel(
            quality = "360p",
            rationale = "Needs 700 Kbps",
            width = 360,
            dpi = 700
        ),
        QualityModel(
            quality = "480p",
            rationale = "Needs 1.5 Mbps",
            width = 480,
            dpi = 1526
        ),
        QualityModel(
            quality = "720p",
            rationale = "Needs 3 Mbps",
            width = 720,
            dpi = 3072
        ),
        QualityModel(
            quality = "1080p",
            rationale = "Needs 4 Mbps",
            width = 1080,
            dpi = 4096
        )
    )

    // bitrate options
    val bitrateOptions = arrayListOf(
        BitrateModel(
            readableFormat = "500 Kbps",
            bitrateValue = 0.5f,
        ),
        BitrateModel(
            readableFormat = "1 Mbps",
            bitrateValue = 1f,
        ),
        BitrateModel(
            readableFormat = "2.5 Mbps",
            bitrateValue = 2.5f,
        ),
        BitrateModel(
            readableFormat = "4 Mpbs",
            bitrateValue = 4f,
        ),
        BitrateModel(
            readableFormat = "6 Mpbs",
            bitrateValue = 6f,
        )
    )

    // frame rate options
    val frameRateOptions = arrayListOf(
        FrameRateModel(
            readableFormat = "20 FPS",
            frameRateValue = 20,
        ),
        FrameRateModel(
            readableFormat = "30 FPS",
            frameRateValue = 30,
        ),
        FrameRateModel(
            readableFormat = "48 FPS",
            frameRateValue = 48,
        ),
        FrameRateModel(
            readableFormat = "50 FPS",
            frameRateValue = 50,
        ),
        FrameRateModel(
            readableFormat = "60 FPS",
            frameRateValue = 60,
        )
    )

    /**
     * Kotlin runs initialisers and init blocks in declaration order, so the option lists and
     * defaults must stay above this block or find would see them unset. Resolution is matched by
     * quality string: a saved "720p" selects the 720p entry, while a string outside the list or a
     * null read selects defaultResolution.
     */
    init {
        // setup resolution
        selectedResolution.value = Prefs.getPreferences().getString(
            RecorderPreference.RECORDER_RESOLUTION_SETTING.name,
            defaultResolution.quality
        )?.let { savedQuality ->
            resolutionOptions.find { it.quality == savedQuality } ?: defaultResolution
        } ?: defaultResolution

        // setup bitrate
        val bitratePreferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // A Prefs.getPreferences() of null makes construction throw. The 0f default matches no option, so an unset
        // value yields defaultBitrate; matching is exact float equality, e.g. saved 2.5f matches
        // the 2.5 Mbps entry.
        val savedBitrate: Float =
            bitratePreferences.getFloat(RecorderPreference.RECORDER_BITRATE_SETTING.name, 0f)

        bitrateLiveData.value = bitrateOptions.find {
            it.bitrateValue == savedBitrate
        } ?: defaultBitrate

        // setup fps
        val frameRatePreferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // As with bitrate, the default 0 matches no option: a saved 48 selects the 48 FPS entry,
        // while an unset key or another value such as 25 falls back to 30 FPS.
        val savedFrameRate: Int =
            frameRatePreferences.getInt(RecorderPreference.RECORDER_FRAME_RATE_SETTING.name, 0)

        frameRateLiveData.value = frameRateOptions.find {
            it.frameRateValue == savedFrameRate
        } ?: defaultFrameRate
    }

    /**
     * setRecordAudio and onToggleChanged both run the global audio update, so either one saves the
     * flag and posts the event.
     */
    fun setRecordAudio(enabled: Boolean) = updateGlobalAudioEnabled(enabled)
    fun onToggleChanged(enabled: Boolean) = updateGlobalAudioEnabled(enabled)
    fun setInternalAudio(enabled: Boolean) = updateInternalAudioEnabled(enabled)
    fun setMicrophoneAudio(enabled: Boolean) = updateMicEnabled(enabled)

    /**
     * Saves with apply, which updates the in-memory preferences at once and writes to disk in the
     * background; stateEvents is set with setValue, so this has to run on the main thread.
     */
    fun updateGlobalAudioEnabled(enabled: Boolean) {
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        preferences.edit().putBoolean(
            RecorderPreference.RECORDER_GLOBAL_AUDIO_SETTING.name,
            enabled
        ).apply()
        // Set before the event, because setValue notifies observers at once and they read it.
        globalAudioEnabled = enabled

        // setValue notifies observers on every call, even when the same event object is set again,
        // so a toggle that repeats the current value still reaches them.
        stateEvents.value = ScreenRecorderStateEvent.RecordingAudioStateUpdate
    }

    /**
     * Same save-then-store steps as the global update, but no event is posted, so stateEvents
     * observers are not told of this change.
     */
    fun updateInternalAudioEnabled(enabled: Boolean) {
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val editor = preferences.edit()
        editor.putBoolean(RecorderPreference.RECORDER_INTERNAL_AUDIO_SETTING.name, enabled)
        editor.apply()

        internalAudioEnabled = enabled
    }

    /**
     * Like the internal audio update: saves and stores the mic flag, with no event.
     */
    fun updateMicEnabled(enabled: Boolean) {
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val editor = preferences.edit()
        editor.putBoolean(RecorderPreference.RECORDER_MIC_SETTING.name, enabled)
        editor.apply()

        micEnabled = enabled
    }
}
