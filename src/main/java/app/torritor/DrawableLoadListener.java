package app.torritor;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;

import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment;

import i4.RequestListener;

/**
 * Both callbacks write to the view model's imageDrawable: null when given a GlideException, the
 * drawable otherwise. Both return true.
 */
public final class DrawableLoadListener implements RequestListener<Drawable> {
    public final StreamerSetupGameDescriptionFragment fragment;

    public DrawableLoadListener(StreamerSetupGameDescriptionFragment streamerSetupGameDescriptionFragment) {
        this.fragment = streamerSetupGameDescriptionFragment;
    }

    @Override
    public final boolean a(GlideException glideException) {
        int index = StreamerSetupGameDescriptionFragment.DEFAULT_INDEX;
        StreamerSetupGameDescriptionFragment streamerSetupGameDescriptionFragment = fragment;
        streamerSetupGameDescriptionFragment.getDescriptionViewModel().imageDrawable.k(null);
        return true;
    }

    @Override
    public final boolean d(Object obj) {
        // The cast expects a Drawable; any other object throws ClassCastException.
        Drawable drawable = (Drawable) obj;
        int index = StreamerSetupGameDescriptionFragment.DEFAULT_INDEX;
        StreamerSetupGameDescriptionFragment streamerSetupGameDescriptionFragment = fragment;
        streamerSetupGameDescriptionFragment.getDescriptionViewModel().imageDrawable.k(drawable);
        return true;
    }
}
