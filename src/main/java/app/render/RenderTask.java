package app.render;

/** An empty layer for a render slot: it draws nothing, so the slot shows what lies below it. */
public final class RenderTask extends FrameRenderer {
    @Override
    public void drawFrame() {
    }

    @Override
    public void updateFrame() {
    }

    @Override
    public void release() {
    }
}
