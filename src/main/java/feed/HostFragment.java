package feed;

/**
 * The index constant ChatSwitchClickListener reads for its variant 1 (R8 kept the read of the
 * constant, not the screen). Nothing else of the class is used.
 */
public final class HostFragment {
    public static final int DEFAULT_INDEX = 0;

    private HostFragment() {
    }
}
