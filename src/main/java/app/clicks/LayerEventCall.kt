/*
 * Routes one editor event callback to a handler chosen by the integer caseIndex fixed at
 * construction. The event system calls call with an event set, the object being notified and a
 * firstPass flag. Cases 0 and 1 act directly on a CustomPhotoEditorActivity. Indexes 2 to 28, and
 * every other value through the else branch, pass the same three arguments unchanged to a static
 * method on one of the imported accessor classes. Apart from the index the instance holds no
 * state, so a single object can serve repeated dispatches for its index.
 */
package app.clicks

import android.view.View
import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity
import ly.img.android.pesdk.backend.decoder.sound.`$AudioSourcePlayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$FrameGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$OverlayGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$PaintGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$TextDesignGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$TransformUILayer_EventAccessor`
import ly.img.android.pesdk.backend.model.EventAccessorInterface
import ly.img.android.pesdk.backend.model.EventSetInterface
import ly.img.android.pesdk.backend.model.state.`$EditorShowState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$HistoryState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$LoadState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$VideoCompositionSettings_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$VideoState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.operator.preview.`$GlFilterOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxFilterOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxLayerCombineOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxScreenOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxVideoCompositionOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxWatermarkOperation_EventAccessor`
import ly.img.android.pesdk.backend.views.`$GlGround_EventAccessor`
import ly.img.android.pesdk.backend.views.abstracts.`$ImgLyUITextureView_EventAccessor`
import ly.img.android.pesdk.ui.activity.`$EditorActivity_EventAccessor`
import ly.img.android.pesdk.ui.model.state.`$UiState_EventAccessor`
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.`$BrushToolPanel_EventAccessor`
import ly.img.android.pesdk.ui.panels.`$FrameOptionToolPanel_EventAccessor`
import ly.img.android.pesdk.ui.panels.`$MenuToolPanel_EventAccessor`

class LayerEventCall(@JvmField val caseIndex: Int) : EventAccessorInterface.Call {
    /**
     * eventSet and caller are nullable in the signature, but cases 0 and 1 cast caller to
     * CustomPhotoEditorActivity, so a null caller or one of another type throws before anything
     * else happens.
     */
    override fun call(eventSet: EventSetInterface?, caller: Any?, firstPass: Boolean) {
        when (caseIndex) {
            0 -> {
                // Case 0 takes the LayerListSettings model from the event set and hands it to the
                // activity's onExportStarted. The cast runs first, and the !! then throws if
                // eventSet is null.
                val observingEditor = caller as CustomPhotoEditorActivity

                observingEditor.onExportStarted(eventSet!!.getStateModel<LayerListSettings>(LayerListSettings::class.java))
            }

            1 -> {
                val thisIsTheEditorActivity = caller as CustomPhotoEditorActivity
                // Case 1 does its work only when firstPass is false. On the first pass it just
                // performs the cast and returns, so eventSet is not dereferenced and may be null
                // at that point.
                if (!firstPass) {
                    eventSet!!.getStateModel<UiStateMenu>(UiStateMenu::class.java)
                    // The safe call leaves nothing done when editorControlsView is null; otherwise
                    // the editor controls are made visible again.
                    thisIsTheEditorActivity.editorControlsView?.visibility = View.VISIBLE
                }
            }

            // Indexes 2 to 28 pass eventSet, caller and firstPass through exactly as received,
            // nulls included, so any checking is left to the target method. The mapping from
            // number to target is fixed here, so renumbering a case changes which handler an
            // existing index reaches.
            2 -> `$AudioSourcePlayer_EventAccessor`.d(eventSet, caller, firstPass)
            3 -> `$FrameGlLayer_EventAccessor`.f(eventSet, caller, firstPass)
            4 -> `$OverlayGlLayer_EventAccessor`.a(eventSet, caller, firstPass)
            5 -> `$PaintGlLayer_EventAccessor`.b(eventSet, caller, firstPass)
            6 -> `$TextDesignGlLayer_EventAccessor`.b(eventSet, caller, firstPass)
            7 -> `$TransformUILayer_EventAccessor`.a(eventSet, caller, firstPass)
            8 -> `$EditorShowState_EventAccessor`.c(eventSet, caller, firstPass)
            9 -> `$HistoryState_EventAccessor`.a(eventSet, caller, firstPass)
            10 -> `$LoadState_EventAccessor`.b(eventSet, caller, firstPass)
            11 -> `$VideoCompositionSettings_EventAccessor`.c(eventSet, caller, firstPass)
            12 -> `$VideoState_EventAccessor`.c(eventSet, caller, firstPass)
            13 -> `$GlFilterOperation_EventAccessor`.b(eventSet, caller, firstPass)
            14 -> `$RoxFilterOperation_EventAccessor`.c(eventSet, caller, firstPass)
            15 -> `$RoxLayerCombineOperation_EventAccessor`.b(eventSet, caller, firstPass)
            16 -> `$RoxScreenOperation_EventAccessor`.b(eventSet, caller, firstPass)
            // Indexes 17 and 18 both go to the RoxVideoCompositionOperation accessor but call
            // different methods on it. The same holds for 20 and 21 on GlGround and for 23 and 24
            // on EditorActivity.
            17 -> `$RoxVideoCompositionOperation_EventAccessor`.k(eventSet, caller, firstPass)
            18 -> `$RoxVideoCompositionOperation_EventAccessor`.h(eventSet, caller, firstPass)
            19 -> `$RoxWatermarkOperation_EventAccessor`.a(eventSet, caller, firstPass)
            20 -> `$GlGround_EventAccessor`.l(eventSet, caller, firstPass)
            21 -> `$GlGround_EventAccessor`.j(eventSet, caller, firstPass)
            22 -> `$ImgLyUITextureView_EventAccessor`.b(eventSet, caller, firstPass)
            23 -> `$EditorActivity_EventAccessor`.d(eventSet, caller, firstPass)
            24 -> `$EditorActivity_EventAccessor`.c(eventSet, caller, firstPass)
            25 -> `$UiState_EventAccessor`.a(eventSet, caller, firstPass)
            26 -> `$BrushToolPanel_EventAccessor`.g(eventSet, caller, firstPass)
            27 -> `$FrameOptionToolPanel_EventAccessor`.c(eventSet, caller, firstPass)
            // Index 28 and the else branch both reach the MenuToolPanel accessor through different
            // methods. Because else also catches every index outside 0..28, a wrong index is
            // routed there instead of raising an error.
            28 -> `$MenuToolPanel_EventAccessor`.g(eventSet, caller, firstPass)
            else -> `$MenuToolPanel_EventAccessor`.a(eventSet, caller, firstPass)
        }
    }
}
