/*
 * Turns an image into opaque black-and-white hatching with a GLSL program. The shader samples each
 * pixel and its eight neighbours and outputs black where a Sobel edge is strong or where the
 * pixel's darkness puts it on a diagonal stroke, and white elsewhere. It works in pixel units, so
 * width and height must describe the input before drawing, while delta sets the stroke spacing and
 * intensity shifts every threshold. Each setter caches its uniform location in a field that starts
 * at -1 and writes to the program in use; onHandlesInvalid clears those caches.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import shader.VertexShader;
import shader.FragmentShader;
import shader.GlProgram;

import ly.img.android.opengl.textures.GlTexture;

public abstract class GlProgramBase_Hatch extends GlProgram {
    /**
     * Cached uniform locations, -1 until the matching setter first looks one up.
     */
    private int u_image_handle = -1;
    private int delta_handle = -1;
    private int height_handle = -1;
    private int intensity_handle = -1;
    private int width_handle = -1;


    /**
     * getColorAt turns pixel coordinates back into texture coordinates by dividing by width and
     * height. The ±1 offsets therefore land on neighbouring pixels only when those uniforms match
     * the texture size, and zero for either leaves the division undefined. Both Sobel sums are
     * reduced with the same weights as the luminance, and the edge strength is the length of that
     * pair.
     */
    public GlProgramBase_Hatch() {
        // Every threshold is scaled by (2 - intensity). At intensity 1 a pixel turns black when
        // the edge exceeds 0.4, when luminance is below 0.38 on a first-stage stroke or below 0.25
        // on a second-stage stroke, or when it is below 0.18 anywhere. Since flippedX is height -
        // x - 1, flippedX - y is constant wherever x + y is, so strokes run along those diagonals.
        // With delta 10 a band where the mod result is at most 1.5 repeats every 10 units, and the
        // second stage repeats every 3. The boolean result becomes 1.0 (white) or 0.0 (black) in
        // each colour channel.
        super(
                new VertexShader(
                        "attribute vec4 a_position;\n" +
                                "attribute vec4 a_texCoord;\n" +
                                "\n" +
                                "varying highp vec2 v_texCoord;\n" +
                                "\n" +
                                "void main() {\n" +
                                "    gl_Position = a_position;\n" +
                                "    v_texCoord = a_texCoord.xy;\n" +
                                "}"
                ),
                new FragmentShader(
                        "precision mediump float;\n" +
                                "\n" +
                                "varying vec2 v_texCoord;\n" +
                                "uniform #INPUT_TYPE u_image;\n" +
                                "\n" +
                                "uniform float width;\n" +
                                "uniform float height;\n" +
                                "uniform float delta;\n" +
                                "\n" +
                                "uniform float intensity;\n" +
                                "\n" +
                                "const float EPSILON = 0.0000001;\n" +
                                "const vec3 weights = vec3(0.3, 0.59, 0.1);\n" +
                                "\n" +
                                "vec4 getColorAt(float x, float y) {\n" +
                                "    return clamp(texture2D(u_image, vec2(x, y) / vec2(width, height)), 0.0, 1.0);\n" +
                                "}\n" +
                                "\n" +
                                "void main() {\n" +
                                "\n" +
                                "  float x = v_texCoord.x * float(width);\n" +
                                "  float y = v_texCoord.y * float(height);\n" +
                                "\n" +
                                "  vec4 color = getColorAt(x, y);\n" +
                                "\n" +
                                "  float lum = clamp(dot(color.rgb, weights), 0.0f, 1.0f);\n" +
                                "\n" +
                                "  // sample neightbors\n" +
                                "  vec3 topLeft  = getColorAt(x - 1.0, y - 1.0).rgb;\n" +
                                "  vec3 top      = getColorAt(x      , y - 1.0).rgb;\n" +
                                "  vec3 topRight = getColorAt(x + 1.0, y - 1.0).rgb;\n" +
                                "\n" +
                                "  vec3 bottomLeft  = getColorAt(x - 1.0, y + 1.0).rgb;\n" +
                                "  vec3 bottom      = getColorAt(x      , y + 1.0).rgb;\n" +
                                "  vec3 bottomRight = getColorAt(x + 1.0, y + 1.0).rgb;\n" +
                                "\n" +
                                "  vec3 left  = getColorAt(x - 1.0, y).rgb;\n" +
                                "  vec3 right = getColorAt(x + 1.0, y).rgb;\n" +
                                "\n" +
                                "  float horizontalSobel = dot( topLeft + 2.0 * top  + topRight   - bottomLeft - 2.0 * bottom - bottomRight, weights);\n" +
                                "  float verticalSobel   = dot(-topLeft - 2.0 * left - bottomLeft + topRight   + 2.0 * right  + bottomRight, weights);\n" +
                                "  float edge = sqrt(horizontalSobel * horizontalSobel + verticalSobel * verticalSobel);\n" +
                                "\n" +
                                "  float flippedX = height - x - 1.0;\n" +
                                "\n" +
                                "  bool isPixelBlack =\n" +
                                "      // filter noise\n" +
                                "      (edge > 0.4 * (2.0 - intensity))\n" +
                                "      // if dark enough use first hatch stage, that is strokes with distance of 'delta'.\n" +
                                "      || (lum < 0.38 * (2.0 - intensity) && mod(abs(flippedX - y), delta) <= 1.5)\n" +
                                "      // if even darker use second hatch stage, that is strokes with distance of a third 'delta'.\n" +
                                "      || (lum < 0.25 * (2.0 - intensity) && mod(abs(flippedX - y), delta * 0.3) <= 1.5)\n" +
                                "      // if too dark, just output black\n" +
                                "      || (lum < 0.18 * (2.0 - intensity));\n" +
                                "\n" +
                                "  vec4 outputColor = vec4(\n" +
                                "      !isPixelBlack,\n" +
                                "      !isPixelBlack,\n" +
                                "      !isPixelBlack,\n" +
                                "      1.0\n" +
                                "  );\n" +
                                "\n" +
                                "  gl_FragColor = outputColor;\n" +
                                "}"
                )
        );
    }

    @Override
    public void onHandlesInvalid() {
        u_image_handle = -1;
        delta_handle = -1;
        height_handle = -1;
        intensity_handle = -1;
        width_handle = -1;
    }

    /**
     * Set the value of u_image
     * <p/>
     * "uniform #INPUT_TYPE u_image;"
     *
     * @param texture texture to be bound
     */
    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // Binds the input image to texture unit 0.
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /**
     * Set the value of delta
     * <p/>
     * "uniform float delta;"
     *
     * @param delta delta
     */
    public void setDelta(float delta) {
        if (delta_handle == -1) {
            delta_handle = getUniform("delta");
        }
        // Stroke period in the same pixel units as x and y; the second hatch stage uses 0.3 times
        // this value.
        GLES20.glUniform1f(delta_handle, delta);
    }

    /**
     * Set the value of height
     * <p/>
     * "uniform float height;"
     *
     * @param height height
     */
    public void setHeight(float height) {
        if (height_handle == -1) {
            height_handle = getUniform("height");
        }
        // Together with width, scales texture coordinates into pixel coordinates; it also enters
        // flippedX, which shifts where the diagonal strokes fall.
        GLES20.glUniform1f(height_handle, height);
    }

    /**
     * Set the value of intensity
     * <p/>
     * "uniform float intensity;"
     *
     * @param intensity intensity
     */
    public void setIntensity(float intensity) {
        if (intensity_handle == -1) {
            intensity_handle = getUniform("intensity");
        }
        // Enters every threshold as (2 - intensity), so at 2 the edge limit and all luminance
        // limits become 0.
        GLES20.glUniform1f(intensity_handle, intensity);
    }

    /**
     * Set the value of width
     * <p/>
     * "uniform float width;"
     *
     * @param width width
     */
    public void setWidth(float width) {
        if (width_handle == -1) {
            width_handle = getUniform("width");
        }
        // Must equal the input width in pixels for the ±1 offsets in getColorAt to step exactly
        // one pixel sideways.
        GLES20.glUniform1f(width_handle, width);
    }
}
