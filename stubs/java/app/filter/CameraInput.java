// Stand-in for the GL library's input stage that RenderThread sets up (the library is not served):
// the external texture, SurfaceTexture and Surface that captured frames arrive on, and its
// framebuffer. StreamManager points the virtual display at surface.
package app.filter;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.util.ValueTriple;

public final class CameraInput {
    public int width;
    public int height;
    public int program;
    public int positionLocation;
    public int textureCoordLocation;
    public int mvpMatrixLocation;
    public int stMatrixLocation;
    public final int[] textures = new int[1];
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public final ValueTriple framebuffer = new ValueTriple(new int[1], new int[1], new int[1]);

    /** Nothing to set up ahead of the GL thread here: RenderThread.run makes the texture and surface. */
    public void prepare() {
    }
}
