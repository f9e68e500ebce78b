/*
 * Draws a sticker texture through a colour matrix and an optional alpha mask, and paints diagonal
 * stripes instead of the sticker wherever it falls outside a background area. The vertex stage
 * carries two coordinate sets: one into the sticker and mask textures, and one into the
 * background, where values outside 0..1 mean outside. The fragment stage unpremultiplies, applies
 * matrix and offset, premultiplies again, scales by the mask alpha when asked, then chooses
 * sticker or stripe colour. Setters cache each uniform location in a field that starts at -1 and
 * write to the program in use; onHandlesInvalid clears the caches.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import shader.VertexShader;
import shader.FragmentShader;
import shader.GlProgram;

import ly.img.android.opengl.textures.GlTexture;

public abstract class GlProgramBase_MaskStickerDraw extends GlProgram {
    /**
     * Cached uniform locations; -1 means the setter has not looked the location up yet.
     */
    private int u_outsideLineAspect_handle = -1;
    private int u_applyMask_handle = -1;
    private int u_colorMatrix_handle = -1;
    private int u_image_handle = -1;
    private int u_maskTexture_handle = -1;
    private int u_colorOffset_handle = -1;
    private int u_outsideLineColor_handle = -1;
    private int u_outsideRangeRect_handle = -1;


    /**
     * Colour step: color * u_colorMatrix treats the colour as a row vector, so output channel i is
     * the dot product of the unpremultiplied RGBA with matrix column i, plus offset channel i,
     * clamped to 0..1. The mask is read at v_texCoord, the sticker's own coordinates, and scales
     * all four channels by the mask alpha. Mask alpha 0 hides the pixel and 0.5 halves it while it
     * stays premultiplied.
     */
    public GlProgramBase_MaskStickerDraw() {
        // Stripes: fullStageCoords maps the background coordinate to left + x * width and top + y
        // * height. vis is true when 50 * (x * aspect + y) mod 2 is below 1.5, so stripes follow
        // lines of constant x * aspect + y and repeat every 0.04 units with three quarters drawn.
        // For example 0.01 gives 0.5 (drawn) and 0.035 gives 1.75 (gap). Outside the background
        // the pixel becomes the line colour times sticker alpha on a stripe, or fully transparent
        // in a gap; inside it keeps the sticker colour.
        super(
                new VertexShader(
                        "attribute vec4 a_position;\n" +
                                "attribute vec4 a_texCoord;\n" +
                                "attribute vec4 a_backgroundTexCoord;\n" +
                                "\n" +
                                "varying vec2 v_texCoord;\n" +
                                "varying vec2 v_backgroundTexCoord;\n" +
                                "\n" +
                                "void main() {\n" +
                                "    gl_Position = a_position;\n" +
                                "    v_texCoord = a_texCoord.xy;\n" +
                                "    v_backgroundTexCoord = a_backgroundTexCoord.xy;\n" +
                                "}"
                ),
                new FragmentShader(
                        "precision mediump float;\n" +
                                "\n" +
                                "uniform mediump #INPUT_TYPE u_image;\n" +
                                "uniform sampler2D u_maskTexture;\n" +
                                "uniform int u_applyMask;\n" +
                                "\n" +
                                "uniform mat4 u_colorMatrix;\n" +
                                "uniform vec4 u_colorOffset;\n" +
                                "\n" +
                                "uniform vec4 u_outsideLineColor;\n" +
                                "uniform vec4 u_outsideRangeRect; //(left, top, width, height)\n" +
                                "uniform float u_outsideLineAspect;\n" +
                                "\n" +
                                "varying vec2 v_texCoord;\n" +
                                "varying vec2 v_backgroundTexCoord;\n" +
                                "\n" +
                                "const float lineCount   = 50.0;\n" +
                                "const float lineWeight  = 1.5;\n" +
                                "\n" +
                                "void main() {\n" +
                                "    vec4 color = texture2D(u_image, v_texCoord);\n" +
                                "\n" +
                                "    color.rgb /= color.a; // Undo premultiply alpha\n" +
                                "\n" +
                                "    // Apply Color Matrix\n" +
                                "    color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);\n" +
                                "\n" +
                                "    color.rgb *= color.a; // Do premultiply alpha\n" +
                                "\n" +
                                "    // Apply mask\n" +
                                "    if (u_applyMask == 1) {\n" +
                                "        vec4 maskColor = clamp(texture2D(u_maskTexture, v_texCoord), 0.0, 1.0);\n" +
                                "        color = color.rgba * maskColor.a;\n" +
                                "    }\n" +
                                "\n" +
                                "    // Calculate outside stripes\n" +
                                "    vec2 fullStageCoords = (v_backgroundTexCoord.xy * u_outsideRangeRect.zw) + u_outsideRangeRect.xy;\n" +
                                "    bool vis = lineWeight > mod(lineCount * (fullStageCoords.x * u_outsideLineAspect + fullStageCoords.y), 2.0);\n" +
                                "\n" +
                                "    // Check if outside\n" +
                                "    gl_FragColor = mix(\n" +
                                "        color,\n" +
                                "        mix(\n" +
                                "          vec4(0.,0.,0., 0.),\n" +
                                "          clamp(u_outsideLineColor * color.a, 0.0, 1.0),\n" +
                                "          float(vis)\n" +
                                "        ),\n" +
                                "        float(\n" +
                                "            v_backgroundTexCoord.x < 0.0 || // Left\n" +
                                "            v_backgroundTexCoord.y < 0.0 || // Top\n" +
                                "            v_backgroundTexCoord.x > 1.0 || // Right\n" +
                                "            v_backgroundTexCoord.y > 1.0    // Bottom\n" +
                                "        )\n" +
                                "    );\n" +
                                "\n" +
                                "}"
                )
        );
    }

    @Override
    public void onHandlesInvalid() {
        u_outsideLineAspect_handle = -1;
        u_applyMask_handle = -1;
        u_colorMatrix_handle = -1;
        u_image_handle = -1;
        u_maskTexture_handle = -1;
        u_colorOffset_handle = -1;
        u_outsideLineColor_handle = -1;
        u_outsideRangeRect_handle = -1;
    }

    /**
     * Set the value of u_image
     * <p/>
     * "uniform mediump #INPUT_TYPE u_image;"
     *
     * @param texture texture to be bound
     */
    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // Sticker image goes to texture unit 0, apart from the mask's unit 1, so both can be bound
        // for the same draw.
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /**
     * Set the value of u_maskTexture
     * <p/>
     * "uniform sampler2D u_maskTexture;"
     *
     * @param texture texture to be bound
     */
    public void setUniformMaskTexture(GlTexture texture) {
        if (u_maskTexture_handle == -1) {
            u_maskTexture_handle = getUniform("u_maskTexture");
        }
        // Mask goes to texture unit 1; the shader reads only its alpha channel, at the sticker's
        // texture coordinates.
        texture.bindTexture(u_maskTexture_handle, GLES20.GL_TEXTURE1);
    }

    /**
     * Set the value of u_applyMask
     * <p/>
     * "uniform int u_applyMask;"
     *
     * @param u_applyMask u_applyMask
     */
    public void setUniformApplyMask(int u_applyMask) {
        if (u_applyMask_handle == -1) {
            u_applyMask_handle = getUniform("u_applyMask");
        }
        // Only the value 1 enables the mask; any other value leaves the colour unmasked.
        GLES20.glUniform1i(u_applyMask_handle, u_applyMask);
    }

    /**
     * Set the value of u_colorMatrix
     * <p/>
     * "uniform mat4 u_colorMatrix;"
     *
     * @param matColorMatrix matrix to bind
     */
    public void setUniformColorMatrix(float[] matColorMatrix) {
        if (u_colorMatrix_handle == -1) {
            u_colorMatrix_handle = getUniform("u_colorMatrix");
        }
        // Reads 16 floats from index 0 in column-major order without transposing. Elements 4i to
        // 4i + 3 form column i and produce output channel i, so the identity leaves colours
        // unchanged and (1, 0, 0, 0) in elements 0 to 3 keeps red as it was.
        GLES20.glUniformMatrix4fv(u_colorMatrix_handle, 1, false, matColorMatrix, 0);
    }

    /**
     * Set the value of u_colorOffset
     * <p/>
     * "uniform vec4 u_colorOffset;"
     *
     * @param u_colorOffset1 u_colorOffset
     * @param u_colorOffset2 u_colorOffset
     * @param u_colorOffset3 u_colorOffset
     * @param u_colorOffset4 u_colorOffset
     */
    public void setUniformColorOffset(float u_colorOffset1, float u_colorOffset2, float u_colorOffset3, float u_colorOffset4) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        // Added after the matrix and before clamping, in unpremultiplied space; (0.1, 0, 0, 0)
        // raises red by 0.1, capped at 1.
        GLES20.glUniform4f(u_colorOffset_handle, u_colorOffset1, u_colorOffset2, u_colorOffset3, u_colorOffset4);

    }

    /**
     * Set the value of u_outsideLineColor
     * <p/>
     * "uniform vec4 u_outsideLineColor;"
     *
     * @param u_outsideLineColor1 u_outsideLineColor
     * @param u_outsideLineColor2 u_outsideLineColor
     * @param u_outsideLineColor3 u_outsideLineColor
     * @param u_outsideLineColor4 u_outsideLineColor
     */
    public void setUniformOutsideLineColor(float u_outsideLineColor1, float u_outsideLineColor2, float u_outsideLineColor3, float u_outsideLineColor4) {
        if (u_outsideLineColor_handle == -1) {
            u_outsideLineColor_handle = getUniform("u_outsideLineColor");
        }
        // Stripe colour; the shader multiplies it by the sticker alpha after the colour step and
        // clamps it, so stripes fade where the sticker is transparent.
        GLES20.glUniform4f(u_outsideLineColor_handle, u_outsideLineColor1, u_outsideLineColor2, u_outsideLineColor3, u_outsideLineColor4);

    }

    /**
     * Set the value of u_outsideRangeRect
     * <p/>
     * "uniform vec4 u_outsideRangeRect;"
     *
     * @param u_outsideRangeRect1 u_outsideRangeRect
     * @param u_outsideRangeRect2 u_outsideRangeRect
     * @param u_outsideRangeRect3 u_outsideRangeRect
     * @param u_outsideRangeRect4 u_outsideRangeRect
     */
    public void setUniformOutsideRangeRect(float u_outsideRangeRect1, float u_outsideRangeRect2, float u_outsideRangeRect3, float u_outsideRangeRect4) {
        if (u_outsideRangeRect_handle == -1) {
            u_outsideRangeRect_handle = getUniform("u_outsideRangeRect");
        }
        // Left, top, width and height of the area that background coordinates 0..1 map onto; it
        // moves and scales the stripe pattern but does not change which pixels count as outside.
        GLES20.glUniform4f(u_outsideRangeRect_handle, u_outsideRangeRect1, u_outsideRangeRect2, u_outsideRangeRect3, u_outsideRangeRect4);

    }

    /**
     * Set the value of u_outsideLineAspect
     * <p/>
     * "uniform float u_outsideLineAspect;"
     *
     * @param u_outsideLineAspect u_outsideLineAspect
     */
    public void setUniformOutsideLineAspect(float u_outsideLineAspect) {
        if (u_outsideLineAspect_handle == -1) {
            u_outsideLineAspect_handle = getUniform("u_outsideLineAspect");
        }
        // Weight of the x coordinate in the stripe lines; 0 gives horizontal stripes of constant
        // y, and larger values tilt them further.
        GLES20.glUniform1f(u_outsideLineAspect_handle, u_outsideLineAspect);
    }

    /**
     * Set the value of u_colorOffset
     * <p/>
     * "uniform vec4 u_colorOffset;"
     *
     * @param v values for u_colorOffset. array len >= 4
     */
    public void setUniformColorOffset(float[] v) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        // Array form; v[0] to v[3] are the red, green, blue and alpha offsets.
        GLES20.glUniform4fv(u_colorOffset_handle, 1, v, 0);
    }

    /**
     * Set the value of u_outsideLineColor
     * <p/>
     * "uniform vec4 u_outsideLineColor;"
     *
     * @param v values for u_outsideLineColor. array len >= 4
     */
    public void setUniformOutsideLineColor(float[] v) {
        if (u_outsideLineColor_handle == -1) {
            u_outsideLineColor_handle = getUniform("u_outsideLineColor");
        }
        // Array form of the stripe colour, read as red, green, blue, alpha from v[0] to v[3].
        GLES20.glUniform4fv(u_outsideLineColor_handle, 1, v, 0);
    }

    /**
     * Set the value of u_outsideRangeRect
     * <p/>
     * "uniform vec4 u_outsideRangeRect;"
     *
     * @param v values for u_outsideRangeRect. array len >= 4
     */
    public void setUniformOutsideRangeRect(float[] v) {
        if (u_outsideRangeRect_handle == -1) {
            u_outsideRangeRect_handle = getUniform("u_outsideRangeRect");
        }
        // Array form; v holds left, top, width and height in that order.
        GLES20.glUniform4fv(u_outsideRangeRect_handle, 1, v, 0);
    }
}
