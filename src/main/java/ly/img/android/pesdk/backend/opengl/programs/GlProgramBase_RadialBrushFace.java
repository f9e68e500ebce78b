/*
 * Draws one round, soft-edged brush dab in a single colour. The fragment shader fades the colour
 * from the centre of the quad's texture coordinates outwards and quantises it to 255 steps, adding
 * a little random noise before the rounding. Both setters cache their uniform locations in fields
 * that start at -1 and write to the program in use; onHandlesInvalid clears them.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import shader.VertexShader;
import shader.FragmentShader;
import shader.GlProgram;

public abstract class GlProgramBase_RadialBrushFace extends GlProgram {
    private int u_hardness_handle = -1;
    private int u_color_handle = -1;


    /**
     * The distance from (0.5, 0.5) is doubled, so the inscribed circle's edge is 1. smoothstep
     * gives 0 up to u_hardness and 1 from 1 outward, and all four channels are scaled by 1 - dist.
     * With hardness 0.5 the colour is full inside half the radius and 0 from the circle outward.
     * The noise is a fract divided by 255, so it adds less than one step before floor(... * 255) /
     * 255 and lets the rounding vary per pixel.
     */
    public GlProgramBase_RadialBrushFace() {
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
                        "precision highp float;\n" +
                                "\n" +
                                "uniform vec4 u_color;\n" +
                                "uniform float u_hardness;\n" +
                                "varying highp vec2 v_texCoord;\n" +
                                "\n" +
                                "\n" +
                                "const float gray_steps = 255.0;\n" +
                                "float nrand(vec2 n) {\n" +
                                "    return fract(sin(dot(n.xy, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                                "}\n" +
                                "\n" +
                                "void main() {\n" +
                                "    float dist = smoothstep(u_hardness, 1.0, distance(v_texCoord, vec2(0.5, 0.5)) * 2.0);\n" +
                                "    vec4 color = u_color + vec4(nrand(v_texCoord) / gray_steps);\n" +
                                "    gl_FragColor = clamp(floor(color * (1.0 - dist) * gray_steps) / gray_steps, 0.0, 1.0);\n" +
                                "}"
                )
        );
    }

    @Override
    public void onHandlesInvalid() {
        u_hardness_handle = -1;
        u_color_handle = -1;
    }

    /**
     * Set the value of u_color
     * <p/>
     * "uniform vec4 u_color;"
     *
     * @param u_color1 u_color
     * @param u_color2 u_color
     * @param u_color3 u_color
     * @param u_color4 u_color
     */
    public void setUniformColor(float u_color1, float u_color2, float u_color3, float u_color4) {
        if (u_color_handle == -1) {
            u_color_handle = getUniform("u_color");
        }
        // x, y, z, w become red, green, blue and alpha of the dab before the radial fade.
        GLES20.glUniform4f(u_color_handle, u_color1, u_color2, u_color3, u_color4);

    }

    /**
     * Set the value of u_hardness
     * <p/>
     * "uniform float u_hardness;"
     *
     * @param u_hardness u_hardness
     */
    public void setUniformHardness(float u_hardness) {
        if (u_hardness_handle == -1) {
            u_hardness_handle = getUniform("u_hardness");
        }
        // Fraction of the radius, from the centre, up to which the dab keeps full strength before
        // smoothstep fades it.
        GLES20.glUniform1f(u_hardness_handle, u_hardness);
    }

    /**
     * Set the value of u_color
     * <p/>
     * "uniform vec4 u_color;"
     *
     * @param v values for u_color. array len >= 4
     */
    public void setUniformColor(float[] v) {
        if (u_color_handle == -1) {
            u_color_handle = getUniform("u_color");
        }
        // Array form; v[0] to v[3] are read as red, green, blue, alpha.
        GLES20.glUniform4fv(u_color_handle, 1, v, 0);
    }
}
