/*
 * Runs an OpenGL ES 2 render loop on its own thread. Camera frames arrive in a SurfaceTexture,
 * pass through four chained offscreen passes and then a final screen pass. The result goes to an
 * EGL surface and, at a limited rate, to an optional window surface. Other threads set the size,
 * the chain and setSurface before start; run builds every GL object on the render thread and then
 * releases initLatch. onFrameAvailable and the loop share frameAvailable and windowSurface under
 * lock, and requests from enqueue are served one after each drawn frame until stop or interruption
 * ends the loop.
 */
package app.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.WindowManager;

import app.egl.EglCore;
import app.filter.CameraInput;
import app.filter.FilterChain;
import app.filter.ScreenPass;
import app.geometry.FrameTimer;
import app.image.layout.GlUtil;
import app.registry.ServiceRegistry;
import reporting.ErrorReporter;
import app.request.FrameRequest;
import app.util.ValueTriple;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Implements both interfaces so the same object is the thread body and the SurfaceTexture callback
 * target.
 */
public final class RenderThread implements Runnable, SurfaceTexture.OnFrameAvailableListener {

    public Thread thread = null;
    public volatile boolean frameAvailable = false;
    public volatile boolean running = true;
    public boolean paused = false;
    public int width, height;
    public EglCore eglCore = null;
    public EglCore windowSurface = null;
    public FilterChain renderChain = null;
    /**
     * Starts with zero permits, so a caller's acquire blocks until run has finished GL setup and
     * released its one permit.
     */
    public final Semaphore initLatch;
    /**
     * Raw queue filled by enqueue; run casts each element back to FrameRequest.
     */
    public final LinkedBlockingQueue pending;
    /**
     * Guards the frameAvailable hand-off, windowSurface and thread; the window draw holds it, so
     * setSurface and releaseWindowSurface cannot replace the surface mid-draw.
     */
    public final Object lock;
    public final FrameTimer frameLimiter;
    public final Context context;
    /** Set once StreamManager has given the thread its filter chain. */
    public boolean initialized = false;

    /** StreamManager's names for the frame limiter, the lock, the start latch and the encoder size. */
    public final FrameTimer getFpsLimiter() { return this.frameLimiter; }
    public final Object getThreadLock() { return this.lock; }
    public final Semaphore getSemaphore() { return this.initLatch; }
    public final int getEncoderWidth() { return this.width; }
    public final void setEncoderWidth(int width) { this.width = width; }
    public final int getEncoderHeight() { return this.height; }
    public final void setEncoderHeight(int height) { this.height = height; }

    public RenderThread(Context context) {
        this.initLatch = new Semaphore(0);
        this.pending = new LinkedBlockingQueue();
        this.lock = new Object();
        this.frameLimiter = new FrameTimer();
        this.context = context;
    }

    /**
     * May be called before run starts; the EGL context made here is then kept, because run only
     * releases eglCore when windowSurface is still null.
     */
    public final void setSurface(Surface surface) {
        synchronized (this.lock) {
            if (this.eglCore == null) {
                this.eglCore = new EglCore(2);
            }
            this.windowSurface = new EglCore(surface, this.eglCore);
        }
    }

    /**
     * Not synchronised; run calls it at start-up and again in its finally block.
     */
    public final void releaseEgl() {
        if (this.eglCore != null) {
            this.eglCore.release(true);
            this.eglCore = null;
        }
    }

    public final void releaseWindowSurface() {
        synchronized (this.lock) {
            if (this.windowSurface != null) {
                this.windowSurface.release(false);
                this.windowSurface = null;
            }
        }
    }

    public final void stop() {
        synchronized (this.lock) {
            if (this.thread != null) {
                this.thread.interrupt();
                try {
                    // Waits at most 100 ms; if the render thread is still cleaning up, thread is
                    // cleared anyway and cleanup finishes on that thread.
                    this.thread.join(100L);
                } catch (InterruptedException ignored) {
                    this.thread.interrupt();
                }
                this.thread = null;
            }
            // Cleared even when no thread was recorded, so a loop started without setting thread
            // still exits after its current iteration.
            this.running = false;
        }
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only sets the flag; GL work stays on the render thread, because updateTexImage must be
        // called where the owning context is current.
        synchronized (this.lock) {
            this.frameAvailable = true;
            this.lock.notifyAll();
        }
    }

