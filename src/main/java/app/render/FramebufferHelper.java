package app.render;

/** RenderThread's name for the framebuffer setup that GlRenderer.createFramebuffer holds. */
abstract class FramebufferHelper extends GlRenderer {
}
