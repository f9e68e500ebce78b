// Stand-in for the GL library's EGL helper that RenderThread drives (the library is not served): an
// EGL14 display with an offscreen 1x1 context, or a window surface sharing another one's context
// (none when the window is null, as the encoder stand-in gives no input surface).
package app.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

public final class EglCore {
    public Object display;
    public Object surface = EGL14.EGL_NO_SURFACE;
    public EGLContext context;
    private final EGLConfig config;

    public EglCore(int version) {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] versions = new int[2];
        EGL14.eglInitialize(eglDisplay, versions, 0, versions, 1);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
        config = configs[0];
        context = EGL14.eglCreateContext(eglDisplay, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreatePbufferSurface(eglDisplay, config, new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        display = eglDisplay;
    }

    public EglCore(Surface window, EglCore shared) {
        display = shared.display;
        context = shared.context;
        config = shared.config;
        if (window != null) {
            surface = EGL14.eglCreateWindowSurface((EGLDisplay) display, config, window, new int[]{EGL14.EGL_NONE}, 0);
        }
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent((EGLDisplay) display, (EGLSurface) surface, (EGLSurface) surface, context);
    }

    /** Destroys the surface; with releaseContext also the context and the display connection. */
    public void release(boolean releaseContext) {
        EGLDisplay eglDisplay = (EGLDisplay) display;
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglDisplay, (EGLSurface) surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
        if (releaseContext) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, context);
            EGL14.eglTerminate(eglDisplay);
            context = EGL14.EGL_NO_CONTEXT;
        }
    }
}
