package app.request;

import app.render.FrameRenderer;

/** Written from its caller (RenderThread): a layer waiting to be put into render slot index. */
public final class FrameRequest {
    public final int index;
    public final FrameRenderer renderer;

    public FrameRequest(int index, FrameRenderer renderer) {
        this.index = index;
        this.renderer = renderer;
    }
}
