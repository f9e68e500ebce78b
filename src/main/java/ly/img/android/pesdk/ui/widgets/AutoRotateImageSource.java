/*
 * Turns an ImageSourceView to follow the screen orientation. On attach it snaps its rotation to
 * the current orientation and subscribes to the shared OrientationSensor instance. Each later
 * change then runs an animation in the shorter direction. Subscribing and unsubscribing are tied
 * to attach and detach.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.utils.OrientationSensor;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

/**
 * Extends the ImageSourceView. It rotates itself to face the user.
 */
public class AutoRotateImageSource extends ImageSourceView implements OrientationSensor.OrientationListener {

    /**
     * Length of each rotation animation in milliseconds, as passed to AnimatorSet.setDuration.
     */
    private static final int ANIMATION_DURATION = 400;

    public AutoRotateImageSource(Context context) {
        super(context);
    }

    public AutoRotateImageSource(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRotateImageSource(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        OrientationSensor.ScreenOrientation currentOrientation = OrientationSensor.getScreenOrientation();
        setRotation(currentOrientation.getRotation());

        // In layout-editor preview the sensor is not registered, but the initial rotation is still
        // applied.
        if (!isInEditMode()) {
            OrientationSensor.getInstance().addListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            OrientationSensor.getInstance().removeListener(this);
        }
    }

    @Override
    public void onOrientationChange(@NonNull OrientationSensor.ScreenOrientation orientation) {
        int newRotation = orientation.getRotation();
        boolean orValid = newRotation % 180 == 0;
        // Reduced mod 360 because an earlier animation can leave the view at 360 or -90; Java's
        // remainder keeps the sign, so -90 stays -90.
        float oldRotation = getRotation() % 360;
        float newRotationAbs = newRotation;
        // Rotate the other way round if the difference is more than 180 degrees
        if (Math.abs(oldRotation - newRotationAbs) > 180) {
            // Example: old 270 and new 0 differ by 270, so the target becomes 360 and the view
            // turns 90 degrees forward; old 0 and new 270 give -90, a 90 degree turn backward.
            newRotationAbs = oldRotation > newRotationAbs ? newRotation + 360 : newRotation - 360;
        }

        if (!orValid) {
            getHeight();
            getWidth();
        }

        // Compares the raw current rotation with the target, so a view already at exactly the
        // requested angle starts no animation.
        if (getRotation() != newRotation) {
            AnimatorSet autoRotate = new AnimatorSet();
            autoRotate.playTogether(
                    ObjectAnimator.ofFloat(this, "rotation", oldRotation, newRotationAbs)
            );
            autoRotate.addListener(new SetHardwareAnimatedViews(this));
            autoRotate.setDuration(ANIMATION_DURATION);
            autoRotate.start();
        }
    }
}
