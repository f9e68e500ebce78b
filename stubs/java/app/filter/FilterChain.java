// Stand-in for the GL library's filter chain that RenderThread and StreamManager drive (the library
// is not served): the input stage, four render slots (each an app layer: idle, donation, shield,
// banner, camera overlay) and the screen pass. Each camera frame runs every slot's update and draw;
// renderFrame puts a layer into a slot. Nothing is composed into the picture.
package app.filter;

import java.util.ArrayList;

import app.render.FrameRenderer;
import app.render.RenderTask;

public final class FilterChain {
    public int width;
    public int height;
    public final CameraInput cameraInput = new CameraInput();
    public final ArrayList<FrameRenderer> passes = new ArrayList<>();
    public final ScreenPass screenPass = new ScreenPass();

    public FilterChain() {
        for (int i = 0; i < 4; i++) {
            passes.add(new RenderTask());
        }
    }

    /** StreamManager's name for the input stage. */
    public CameraInput getBaseRenderer() {
        return cameraInput;
    }

    public void updateCamera() {
        for (FrameRenderer pass : passes) {
            pass.updateFrame();
            pass.drawFrame();
        }
    }

    /** Called on the GL thread: the layer takes over slot index's input and framebuffer. */
    public void renderFrame(int index, FrameRenderer renderer) {
        FrameRenderer old = passes.set(index, renderer);
        renderer.width = width;
        renderer.height = height;
        renderer.inputTexture = old.inputTexture;
        renderer.framebuffer = old.framebuffer;
        renderer.initGl();
    }

    public void release() {
        for (FrameRenderer pass : passes) {
            pass.release();
        }
        if (cameraInput.surfaceTexture != null) {
            cameraInput.surfaceTexture.release();
        }
    }
}
