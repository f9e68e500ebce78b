package app.geometry;

public final class FrameTimer {
    public long startTime = System.currentTimeMillis();
    public long frameIntervalMs = 33L;
    /**
     * Takes the 33 ms value (about 30 frames per second) at construction.
     */
    public long minFrameMs = frameIntervalMs;
}
