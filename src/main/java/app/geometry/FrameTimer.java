package app.geometry;

public final class FrameTimer {
    public long startTime = System.currentTimeMillis();
    public long frameIntervalMs = 33L;
    /**
     * Takes the 33 ms value (about 30 frames per second) at construction.
     */
    public long minFrameMs = frameIntervalMs;

    /** StreamManager's names: the start time, the interval and the next frame time (minFrameMs). */
    public long getLastFrameTime() { return startTime; }
    public void setLastFrameTime(long time) { startTime = time; }
    public int getFrameInterval() { return (int) frameIntervalMs; }
    public void setFrameInterval(int interval) { frameIntervalMs = interval; }
    public int getTargetInterval() { return (int) minFrameMs; }
    public void setTargetInterval(int interval) { minFrameMs = interval; }
}
