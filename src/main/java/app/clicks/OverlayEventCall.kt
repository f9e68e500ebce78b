/*
 * Dispatches one editor event callback by the caseIndex given at construction. Case 0 only reads
 * the OverlaySettings model from the event set. Case 1 makes the editor controls visible again on
 * the later pass, when firstPass is false. Indexes 2 to 28, and every other value through the else
 * branch, pass eventSet, caller and firstPass unchanged to a static method on one of the imported
 * accessor classes.
 */
package app.clicks

import android.view.View
import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity
import ly.img.android.pesdk.backend.decoder.sound.`$AudioCompositionPCMData_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$FrameGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$OverlayGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$PaintGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$TextDesignGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$TransformUILayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.base.`$UILayer_EventAccessor`
import ly.img.android.pesdk.backend.model.EventAccessorInterface
import ly.img.android.pesdk.backend.model.EventSetInterface
import ly.img.android.pesdk.backend.model.state.`$EditorShowState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$FrameSettings_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$LoadState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$VideoCompositionSettings_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$VideoState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.operator.rox.`$RoxCropMaskOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxLayerCombineOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxScreenOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxVideoCompositionOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxWatermarkOperation_EventAccessor`
import ly.img.android.pesdk.backend.views.`$GlGround_EventAccessor`
import ly.img.android.pesdk.ui.activity.`$EditorActivity_EventAccessor`
import ly.img.android.pesdk.ui.model.state.`$UiState_EventAccessor`
import ly.img.android.pesdk.ui.panels.`$BrushToolPanel_EventAccessor`
import ly.img.android.pesdk.ui.panels.`$ColorOptionToolPanel_EventAccessor`
import ly.img.android.pesdk.ui.panels.`$FrameOptionToolPanel_EventAccessor`

class OverlayEventCall(@JvmField val caseIndex: Int) : EventAccessorInterface.Call {
    override fun call(eventSet: EventSetInterface?, caller: Any?, firstPass: Boolean) {
        when (caseIndex) {
            0 -> {
                // The cast runs before the model lookup, so a caller that is not a
                // CustomPhotoEditorActivity throws here, and a null eventSet then throws at the
                // !!.
                val observingEditor = caller as CustomPhotoEditorActivity

                // the overlay settings need no further handling
                eventSet!!.getStateModel<OverlaySettings>(OverlaySettings::class.java)
            }

            1 -> {
                val thisIsTheEditorActivity = caller as CustomPhotoEditorActivity
                // On the first pass case 1 performs only the cast, and eventSet is never read on
                // either pass. When firstPass is false and editorControlsView is non-null, the
                // controls become visible; a null view is skipped.
                if (firstPass == false) {
                    thisIsTheEditorActivity.editorControlsView?.visibility = View.VISIBLE
                }
            }

            // Indexes 2 to 28 forward eventSet, caller and firstPass exactly as received, nulls
            // included, so any validation belongs to the target method. Each number maps to one
            // fixed target, so changing the numbering changes which handler existing indexes
            // reach.
            2 -> `$AudioCompositionPCMData_EventAccessor`.b(eventSet, caller, firstPass)
            3 -> `$FrameGlLayer_EventAccessor`.a(eventSet, caller, firstPass)
            4 -> `$OverlayGlLayer_EventAccessor`.b(eventSet, caller, firstPass)
            5 -> `$PaintGlLayer_EventAccessor`.c(eventSet, caller, firstPass)
            6 -> `$TextDesignGlLayer_EventAccessor`.c(eventSet, caller, firstPass)
            7 -> `$TransformUILayer_EventAccessor`.b(eventSet, caller, firstPass)
            8 -> `$UILayer_EventAccessor`.a(eventSet, caller, firstPass)
            9 -> `$EditorShowState_EventAccessor`.a(eventSet, caller, firstPass)
            10 -> `$FrameSettings_EventAccessor`.b(eventSet, caller, firstPass)
            11 -> `$LoadState_EventAccessor`.c(eventSet, caller, firstPass)
            12 -> `$VideoCompositionSettings_EventAccessor`.b(eventSet, caller, firstPass)
            13 -> `$VideoState_EventAccessor`.a(eventSet, caller, firstPass)
            14 -> `$RoxCropMaskOperation_EventAccessor`.c(eventSet, caller, firstPass)
            15 -> `$RoxLayerCombineOperation_EventAccessor`.c(eventSet, caller, firstPass)
            16 -> `$RoxScreenOperation_EventAccessor`.a(eventSet, caller, firstPass)
            // Indexes 17 and 18 both reach the RoxVideoCompositionOperation accessor, but through
            // different methods.
            17 -> `$RoxVideoCompositionOperation_EventAccessor`.c(eventSet, caller, firstPass)
            18 -> `$RoxVideoCompositionOperation_EventAccessor`.i(eventSet, caller, firstPass)
            19 -> `$RoxWatermarkOperation_EventAccessor`.d(eventSet, caller, firstPass)
            // Indexes 20 to 22 all go to the GlGround accessor, each through its own method.
            20 -> `$GlGround_EventAccessor`.i(eventSet, caller, firstPass)
            21 -> `$GlGround_EventAccessor`.d(eventSet, caller, firstPass)
            22 -> `$GlGround_EventAccessor`.e(eventSet, caller, firstPass)
            // Indexes 23 to 25 all go to the EditorActivity accessor, each through a separate
            // method.
            23 -> `$EditorActivity_EventAccessor`.g(eventSet, caller, firstPass)
            24 -> `$EditorActivity_EventAccessor`.a(eventSet, caller, firstPass)
            25 -> `$EditorActivity_EventAccessor`.k(eventSet, caller, firstPass)
            26 -> `$UiState_EventAccessor`.b(eventSet, caller, firstPass)
            27 -> `$BrushToolPanel_EventAccessor`.a(eventSet, caller, firstPass)
            // Index 28 reaches the ColorOptionToolPanel accessor. The else branch, taken for any
            // index above 28 or below 0, goes to the FrameOptionToolPanel accessor, so an
            // out-of-range index raises no error.
            28 -> `$ColorOptionToolPanel_EventAccessor`.b(eventSet, caller, firstPass)
            else -> `$FrameOptionToolPanel_EventAccessor`.b(eventSet, caller, firstPass)
        }
    }
}
