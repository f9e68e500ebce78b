package app.render;

import app.timing.RenderTimer;

public abstract class FrameRenderer extends GlRenderer {
    public int depth;
    public int frameHeight;
    public int frameWidth;
    public RenderTimer timer = new RenderTimer();

    public abstract void drawFrame();

    public abstract void updateFrame();
}
