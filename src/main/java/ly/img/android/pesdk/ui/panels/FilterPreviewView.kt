/*
 * Renders a live preview of the current image texture through the chosen filter on a GL-backed
 * texture view. setFilter stores the asset and raises reloadLut. onDrawGl reads the filter once
 * and picks the LUT, duotone or plain drawing program by the asset's class. For LUT assets it
 * uploads the bitmap only when that flag is set. glSetup raises the flag as well, and each frame
 * posts the next render while the view stays attached.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.opengl.GLES20
import android.util.AttributeSet

import java.util.concurrent.atomic.AtomicBoolean

import iu.m_2

import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture

import ly.img.android.pesdk.backend.filter.DuotoneFilterAsset
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.filter.LutColorFilterAsset
import ly.img.android.pesdk.backend.opengl.programs.GlProgram3DLut
import ly.img.android.pesdk.backend.opengl.programs.GlProgramDuoTone
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView

open class FilterPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImgLyUITextureView(context, attrs, defStyleAttr) {

    /**
     * Null until setFilter is called; a null filter falls into the else branch, which draws the
     * image unfiltered.
     */
    private var currentFilter: FilterAsset? = null

    private val shape by ImgLyUITextureView.SetupInit { GlRect(m_2.r, true) }
    private val lutProgram by ImgLyUITextureView.SetupInit { GlProgram3DLut() }
    private val duoToneProgram by ImgLyUITextureView.SetupInit { GlProgramDuoTone() }
    private val shapeDrawProgram by ImgLyUITextureView.SetupInit { GlProgramShapeDraw() }

    private val lutTexture by ImgLyUITextureView.SetupInit {
        GlImageTexture().apply { setBehave(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE) }
    }
    /**
     * Written by setFilter and glSetup and consumed by the draw pass; compareAndSet lets exactly
     * one frame take a pending reload, so the bitmap is uploaded once per raise.
     */
    private var reloadLut = AtomicBoolean(false)

    override fun onDrawGl() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // Copied into a local so the smart cast in the when holds even if setFilter replaces the
        // field during this frame.
        val filter = currentFilter
        val texture = RoxLoadOperation.getPreviewTexture()
        // With no preview texture only the black clear is drawn, but the redraw below is still
        // scheduled.
        if (texture != null) {
            when (filter) {
                is LutColorFilterAsset -> {
                    if (reloadLut.compareAndSet(true, false)) {
                        lutTexture.a(filter.lutBitmap)
                    }
                    lutProgram.setUseDynamicInput(false)
                    shape.c(lutProgram)
                    lutProgram.setUniformLutTexture(lutTexture)
                    lutProgram.setUniformHTileCount(filter.horizontalTileCount)
                    lutProgram.setUniformVTileCount(filter.verticalTileCount)
                    lutProgram.setUniformIntensity(1f)
                    lutProgram.setUniformTexRes(filter.getTextureSize())
                    lutProgram.setUniformImage(texture)
                    shape.g()
                    shape.b()
                }
                is DuotoneFilterAsset -> {
                    duoToneProgram.setUseDynamicInput(false)
                    shape.c(duoToneProgram)

                    duoToneProgram.setUniformIntensity(0f)
                    duoToneProgram.setUniformImage(texture)

                    duoToneProgram.setUniformLight(filter.lightColor)
                    duoToneProgram.setUniformDark(filter.darkColor)

                    shape.g()
                    shape.b()
                }
                else -> {
                    shapeDrawProgram.setUseDynamicInput(false)
                    shape.c(shapeDrawProgram)

                    shapeDrawProgram.setUniformImage(texture)

                    shape.g()
                    shape.b()

                }
            }
        }

        // Keep redrawing the preview while the view is attached
        if (isAttached()) {
            post { render() }
        }
    }

    /**
     * The flag is raised for every asset type; for non-LUT filters it stays set until a LUT filter
     * is next drawn.
     */
    fun setFilter(filter: FilterAsset) {
        currentFilter = filter
        reloadLut.set(true)
    }

    /**
     * Raising the flag here makes the next LUT frame upload the bitmap again after GL setup.
     */
    override fun glSetup(): Boolean {
        reloadLut.set(true)
        return true
    }
}
