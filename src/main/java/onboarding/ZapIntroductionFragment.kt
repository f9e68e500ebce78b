/*
 * Plays a local introduction video inside HomeActivity and records in preferences whether it was
 * shown. Each resume builds a new player and loads the video file that HomeViewModel provides, and
 * each pause releases it, so the listener is attached only while the fragment is resumed. If the
 * file exists, playback starts and the flag is set true, and reaching the end finishes onboarding
 * and rebuilds the activity's pager. If the file is missing, the flag is set false and onboarding
 * finishes at once.
 */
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
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.ui.PlayerView
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity

class ZapIntroductionFragment : Fragment() {
    /**
     * viewModels() scopes this to the fragment, so it is a separate instance from any
     * HomeViewModel the activity holds; only introVideoFile is read from it.
     */
    private val zapViewModel: HomeViewModel by viewModels()

    companion object {
        const val initialValue = 0
    }
    /**
     * Recreated in every onResume and released in onPause; null until the first resume.
     */
    var player: ExoPlayer? = null
    /**
     * Reacts only to STATE_ENDED, and the handling casts the host activity to HomeActivity.
     */
    val playerListener =
            object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // When the video ends the flag is saved, onboarding is finished, and the pager
                    // is rebuilt from a cleared adapter.
                    if (playbackState == Player.STATE_ENDED) {
                        val preferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        preferences.edit().putBoolean("has_shown_zap_introduction_page", true).apply()
                        (activity as HomeActivity).finishOnboarding()
                        val homeActivity = activity as HomeActivity
                        homeActivity.adapter = null
                        homeActivity.setUpViewPager()
                    }
                }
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

    override fun onResume() {
        super.onResume()
        player = ExoPlayer.Builder(requireContext()).build()
        val playerView = requireView().findViewById<PlayerView>(R.id.video_player_view)
        playerView?.player = player
        val zapVideoUri: Uri =
                Uri.fromFile(zapViewModel.introVideoFile)
        // 1048576 bytes is 1 MiB, the amount read between the source's checks on whether to keep
        // loading.
        val loadingIntervalBytes: Int = 1048576
        val mediaSource =
                ProgressiveMediaSource.Factory(DefaultDataSource.Factory(requireContext()), DefaultExtractorsFactory())
                        .setContinueLoadingCheckIntervalBytes(loadingIntervalBytes)
                        .createMediaSource(MediaItem.fromUri(zapVideoUri))
        // The source is set and prepared even when the file is missing; the existence check below
        // decides only playback and the flag.
        player?.setMediaSource(mediaSource)
        player?.prepare()

        playerView?.hideController()
        player?.addListener(playerListener)

        if (zapViewModel.introVideoFile.exists()) {
            player?.playWhenReady = true
            val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            // The flag is written true when playback starts and again at the end, so leaving
            // mid-video still records the page as shown.
            preferences.edit().putBoolean("has_shown_zap_introduction_page", true).apply()
        } else {
            val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            // Writes false and ends onboarding without playing anything.
            preferences.edit().putBoolean("has_shown_zap_introduction_page", false).apply()
            (activity as HomeActivity).finishOnboarding()
        }
    }

    override fun onPause() {
        super.onPause()
        // The listener is removed before release, so callbacks after the pause no longer reach the
        // STATE_ENDED handling.
        player?.removeListener(playerListener)
        player?.release()
        player?.playWhenReady = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
