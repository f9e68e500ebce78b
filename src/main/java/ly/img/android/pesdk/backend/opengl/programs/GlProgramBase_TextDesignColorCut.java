/*
 * Builds a GL program whose fragment shader outputs transparent black wherever the background
 * texture coordinate lies inside 0..1 on both axes, and the background color premultiplied by its
 * alpha wherever it falls outside. The uniform's location is looked up by name on the first setter
 * call and cached until onHandlesInvalid clears it.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import app.network.FragmentShaderSource;
import app.network.GlProgram;
import app.network.VertexShaderSource;

/**
 * Will create an open gl program for the specific shader from TextDesignColorCut
 */
public abstract class GlProgramBase_TextDesignColorCut extends GlProgram {

  /**
   * A value of -1 means the location has not been fetched yet, and either setter fetches it before
   * uploading.
   */
  private int u_background_color_handle = -1;

  /**
   * Creates the program from the TextDesignColorCut vertex and fragment shader sources.
   */
  public GlProgramBase_TextDesignColorCut() {
    // The mix factor is 1.0 when any bound is crossed. For example, v_backgroundTexCoord (1.2,
    // 0.5) yields (r*a, g*a, b*a, a), while (0.5, 0.5) yields (0, 0, 0, 0).
    super(new VertexShaderSource("attribute vec4 a_position;\nattribute vec4 a_texCoord;\nattribute vec4 a_backgroundTexCoord;\n\nvarying vec2 v_texCoord;\nvarying vec2 v_backgroundTexCoord;\n\nvoid main() {\n    gl_Position = a_position;\n    v_texCoord = a_texCoord.xy;\n    v_backgroundTexCoord = a_backgroundTexCoord.xy;\n}"), new FragmentShaderSource("precision mediump float;\n\nvarying vec2 v_texCoord;\nvarying vec2 v_backgroundTexCoord;\n\nuniform vec4 u_background_color;\n\nvoid main() {\n  gl_FragColor = mix(\n      vec4(0.,0.,0., 0.),\n      vec4(u_background_color.rgb * u_background_color.a, u_background_color.a),\n      float(\n          v_backgroundTexCoord.x < 0.0 || // Left\n          v_backgroundTexCoord.y < 0.0 || // Top\n          v_backgroundTexCoord.x > 1.0 || // Right\n          v_backgroundTexCoord.y > 1.0    // Bottom\n      )\n  );\n}"));
  }

  /**
   * This setter calls native glUniform4f
   */
  public void setUniformBackground_color(float x, float y, float z, float w) {
    if (u_background_color_handle == -1) {
      u_background_color_handle = getUniform("u_background_color");
    }
    // x, y and z become the RGB channels and w becomes the alpha that scales them in the shader.
    GLES20.glUniform4f(u_background_color_handle, x, y, z, w);
  }

  /**
   * This setter calls native glUniform4fv
   */
  @SuppressWarnings("WeakerAccess")
  public void setUniformBackground_color(float[] vec4Array) {
    if (u_background_color_handle == -1) {
      u_background_color_handle = getUniform("u_background_color");
    }
    // Count 1 reads a single vec4 from the first four floats, starting at offset 0.
    GLES20.glUniform4fv(u_background_color_handle, 1, vec4Array, 0);
  }

  @Override
  public void onHandlesInvalid() {
    // Clearing the cache makes the next setter call fetch the location again from the current
    // program.
    u_background_color_handle = -1;
  }
}
