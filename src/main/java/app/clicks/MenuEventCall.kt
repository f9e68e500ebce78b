/*
 * Dispatches one editor event callback by caseIndex. Case 0 checks the event set for a series of
 * named events and reacts to each one on its own, in a fixed order. Several names can be present
 * in the same set, so one call may make more than one reaction, for example restoring the controls
 * and then starting export. Case 1 only casts the caller. Indexes 2 to 28, and every other value
 * through the else branch, forward eventSet, caller and firstPass unchanged to static methods on
 * the imported accessor classes.
 */
package app.clicks

import android.view.View
import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity
import ly.img.android.pesdk.backend.decoder.sound.`$AudioCompositionPCMData_EventAccessor`
import ly.img.android.pesdk.backend.decoder.sound.`$AudioSourcePlayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$FrameGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$OverlayGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$TextDesignGlLayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.`$TransformUILayer_EventAccessor`
import ly.img.android.pesdk.backend.layer.base.`$UILayer_EventAccessor`
import ly.img.android.pesdk.backend.model.EventAccessorInterface
import ly.img.android.pesdk.backend.model.EventSetInterface
import ly.img.android.pesdk.backend.model.state.`$EditorShowState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$FrameSettings_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$LoadState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$TransformSettings_EventAccessor`
import ly.img.android.pesdk.backend.model.state.`$VideoState_EventAccessor`
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.operator.rox.`$RoxCropMaskOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxLayerCombineOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxLoadOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxVideoCompositionOperation_EventAccessor`
import ly.img.android.pesdk.backend.operator.rox.`$RoxWatermarkOperation_EventAccessor`
import ly.img.android.pesdk.backend.views.`$GlGround_EventAccessor`
import ly.img.android.pesdk.ui.activity.`$EditorActivity_EventAccessor`
import ly.img.android.pesdk.ui.model.state.`$UiStateMenu_EventAccessor`
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.`$BrushToolPanel_EventAccessor`
import ly.img.android.pesdk.ui.panels.`$ColorOptionToolPanel_EventAccessor`
import ly.img.android.pesdk.ui.panels.`$FrameOptionToolPanel_EventAccessor`
import ly.img.android.pesdk.utils.ThreadUtils

class MenuEventCall(@JvmField val caseIndex: Int) : EventAccessorInterface.Call {
    override fun call(eventSet: EventSetInterface?, caller: Any?, firstPass: Boolean) {
        when (caseIndex) {
            0 -> {
                // Case 0 requires a CustomPhotoEditorActivity caller and a non-null eventSet. The
                // cast and then the !! on the first check throw before any event name is examined.
                val observingEditor = caller as CustomPhotoEditorActivity

                // For ENTER_TOOL the activity and the event set are wrapped in a MenuStateRunnable
                // and submitted through ThreadUtils.runOnMainThread, so this work goes through
                // that main-thread helper instead of being done directly in this method.
                if (eventSet!!.hasInitCall("UiStateMenu.ENTER_TOOL")) {
                    ThreadUtils.runOnMainThread(MenuStateRunnable(observingEditor, eventSet))
                }

                // ACCEPT_AND_LEAVE, LEAVE_AND_REVERT_TOOL and LEAVE_TOOL all set the editor
                // controls to VISIBLE. When more than one of them is present, the later
                // assignments only repeat the first. A null editorControlsView is skipped through
                // the safe call.
                if (eventSet.hasInitCall("UiStateMenu.ACCEPT_AND_LEAVE")) {
                    observingEditor.editorControlsView?.visibility = View.VISIBLE
                }

                // CANCEL_CLICKED, CANCEL_AND_LEAVE and CLOSE_CLICKED are recognised but change
                // nothing, so the controls keep whatever visibility they already had.
                if (eventSet.hasInitCall("UiStateMenu.CANCEL_CLICKED")) {
                    // nothing to handle
                }

                if (eventSet.hasInitCall("UiStateMenu.CANCEL_AND_LEAVE")) {
                    // nothing to handle
                }

                if (eventSet.hasInitCall("UiStateMenu.CLOSE_CLICKED")) {
                    // nothing to handle
                }

                if (eventSet.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
                    observingEditor.editorControlsView?.visibility = View.VISIBLE
                }

                if (eventSet.hasInitCall("UiStateMenu.LEAVE_TOOL")) {
                    eventSet.getStateModel<UiStateMenu>(UiStateMenu::class.java)
                    observingEditor.editorControlsView?.visibility = View.VISIBLE
                }

                if (eventSet.hasInitCall("OverlaySettings.STATE_REVERTED")) {
                    // the reverted overlay settings need no further handling
                    eventSet.getStateModel<OverlaySettings>(OverlaySettings::class.java)
                }

                // For BACKDROP both the OverlaySettings and the UiConfigOverlay models are read
                // from the same event set and passed to onBackdropSelected in that argument order.
                if (eventSet.hasInitCall("OverlaySettings.BACKDROP")) {
                    observingEditor.onBackdropSelected(
                        eventSet.getStateModel<OverlaySettings>(OverlaySettings::class.java),
                        eventSet.getStateModel<UiConfigOverlay>(UiConfigOverlay::class.java)
                    )
                }

                // EXPORT_START is checked last, so within one call onExportStarted runs after any
                // visibility change or backdrop call triggered by the same set. It receives the
                // LayerListSettings model, as in LayerEventCall's case 0.
                if (eventSet.hasInitCall("ProgressState.EXPORT_START")) {
                    observingEditor.onExportStarted(eventSet.getStateModel<LayerListSettings>(
                        LayerListSettings::class.java
                    ))
                }
            }

            1 -> {
                // Case 1 still casts the caller, so a caller of the wrong type throws. Apart from
                // that it has no effect on either pass, and eventSet is never touched, so it may
                // be null here.
                val thisIsTheEditorActivity = caller as CustomPhotoEditorActivity
                if (firstPass == false) {
                    // nothing to handle
                }
            }

            // Indexes 2 to 28 forward all three arguments as received, nulls included. Which
            // handler an index reaches depends only on its position in this list, so inserting or
            // reordering entries shifts every later index.
            2 -> `$AudioCompositionPCMData_EventAccessor`.a(eventSet, caller, firstPass)
            3 -> `$AudioSourcePlayer_EventAccessor`.a(eventSet, caller, firstPass)
            4 -> `$FrameGlLayer_EventAccessor`.e(eventSet, caller, firstPass)
            5 -> `$FrameGlLayer_EventAccessor`.b(eventSet, caller, firstPass)
            6 -> `$OverlayGlLayer_EventAccessor`.f(eventSet, caller, firstPass)
            7 -> `$TextDesignGlLayer_EventAccessor`.a(eventSet, caller, firstPass)
            8 -> `$TransformUILayer_EventAccessor`.c(eventSet, caller, firstPass)
            9 -> `$UILayer_EventAccessor`.b(eventSet, caller, firstPass)
            10 -> `$EditorShowState_EventAccessor`.d(eventSet, caller, firstPass)
            11 -> `$FrameSettings_EventAccessor`.a(eventSet, caller, firstPass)
            12 -> `$LoadState_EventAccessor`.a(eventSet, caller, firstPass)
            13 -> `$TransformSettings_EventAccessor`.b(eventSet, caller, firstPass)
            14 -> `$VideoState_EventAccessor`.e(eventSet, caller, firstPass)
            15 -> `$RoxCropMaskOperation_EventAccessor`.b(eventSet, caller, firstPass)
            16 -> `$RoxLayerCombineOperation_EventAccessor`.e(eventSet, caller, firstPass)
            17 -> `$RoxLoadOperation_EventAccessor`.b(eventSet, caller, firstPass)
            18 -> `$RoxVideoCompositionOperation_EventAccessor`.l(eventSet, caller, firstPass)
            // Indexes 18 and 19 reach the RoxVideoCompositionOperation accessor through different
            // methods. In the same way, 21 to 23 all go to GlGround and 24 and 25 both go to
            // EditorActivity, each through a separate method.
            19 -> `$RoxVideoCompositionOperation_EventAccessor`.e(eventSet, caller, firstPass)
            20 -> `$RoxWatermarkOperation_EventAccessor`.b(eventSet, caller, firstPass)
            21 -> `$GlGround_EventAccessor`.f(eventSet, caller, firstPass)
            22 -> `$GlGround_EventAccessor`.k(eventSet, caller, firstPass)
            23 -> `$GlGround_EventAccessor`.g(eventSet, caller, firstPass)
            24 -> `$EditorActivity_EventAccessor`.i(eventSet, caller, firstPass)
            25 -> `$EditorActivity_EventAccessor`.f(eventSet, caller, firstPass)
            26 -> `$UiStateMenu_EventAccessor`.b(eventSet, caller, firstPass)
            27 -> `$BrushToolPanel_EventAccessor`.c(eventSet, caller, firstPass)
            // Index 28 goes to the ColorOptionToolPanel accessor. The else branch, taken for 29
            // and above and for any negative index, goes to the FrameOptionToolPanel accessor.
            28 -> `$ColorOptionToolPanel_EventAccessor`.a(eventSet, caller, firstPass)
            else -> `$FrameOptionToolPanel_EventAccessor`.f(eventSet, caller, firstPass)
        }
    }
}
