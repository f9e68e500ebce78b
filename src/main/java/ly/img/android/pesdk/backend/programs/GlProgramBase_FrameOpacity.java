/*
 * Holds a GL program that adjusts a texture's colour. The vertex shader passes positions and
 * texture coordinates through unchanged. The fragment shader undoes premultiplied alpha,
 * multiplies the colour by a 4x4 matrix, adds an offset, clamps to 0..1 and premultiplies again.
 * Each setter looks up its uniform location once and keeps it in a field. onHandlesInvalid resets
 * those fields to -1, so the next setter call looks the location up again.
 */
package ly.img.android.pesdk.backend.programs;

import android.opengl.GLES20;

import glprogram.ApiService;
import glprogram.FragmentShader;
import glprogram.StateObserver;

import ly.img.android.opengl.textures.GlTexture;

public abstract class GlProgramBase_FrameOpacity extends StateObserver {
    /**
     * -1 means the location has not been looked up yet; the three handle fields share this
     * convention.
     */
    private int u_colorMatrix_handle = -1;

    private int u_image_handle = -1;

    private int u_colorOffset_handle = -1;

    public GlProgramBase_FrameOpacity() {
        // The shader computes color * u_colorMatrix, treating the colour as a row vector. With an
        // identity matrix and an offset of (0,0,0,-0.5), an opaque red pixel (1,0,0,1) becomes
        // alpha 0.5, then premultiplies to (0.5,0,0,0.5).
        super(new ApiService("attribute vec4 a_position;\nattribute vec4 a_texCoord;\nattribute vec4 a_backgroundTexCoord;\n\nvarying vec2 v_texCoord;\nvarying vec2 v_backgroundTexCoord;\n\nvoid main() {\n    gl_Position = a_position;\n    v_texCoord = a_texCoord.xy;\n    v_backgroundTexCoord = a_backgroundTexCoord.xy;\n}"), new FragmentShader("precision mediump float;\n\nuniform mediump #INPUT_TYPE u_image;\nuniform mat4 u_colorMatrix;\nuniform vec4 u_colorOffset;\n\nvarying vec2 v_texCoord;\n\nvoid main() {\n    vec4 color = texture2D(u_image, v_texCoord);\n\n    color.rgb /= color.a; // Undo premultiply alpha\n\n    // Apply Color Matrix\n    color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);\n\n    color.rgb *= color.a; // Do premultiply alpha\n\n    gl_FragColor = color;\n}"));
    }

    @Override
    public void onHandlesInvalid() {
        this.u_colorMatrix_handle = -1;
        this.u_image_handle = -1;
        this.u_colorOffset_handle = -1;
    }

    public void setUniformColorMatrix(float[] values) {
        if (this.u_colorMatrix_handle == -1) {
            this.u_colorMatrix_handle = getUniform("u_colorMatrix");
        }
        // Sends one matrix, not transposed, so values must hold at least 16 floats starting at
        // index 0.
        GLES20.glUniformMatrix4fv(this.u_colorMatrix_handle, 1, false, values, 0);
    }

    public void setUniformColorOffset(float addR, float addG, float addB, float addA) {
        if (this.u_colorOffset_handle == -1) {
            this.u_colorOffset_handle = getUniform("u_colorOffset");
        }
        GLES20.glUniform4f(this.u_colorOffset_handle, addR, addG, addB, addA);
    }

    public void setUniformImage(GlTexture texture) {
        if (this.u_image_handle == -1) {
            this.u_image_handle = getUniform("u_image");
        }
        // 33984 equals GLES20.GL_TEXTURE0, the first texture unit.
        texture.bindTexture(this.u_image_handle, 33984);
    }

    /**
     * Array form of the offset setter; it shares the cached handle with the four-float overload
     * and needs at least 4 floats.
     */
    public void setUniformColorOffset(float[] values) {
        if (this.u_colorOffset_handle == -1) {
            this.u_colorOffset_handle = getUniform("u_colorOffset");
        }
        GLES20.glUniform4fv(this.u_colorOffset_handle, 1, values, 0);
    }
}
