/*
 * Runnable that blanks the seek bar's video-duration label by setting its text to an empty string.
 * Being a Runnable, the reset can be posted to run later.
 */
package app.playback;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

public final class SeekBarDurationReset implements Runnable {
    public final YouTubePlayerSeekBar seekBar;

    public SeekBarDurationReset(YouTubePlayerSeekBar youTubePlayerSeekBar) {
        this.seekBar = youTubePlayerSeekBar;
    }

    @Override
    public final void run() {
        seekBar.getVideoDurationTextView().setText("");
    }
}
