/*
 * Glide drawable-request listener that stores the result in the description view model's
 * thumbnailDrawable rather than in a view. Observers receive the image after a success or null
 * after a failure.
 */
package app.streamsetup;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;

import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Same body as DrawableLoadListener: a GlideException sends null to thumbnailDrawable, a result sends
 * the Drawable, and both callbacks return true.
 */
public final class FallbackDrawableListener implements RequestListener<Drawable> {
    public final StreamerSetupGameDescriptionFragment fragment;

    public FallbackDrawableListener(StreamerSetupGameDescriptionFragment streamerSetupGameDescriptionFragment) {
        this.fragment = streamerSetupGameDescriptionFragment;
    }

    @Override
    public final boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        int index = StreamerSetupGameDescriptionFragment.DEFAULT_INDEX;
        StreamerSetupGameDescriptionFragment streamerSetupGameDescriptionFragment = fragment;
        streamerSetupGameDescriptionFragment.getDescriptionViewModel().thumbnailDrawable.setValue(null);
        // Returning true consumes the failure, so Glide skips the target's own failure handling;
        // clearing thumbnailDrawable to null is all that happens.
        return true;
    }

    @Override
    public final boolean onResourceReady(Drawable obj, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) obj;
        int index = StreamerSetupGameDescriptionFragment.DEFAULT_INDEX;
        StreamerSetupGameDescriptionFragment streamerSetupGameDescriptionFragment = fragment;
        streamerSetupGameDescriptionFragment.getDescriptionViewModel().thumbnailDrawable.setValue(drawable);
        // Returning true also keeps Glide from giving the drawable to the target, so the loaded
        // image is held only in thumbnailDrawable.
        return true;
    }
}