    @Override
    public final void run() {
        // Any context left from an earlier run is released before a new one is made current on
        // this thread, unless setSurface has already built the window surface on it.
        if (this.windowSurface == null) {
            releaseEgl();
        }
        if (this.eglCore == null) {
            this.eglCore = new EglCore(2);
        }
        this.eglCore.makeCurrent();

        // renderChain must be set before start, and passes must hold at least four renderers,
        // since indices 0 to 3 are read below.
        FilterChain chain = this.renderChain;
        Context context = this.context;
        int width = this.width;
        int height = this.height;
        // The chain copies the encoder size once; later setter calls do not resize passes or
        // framebuffers built here, though the draw calls read this.width and this.height anew each
        // frame.
        chain.width = width;
        chain.height = height;

        // Camera input: external OES texture feeding a SurfaceTexture
        CameraInput cameraInput = chain.cameraInput;
        cameraInput.width = width;
        cameraInput.height = height;
        GlUtil.checkGlError("initGl start");
        // The vertex shader applies uMVPMatrix to positions and uSTMatrix to texture coordinates;
        // the fragment shader samples the external OES texture that the SurfaceTexture fills.
        cameraInput.program = GlUtil.createProgram("attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nuniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}",
                "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES sCamera;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_FragColor = texture2D(sCamera, vTextureCoord);\n}");
        cameraInput.positionLocation = GLES20.glGetAttribLocation(cameraInput.program, "aPosition");
        cameraInput.textureCoordLocation = GLES20.glGetAttribLocation(cameraInput.program, "aTextureCoord");
        cameraInput.mvpMatrixLocation = GLES20.glGetUniformLocation(cameraInput.program, "uMVPMatrix");
        cameraInput.stMatrixLocation = GLES20.glGetUniformLocation(cameraInput.program, "uSTMatrix");
        cameraInput.stMatrixLocation = GLES20.glGetUniformLocation(cameraInput.program, "uSTMatrix");
        int[] textures = cameraInput.textures;
        GlUtil.createExternalTexture(textures);
        // textures[0] is the external texture name that receives each camera frame.
        cameraInput.surfaceTexture = new SurfaceTexture(textures[0]);
        // Producer buffers take the encoder size, e.g. 1280 by 720, matching the framebuffers
        // created below.
        cameraInput.surfaceTexture.setDefaultBufferSize(width, height);
        cameraInput.surface = new Surface(cameraInput.surfaceTexture);
        ValueTriple cameraFramebuffer = cameraInput.framebuffer;
        // Offscreen target for the camera pass; the first element of its third array becomes pass
        // 0's input texture.
        FramebufferHelper.createFramebuffer(width, height, (int[]) cameraFramebuffer.first, (int[]) cameraFramebuffer.second, (int[]) cameraFramebuffer.third);
        GlUtil.checkGlError("initGl end");

        // Each pass reads the texture rendered by the previous one
        ArrayList passes = chain.passes;
        // Pass 0 reads the camera framebuffer texture, pass 1 reads pass 0's, and so on; iteration
        // i reads the framebuffer that iteration i-1 created at its end, so this order must be
        // kept.
        for (int i = 0; i < 4; i++) {
            int inputTexture = i == 0
                    ? ((int[]) cameraInput.framebuffer.third)[0]
                    : ((int[]) ((FrameRenderer) passes.get(i - 1)).framebuffer.third)[0];
            ((FrameRenderer) passes.get(i)).inputTexture = inputTexture;
            FrameRenderer pass = (FrameRenderer) passes.get(i);
            pass.width = chain.width;
            pass.height = chain.height;
            GlUtil.checkGlError("initGl start");
            pass.initGl();
            GlUtil.checkGlError("initGl end");
            ValueTriple passFramebuffer = pass.framebuffer;
            FramebufferHelper.createFramebuffer(pass.width, pass.height, (int[]) passFramebuffer.first, (int[]) passFramebuffer.second, (int[]) passFramebuffer.third);
        }

        ScreenPass screenPass = chain.screenPass;
        // The screen pass samples the fourth pass's texture, the last link of the chain.
        screenPass.inputTexture = ((int[]) ((FrameRenderer) passes.get(3)).framebuffer.third)[0];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // Rotation is queried but its value is not used
            windowManager.getDefaultDisplay().getRotation();
        }
        GlUtil.checkGlError("initGl start");
        // The fragment shader applies an edge-smoothing filter scaled by uResolution when
        // uAAEnabled equals exactly 1.0, and otherwise copies the sampled texel.
        screenPass.program = GlUtil.createProgram("attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nuniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}",
                "/*\n* http://www.geeks3d.com/20110405/fxaa-fast-approximate-anti-aliasing-demo-glsl-opengl-test-radeon-geforce/3/\n*/\nprecision highp float;\n\n#define FXAA_SPAN_MAX 8.0\n#define FXAA_REDUCE_MUL (1.0 / 8.0)\n#define FXAA_REDUCE_MIN (1.0 / 256.0)\n\nuniform sampler2D uSampler;\nuniform vec2 uResolution;\nuniform float uAAEnabled;\n\nvarying vec2 vTextureCoord;\n\nvec4 FxaaTexOff(sampler2D tex, vec2 p, vec2 o, vec2 r){\n  return texture2D(tex, p + (o * r));\n}\n/**\n *\n * @param posPos {@link vec4} Output of FxaaVertexShader interpolated across screen.\n * @param tex {@link sampler2D} The input texture.\n * @param rcpFrame {@link vec2} Constant {1.0/frameWidth, 1.0/frameHeight}.\n */\nvec3 FxaaPixelShader(sampler2D tex, vec2 uv, vec2 pos, vec2 rcpFrame) {\n/*---------------------------------------------------------*/\n    vec3 rgbNW = texture2D(tex, pos).xyz;\n    vec3 rgbNE = FxaaTexOff(tex, pos, vec2(1,0), rcpFrame).xyz;\n    vec3 rgbSW = FxaaTexOff(tex, pos, vec2(0,1), rcpFrame).xyz;\n    vec3 rgbSE = FxaaTexOff(tex, pos, vec2(1,1), rcpFrame).xyz;\n    vec3 rgbM  = texture2D(tex, uv).xyz;\n/*---------------------------------------------------------*/\n    vec3 luma = vec3(0.299, 0.587, 0.114);\n    float lumaNW = dot(rgbNW, luma);\n    float lumaNE = dot(rgbNE, luma);\n    float lumaSW = dot(rgbSW, luma);\n    float lumaSE = dot(rgbSE, luma);\n    float lumaM  = dot(rgbM,  luma);\n/*---------------------------------------------------------*/\n    float lumaMin = min(lumaM, min(min(lumaNW, lumaNE), min(lumaSW, lumaSE)));\n    float lumaMax = max(lumaM, max(max(lumaNW, lumaNE), max(lumaSW, lumaSE)));\n/*---------------------------------------------------------*/\n    vec2 dir;\n    dir.x = -((lumaNW + lumaNE) - (lumaSW + lumaSE));\n    dir.y =  ((lumaNW + lumaSW) - (lumaNE + lumaSE));\n/*---------------------------------------------------------*/\n    float dirReduce = max((lumaNW + lumaNE + lumaSW + lumaSE) * (0.25 * FXAA_REDUCE_MUL), FXAA_REDUCE_MIN);\n    float rcpDirMin = 1.0 / (min(abs(dir.x), abs(dir.y)) + dirReduce);\n    dir = min(vec2( FXAA_SPAN_MAX,  FXAA_SPAN_MAX),\n          max(vec2(-FXAA_SPAN_MAX, -FXAA_SPAN_MAX),\n          dir * rcpDirMin)) * rcpFrame.xy;\n/*--------------------------------------------------------*/\n    vec3 rgbA = (1.0 / 2.0) * (\n        texture2D(tex, uv + dir * (1.0 / 3.0 - 0.5)).xyz +\n        texture2D(tex, uv + dir * (2.0 / 3.0 - 0.5)).xyz);\n    vec3 rgbB = rgbA * (1.0 / 2.0) + (1.0 / 4.0) * (\n        texture2D(tex, uv + dir * (0.0 / 3.0 - 0.5)).xyz +\n        texture2D(tex, uv + dir * (3.0 / 3.0 - 0.5)).xyz);\n    float lumaB = dot(rgbB, luma);\n    if((lumaB < lumaMin) || (lumaB > lumaMax)) {\n        return rgbA;\n    }\n    return rgbB;\n}\n\nvec4 PostFX(sampler2D tex, vec2 uv) {\n  vec2 rcpFrame = vec2(1.0 / uResolution.x, 1.0 / uResolution.y);\n  vec4 c = vec4(0.0);\n  vec2 pos = uv - (rcpFrame * (0.5 + FXAA_REDUCE_MUL));\n  c.rgb = FxaaPixelShader(tex, uv, pos, rcpFrame);\n  c.a = 1.0;\n  return c;\n}\n\nvoid main() {\n\tgl_FragColor = uAAEnabled == 1.0 ? PostFX(uSampler, vTextureCoord) : texture2D(uSampler, vTextureCoord);\n}");
        screenPass.positionLocation = GLES20.glGetAttribLocation(screenPass.program, "aPosition");
        screenPass.textureCoordLocation = GLES20.glGetAttribLocation(screenPass.program, "aTextureCoord");
        screenPass.mvpMatrixLocation = GLES20.glGetUniformLocation(screenPass.program, "uMVPMatrix");
        screenPass.stMatrixLocation = GLES20.glGetUniformLocation(screenPass.program, "uSTMatrix");
        screenPass.samplerLocation = GLES20.glGetUniformLocation(screenPass.program, "uSampler");
        screenPass.resolutionLocation = GLES20.glGetUniformLocation(screenPass.program, "uResolution");
        screenPass.aaEnabledLocation = GLES20.glGetUniformLocation(screenPass.program, "uAAEnabled");
        GlUtil.checkGlError("initGl end");

