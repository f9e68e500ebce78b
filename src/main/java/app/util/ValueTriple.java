package app.util;

/**
 * Written from its callers (RenderThread, FrameRenderer, CameraInput): three values kept together; a
 * GL framebuffer is held as its framebuffer, renderbuffer and texture id arrays.
 */
public final class ValueTriple {
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
