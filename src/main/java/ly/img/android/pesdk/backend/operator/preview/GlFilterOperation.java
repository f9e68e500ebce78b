/*
 * Applies the filter from FilterSettings to the incoming texture with a LUT, hatch or duotone
 * program, rendering into a stage-sized frame buffer. bindStateHandler must supply the settings
 * before the first doOperation. A changed filter, or a FilterSettings.FILTER or INTENSITY event,
 * marks the operation dirty. The frame buffer is redrawn only while dirty, so otherwise its
 * previous content is returned. A filter of any other type, or null, clears currentFilter, and the
 * source passes through untouched.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Color;
import android.opengl.GLES20;

import app.network.GlShape;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.filter.DuotoneFilterAsset;
import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.filter.FilterAssetHatch;
import ly.img.android.pesdk.backend.filter.LutColorFilterAsset;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.opengl.programs.GlProgram3DLut;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramDuoTone;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramHatch;
import ly.img.android.pesdk.utils.MathUtils;

/**
 * An operation that adds color filter support.
 */
public class GlFilterOperation extends GlOperation {

  private GlFrameBufferTexture frameBufferTexture;
  private GlProgram3DLut lutProgram;
  private GlProgramHatch hatchProgram;
  private GlProgramDuoTone duoToneProgram;
  private GlImageTexture lutTexture;
  private GlShape shape;

  /**
   * Null means no supported filter, which both triggers a recheck every frame and selects
   * passthrough.
   */
  private FilterAsset currentFilter = null;
  private FilterSettings filterSettings;

  @Override
  public void glSetup() {
    shape = new GlShape(GlShape.DEFAULT_TEXTURE_COORDINATES, true);
    lutProgram = new GlProgram3DLut();
    hatchProgram = new GlProgramHatch();
    duoToneProgram = new GlProgramDuoTone();

    lutTexture = new GlImageTexture();
    lutTexture.setBehave(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);

    frameBufferTexture = new GlFrameBufferTexture(stageWidth, stageHeight);
    frameBufferTexture.setBehave(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
  }

  @Override
  public GlTexture doOperation(GlTexture source) {
    FilterAsset filter = filterSettings.getFilter();

    // The comparison uses equals, so an asset equal to the cached one skips the LUT upload and
    // dirty flag.
    if (currentFilter == null || !currentFilter.equals(filter)) {
      if (filter instanceof LutColorFilterAsset) {
        currentFilter = filter;
        LutColorFilterAsset settingsFilter = (LutColorFilterAsset) filter;

        // The LUT bitmap is uploaded only on a filter change, not on every redraw.
        lutTexture.setBitmap(settingsFilter.getLutBitmap());
        flagAsDirty();
      } else if (filter instanceof FilterAssetHatch || filter instanceof DuotoneFilterAsset) {
        currentFilter = filter;
        flagAsDirty();
      } else {
        // No dirty flag is set here because the source is returned directly.
        currentFilter = null;
      }
    }

    if (isDirty()) {
      frameBufferTexture.setSource(source);
      if (currentFilter instanceof LutColorFilterAsset) {
        LutColorFilterAsset lutFilterAsset = (LutColorFilterAsset) currentFilter;
        frameBufferTexture.bind();

        // This is set on every redraw because the source texture, and whether it is external, can
        // change between frames.
        lutProgram.setUseDynamicInput(source.isExternalTexture());
        shape.bindToProgram(lutProgram);

        // The tile layout and size come from the asset, describing the bitmap uploaded above.
        lutProgram.setUniformTexRes(lutFilterAsset.getTextureSize());
        lutProgram.setUniformHTileCount(lutFilterAsset.getHorizontalTileCount());
        lutProgram.setUniformVTileCount(lutFilterAsset.getVerticalTileCount());
        lutProgram.setUniformIntensity(filterSettings.getIntensity());

        lutProgram.setUniformImage(source);
        lutProgram.setUniformLutTexture(lutTexture);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shape.unbind();
        frameBufferTexture.unbind();
      } else if (currentFilter instanceof FilterAssetHatch) {
        frameBufferTexture.bind();
        shape.bindToProgram(hatchProgram);

        // This is integer division, so a 1080 by 1920 stage gives a delta of 1080 / 60 = 18.
        hatchProgram.setDelta(Math.min(stageWidth, stageHeight) / 60);
        hatchProgram.setWidth(stageWidth);
        hatchProgram.setHeight(stageHeight);

        hatchProgram.setUniformImage(source);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shape.unbind();
        frameBufferTexture.unbind();
      } else if (currentFilter instanceof DuotoneFilterAsset) {
        DuotoneFilterAsset effectAsset = (DuotoneFilterAsset) currentFilter;
        int lightColor = effectAsset.getLightColor();
        int darkColor = effectAsset.getDarkColor();
        frameBufferTexture.bind();
        duoToneProgram.setUseDynamicInput(source.isExternalTexture());
        shape.bindToProgram(duoToneProgram);

        // The 0..1 settings intensity is handed to MathUtils.mapRange with a -1..1 target range.
        float intensity = MathUtils
            .mapRange(filterSettings.getIntensity(), 0f, 1f, -1f, 1f);
        duoToneProgram.setUniformIntensity(intensity);


        // Each channel is scaled from 0..255 to 0..1, so a light color of 0xFF808080 becomes
        // (0.502, 0.502, 0.502, 1.0).
        duoToneProgram.setUniformLight(
            (float) Color.red(lightColor) / 255f,
            (float) Color.green(lightColor) / 255f,
            (float) Color.blue(lightColor) / 255f,
            (float) Color.alpha(lightColor) / 255f
        );
        duoToneProgram.setUniformDark(
            (float) Color.red(darkColor) / 255f,
            (float) Color.green(darkColor) / 255f,
            (float) Color.blue(darkColor) / 255f,
            (float) Color.alpha(darkColor) / 255f
        );

        duoToneProgram.setUniformImage(source);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shape.unbind();
        frameBufferTexture.unbind();
      }
    }

    // A frame buffer that was not redrawn this frame still holds the last filtered result.
    return currentFilter != null ? frameBufferTexture : source;
  }

  @Override
  public void bindStateHandler(StateHandler stateHandler) {
    // This must run before doOperation, which reads filterSettings without a null check.
    filterSettings = stateHandler.getSettingsModel(FilterSettings.class);
  }

  /**
   * $GlFilterOperation_EventAccessor routes these two events to this method.
   */
  @OnEvent({"FilterSettings.FILTER", "FilterSettings.INTENSITY"})
  @Override
  public void flagAsDirty() {
    // The base class sets the dirty flag and notifies the callback, if one is set.
    super.flagAsDirty();
  }
}
