package onboarding

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.home.HomeViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ui.PlayerView
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity

/**
 * Plays the intro video in HomeViewModel.introVideoFile and records in
 * "has_shown_zap_introduction_page" whether it was shown. The host activity must be a
 * HomeActivity, or the casts below throw ClassCastException.
 */
class ZapIntroductionFragment : Fragment() {
    private val zapViewModel: HomeViewModel by viewModels()

    companion object {
        const val initialValue = 0
    }
    var player: b8.h0_2? = null
    val playerListener =
            object : b8.c0_2.a_2 {
                override fun a() {}
                override fun B(state: Int) {}

                override fun D(playbackState: Int, playWhenReady: Boolean) {
                    // At playback state 4 the flag is saved, onboarding is finished, and the pager
                    // is rebuilt from a cleared adapter.
                    if (playbackState == 4) {
                        // A null here means Prefs was never built; failing with a message is
                        // preferred over silently skipping the flag.
                        val preferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        preferences.edit().putBoolean("has_shown_zap_introduction_page", true).apply()
                        (activity as HomeActivity).finishOnboarding()
                        val homeActivity = activity as HomeActivity
                        homeActivity.adapter = null
                        homeActivity.initViewPager()
                    }
                }

                override fun j(shuffleModeEnabled: Boolean) {}

                override fun q(parameters: b8.z_2) {}

                override fun k(reason: Int) {}

                override fun n(error: ExoPlaybackException) {}

                override fun v(isPlaying: Boolean) {}

                override fun w(
                        trackGroups: x8.r_2,
                        trackSelections: i9.g_2
                ) {}

                override fun I(isLoading: Boolean) {}

                override fun i(ordinal: Int) {}

                override fun C(timeline: b8.i0, reason: Int) {
                    b8.b0_2.a(this, timeline, reason)
                }

                override fun o(timeline: b8.i0) {}
            }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_zap_introduction, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A new player is built and assigned on every resume, with the media source set before the
     * listener is attached.
     */
    override fun onResume() {
        super.onResume()
        player = b8.h0_2.a_2(requireContext()).a()
        val playerView = requireView().findViewById<PlayerView>(R.id.video_player_view)
        playerView?.player = player
        val dataSourceFactory = l9.l_2(requireContext())

        val extractorsFactory = g8.e_2()

        val drmSessionManager = com.google.android.exoplayer2.drm.b_2.a

        val loadErrorHandlingPolicy =
                com.google.android.exoplayer2.upstream.a_2()

        val path: Uri =
                Uri.fromFile(zapViewModel.introVideoFile)

        val zapVideoUri = path
        // 1048576 bytes is 1 MiB, that is 1024 × 1024.
        val loadingIntervalBytes: Int = 1048576
        var mediaSource =
                x8.k_2(
                        zapVideoUri,
                        dataSourceFactory,
                        extractorsFactory,
                        drmSessionManager,
                        loadErrorHandlingPolicy,
                        loadingIntervalBytes,
                )
        player?.I(mediaSource)

        requireView().findViewById<PlayerView>(R.id.video_player_view).p?.b()
        player?.t(playerListener)

        // The flag is written as true as soon as playback starts, so leaving mid-video still
        // counts as shown.
        if (zapViewModel.introVideoFile.exists()) {
            player?.m(true)
            val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            preferences.edit().putBoolean("has_shown_zap_introduction_page", true).apply()
        } else {
            // With no video file, false is stored and onboarding finishes at once without playing
            // anything.
            val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            preferences.edit().putBoolean("has_shown_zap_introduction_page", false).apply()
            (activity as HomeActivity).finishOnboarding()
        }
    }

    override fun onStop() {
        super.onStop()
        player?.g(playerListener)
        player?.J()
        player?.m(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
