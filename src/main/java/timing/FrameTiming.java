/*
 * Mutable frame pacing values: creation time in milliseconds and two 33 ms defaults.
 */
package timing;

public final class FrameTiming {

    public long startTimeMillis = System.currentTimeMillis();

    public long targetFrameMillis = 33;

    public long minFrameMillis = 33;
}
