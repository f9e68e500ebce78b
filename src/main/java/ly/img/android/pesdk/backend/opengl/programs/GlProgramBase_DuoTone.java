/*
 * Renders a duotone effect with a GLSL program. It reads one input texture, bends each pixel's
 * brightness by an intensity, reduces the result to luminance and blends between a dark and a
 * light RGBA tone by that luminance. Each setter looks up its uniform location by name on first
 * use, caches it in a field that starts at -1 and writes the value through GLES20, so it acts on
 * the program currently in use. onHandlesInvalid clears every cache so the next setter call
 * queries again.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import shader.VertexShader;
import shader.FragmentShader;
import shader.GlProgram;

import ly.img.android.opengl.textures.GlTexture;

public abstract class GlProgramBase_DuoTone extends GlProgram {
    /**
     * Cached uniform locations; -1 means not yet looked up, and a setter fetches the location only
     * while its field still holds -1.
     */
    private int u_image_handle = -1;
    private int u_intensity_handle = -1;
    private int u_dark_handle = -1;
    private int u_light_handle = -1;


    /**
     * The vertex stage passes the position through and forwards the texture coordinate. The
     * fragment stage divides rgb by alpha, floored at a tiny epsilon so a fully transparent pixel
     * does not divide by zero. It then maps the colour and multiplies rgb by the new alpha, so the
     * output is premultiplied again.
     */
    public GlProgramBase_DuoTone() {
        // In mapColor a positive intensity lifts each channel with 1 - (1 - c)^(i + 1): at i = 1,
        // 0.5 becomes 0.75. Zero or negative intensity uses c^(1 - i): at i = -1, 0.5 becomes
        // 0.25, and at i = 0 the colour is unchanged. The luminance weights sum to 1, so white
        // maps to u_light, black to u_dark and 0.5 grey to their midpoint. The output alpha is the
        // mixed tone alpha times the source alpha.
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
                        "precision mediump float; // highp recommended because otherwise the values can beyond the range.\n" +
                                "\n" +
                                "// Input Image #INPUT_TYPE is replaced with the input image type. ex. sampler2D or samplerExternalOES\n" +
                                "uniform #INPUT_TYPE u_image;\n" +
                                "\n" +
                                "uniform float u_intensity;\n" +
                                "\n" +
                                "uniform vec4 u_light;\n" +
                                "uniform vec4 u_dark;\n" +
                                "\n" +
                                "varying vec2 v_texCoord;\n" +
                                "\n" +
                                "const float EPSILON = 0.000001;\n" +
                                "const vec3 GRAYSCALE_WEIGHTS = vec3(0.2126, 0.7152, 0.0722);\n" +
                                "\n" +
                                "vec4 mapColor(vec4 color) {\n" +
                                "    if (u_intensity > 0.0) {\n" +
                                "        color.rgb = 1.0 - pow(1.0 - color.rgb, vec3(max(u_intensity + 1.0, EPSILON)));\n" +
                                "    } else {\n" +
                                "        color.rgb = pow(color.rgb, vec3(max(-u_intensity + 1.0, EPSILON)));\n" +
                                "    }\n" +
                                "\n" +
                                "    // Colorimetric (perceptual luminance-preserving) RGB to grayscale conversion\n" +
                                "    // https://en.wikipedia.org/wiki/Grayscale#Colorimetric_(perceptual_luminance-preserving)_conversion_to_grayscale\n" +
                                "    float luminance = dot(GRAYSCALE_WEIGHTS, color.rgb);\n" +
                                "\n" +
                                "    // Apply DuoTone\n" +
                                "    vec4 duotone = mix(u_dark, u_light, clamp(luminance, 0.0, 1.0));\n" +
                                "    duotone.a *= color.a;\n" +
                                "\n" +
                                "    return duotone;\n" +
                                "}\n" +
                                "\n" +
                                "void main() {\n" +
                                "    vec4 color = texture2D(u_image, v_texCoord);\n" +
                                "    color.rgb /= max(color.a, EPSILON);       // Revert premultiplied alpha\n" +
                                "    color = mapColor(color);\n" +
                                "    color.rgb *= color.a;\n" +
                                "    gl_FragColor = color;\n" +
                                "}"
                )
        );
    }

    @Override
    public void onHandlesInvalid() {
        u_image_handle = -1;
        u_intensity_handle = -1;
        u_dark_handle = -1;
        u_light_handle = -1;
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
        // The input image is bound to texture unit 0 for the u_image sampler.
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /**
     * Set the value of u_intensity
     * <p/>
     * "uniform float u_intensity;"
     *
     * @param u_intensity intensity value
     */
    public void setUniformIntensity(float u_intensity) {
        if (u_intensity_handle == -1) {
            u_intensity_handle = getUniform("u_intensity");
        }
        // Any float is accepted; positive values brighten and negative values darken before the
        // tone mapping, as traced in the constructor.
        GLES20.glUniform1f(u_intensity_handle, u_intensity);
    }

    /**
     * Set the value of u_dark
     * <p/>
     * "uniform vec4 u_dark;"
     *
     * @param u_dark1 the dark tone
     * @param u_dark2 the dark tone
     * @param u_dark3 the dark tone
     * @param u_dark4 the dark tone
     */
    public void setUniformDark(float u_dark1, float u_dark2, float u_dark3, float u_dark4) {
        if (u_dark_handle == -1) {
            u_dark_handle = getUniform("u_dark");
        }
        // The four floats become x, y, z, w of u_dark, which mapColor uses as red, green, blue and
        // alpha of the tone for luminance 0.
        GLES20.glUniform4f(u_dark_handle, u_dark1, u_dark2, u_dark3, u_dark4);
    }

    /**
     * Set the value of u_light
     * <p/>
     * "uniform vec4 u_light;"
     *
     * @param u_light1 the light tone
     * @param u_light2 the light tone
     * @param u_light3 the light tone
     * @param u_light4 the light tone
     */
    public void setUniformLight(float u_light1, float u_light2, float u_light3, float u_light4) {
        if (u_light_handle == -1) {
            u_light_handle = getUniform("u_light");
        }
        // Same component order as setUniformDark, giving the tone for luminance 1.
        GLES20.glUniform4f(u_light_handle, u_light1, u_light2, u_light3, u_light4);

    }

    /**
     * Set the value of u_dark
     * <p/>
     * "uniform vec4 u_dark;"
     *
     * @param v values for u_dark. array len >= 4
     */
    public void setUniformDark(float[] v) {
        if (u_dark_handle == -1) {
            u_dark_handle = getUniform("u_dark");
        }
        // Reads four floats from v starting at index 0 and sets one vec4; elements after the
        // fourth are ignored.
        GLES20.glUniform4fv(u_dark_handle, 1, v, 0);
    }

    /**
     * Set the value of u_light
     * <p/>
     * "uniform vec4 u_light;"
     *
     * @param v values for u_light. array len >= 4
     */
    public void setUniformLight(float[] v) {
        if (u_light_handle == -1) {
            u_light_handle = getUniform("u_light");
        }
        // Array form of setUniformLight; v[0] to v[3] become red, green, blue and alpha of the
        // light tone.
        GLES20.glUniform4fv(u_light_handle, 1, v, 0);
    }
}