        // Registered only after all setup, so no callback raises the flag before the GL objects
        // exist.
        this.renderChain.cameraInput.surfaceTexture.setOnFrameAvailableListener(this);
        // Releases the single permit a starting caller waits on; by now cameraInput.surface
        // exists.
        this.initLatch.release();
        try {
            while (this.running) {
                boolean frame;
                synchronized (this.lock) {
                    // Read and cleared under the same lock as onFrameAvailable, so a callback
                    // between them is not lost; several callbacks between checks collapse into one
                    // draw.
                    frame = this.frameAvailable;
                    this.frameAvailable = false;
                }
                if (frame) {
                    // Needed every frame because the window draw below leaves windowSurface
                    // current.
                    this.eglCore.makeCurrent();
                    // Latches the newest camera frame into the external texture before the chain
                    // draws from it.
                    this.renderChain.cameraInput.surfaceTexture.updateTexImage();
                    this.renderChain.updateCamera();
                    try {
                        // Draw errors are reported and the buffers are still swapped, so one
                        // failing frame does not end the loop.
                        this.renderChain.screenPass.draw(this.width, this.height, true);
                    } catch (RuntimeException e) {
                        ServiceRegistry.get(ErrorReporter.class).report(e);
                    }
                    EGL14.eglSwapBuffers((EGLDisplay) this.eglCore.display, (EGLSurface) this.eglCore.surface);
                    synchronized (this.lock) {
                        if (this.windowSurface != null) {
                            // Throttle drawing to the window surface to the limiter's interval
                            FrameTimer limiter = this.frameLimiter;
                            // Example with startTime t0, frameIntervalMs 33 and minFrameMs 33: at
                            // elapsed 40 it draws and minFrameMs becomes 66; at 50 it skips; at 70
                            // it draws and the limit becomes 99. After a long gap, such as elapsed
                            // 200 with limit 66, the limit rises only one interval per frame, so
                            // successive frames keep drawing until it passes elapsed.
                            long elapsed = System.currentTimeMillis() - limiter.startTime;
                            long nextFrameTime = limiter.minFrameMs;
                            boolean skip;
                            if (nextFrameTime < elapsed) {
                                limiter.minFrameMs = nextFrameTime + limiter.frameIntervalMs;
                                skip = false;
                            } else {
                                skip = true;
                            }
                            if (!skip) {
                                this.windowSurface.makeCurrent();
                                try {
                                    this.renderChain.screenPass.draw(this.width, this.height, false);
                                } catch (RuntimeException e) {
                                    ServiceRegistry.get(ErrorReporter.class).report(e);
                                }
                                EGL14.eglSwapBuffers((EGLDisplay) this.windowSurface.display, (EGLSurface) this.windowSurface.surface);
                            }
                        }
                    }
                    // At most one request per drawn frame; take runs only after isEmpty saw an
                    // element, and run is the only consumer shown, so it does not block.
                    if (!this.pending.isEmpty()) {
                        FrameRequest request = (FrameRequest) this.pending.take();
                        this.renderChain.renderFrame(request.index, request.renderer);
                    }
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status, e.g. after stop interrupted the thread during take.
            Thread.currentThread().interrupt();
        } finally {
            // Runs on every exit, including a RuntimeException outside the guarded draws; the
            // chain is released before releaseEgl tears down the context.
            this.renderChain.release();
            releaseEgl();
        }
    }

    /**
     * Callable from any thread; the queue is created without a capacity bound, so add does not
     * block.
     */
    public final void enqueue(int index, FrameRenderer renderer) {
        this.pending.add(new FrameRequest(index, renderer));
    }
}
