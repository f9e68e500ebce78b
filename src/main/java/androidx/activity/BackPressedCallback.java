package androidx.activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback for back presses that can be enabled or disabled.
 */
public abstract class BackPressedCallback {
    /**
     * Copy-on-write, so handles can be added or removed while another thread iterates.
     */
    public final CopyOnWriteArrayList<CallbackHandle> callbacks =
            new CopyOnWriteArrayList<>();

    public boolean enabled;
    public util.Consumer<Boolean> enabledConsumer;

    /**
     * @param enabled Whether the callback is initially enabled.
     */
    public BackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Called when back is pressed.
     */
    public abstract void handleOnBackPressed();
}
