/*
 * Callback for anything that reports a changed float value.
 */
package app.playback;

public interface FloatValueListener {
    public void onValueChanged(float value);
}
