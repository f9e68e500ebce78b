package app.timing;

/** Written from its callers (GlRenderer, FrameRenderer): the time a renderer was made; nothing reads it yet. */
public final class RenderTimer {
    public final long startTime = System.currentTimeMillis();
}
