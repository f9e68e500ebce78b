/*
 * Rotates a RelativeLayout, and its children with it, to follow the screen orientation. On attach
 * it applies the current orientation's rotation and subscribes to the shared OrientationSensor.
 * Each later change runs an animation in the shorter direction. It also keeps the running
 * animation in a field and cancels it before starting a new one, so quick successive changes don't
 * drive the rotation property at the same time.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.utils.OrientationSensor;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

/**
 * Extends the RelativeLayout. It rotates itself to face the user.
 */
public class AutoRotateLayout extends RelativeLayout implements OrientationSensor.OrientationListener {

    private static final int ANIMATION_DURATION = 400;

    public AutoRotateLayout(Context context) {
        super(context);
    }

    public AutoRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRotateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        OrientationSensor.ScreenOrientation currentOrientation = OrientationSensor.getScreenOrientation();
        setRotation(currentOrientation.getRotation());

        // Skipped in layout-editor preview, where the sensor is not registered.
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
        int orValid = newRotation % 180;
        // Normalized so that a rotation left at 360 or -90 by an earlier animation is compared in
        // range; Java's % keeps the sign.
        float oldRotation = getRotation() % 360;
        float newRotationAbs = newRotation;
        // Rotate the other way round if the difference is more than 180 degrees
        if (Math.abs(oldRotation - newRotationAbs) > 180) {
            // For old 90 and new 270 the difference of 180 is not above 180, so the view turns
            // forward to 270; for old 270 and new 0 the target becomes 360.
            newRotationAbs = oldRotation > newRotationAbs ? newRotation + 360 : newRotation - 360;
        }

        if (getRotation() != newRotation) {
            // oldRotation was read before this cancel, so the new animation starts from the angle
            // the interrupted one had reached.
            if (currentAnimation != null) {
                currentAnimation.cancel();
            }
            AnimatorSet autoRotate = new AnimatorSet();
            autoRotate.playTogether(
                    ObjectAnimator.ofFloat(this, "rotation", oldRotation, newRotationAbs)
            );
            autoRotate.addListener(new SetHardwareAnimatedViews(this));
            autoRotate.setDuration(ANIMATION_DURATION);
            autoRotate.start();
            currentAnimation = autoRotate;
        }
    }

    /**
     * Null until the first animation starts; after that it holds the last animation started, even
     * once it has finished.
     */
    private AnimatorSet currentAnimation;
}
