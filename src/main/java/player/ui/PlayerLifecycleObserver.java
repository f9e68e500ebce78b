/*
 * Implements vf.c_2 by forwarding to the wrapped YouTubePlayerView's field b: i() calls b.b() and
 * l() calls b.a().
 */
package player.ui;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class PlayerLifecycleObserver implements vf.c_2 {

    public final YouTubePlayerView playerView;

    @Override
    public final void i() {
        playerView.b.b();
    }

    @Override
    public final void l() {
        playerView.b.a();
    }

    public PlayerLifecycleObserver(YouTubePlayerView youTubePlayerView) {
        playerView = youTubePlayerView;
    }
}
