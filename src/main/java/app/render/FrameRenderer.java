package app.render;

import app.timing.RenderTimer;
import app.util.ValueTriple;

public abstract class FrameRenderer extends GlRenderer {
    public int depth;
    public int frameHeight;
    public int frameWidth;
    public RenderTimer timer = new RenderTimer();
    /** Slot size, the texture the slot reads and its framebuffer, set by the filter chain. */
    public int width;
    public int height;
    public int inputTexture;
    public ValueTriple framebuffer = new ValueTriple(new int[1], new int[1], new int[1]);

    /** Runs on the GL thread when the layer takes a slot. */
    public void initGl() {
    }

    public abstract void drawFrame();

    public abstract void updateFrame();
}
