/*
 * Dispatches one editor event by an index fixed at construction. Cases 0 to 2 act only when the
 * boolean flag is false: case 0 makes the activity's whosZappingView visible, case 1 passes the
 * current UiStateMenu state model to onToolEntered, and case 2 calls onPauseEvent on a HelperUtil
 * receiver. All other indexes forward the event set, receiver and flag to a static method of a
 * library event accessor class. EditorEventAccessor registers index 0 for
 * "UiStateMenu.ACCEPT_AND_LEAVE" and index 1 for "UiStateMenu.ENTER_TOOL" in its main-thread map.
 */
package app.clicks;

import android.view.View;

import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity;

import lifecycle.HelperUtil;
import ly.img.android.pesdk.backend.decoder.sound.$AudioSourcePlayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$FrameGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$OverlayGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$PaintGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$TextGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.$TransformUILayer_EventAccessor;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.$EditorShowState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$HistoryState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$SmartStickerConfig_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$VideoCompositionSettings_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$VideoState_EventAccessor;
import ly.img.android.pesdk.backend.operator.preview.$GlFilterOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxFilterOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxVideoCompositionOperation_EventAccessor;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.abstracts.$ImgLyUITextureView_EventAccessor;
import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.$BrushToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$FrameOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$StickerOptionToolPanel_EventAccessor;

public final class EditorToolCall implements EventAccessorInterface.Call {
	/**
	 * Fixed per instance; 0 to 28 pick named cases and any other value goes to default.
	 */
	public final int index;

	@Override
	public final void call(EventSetInterface esi, Object obj, boolean z) {
		switch (this.index) {
			case 0:
				CustomPhotoEditorActivity activity = (CustomPhotoEditorActivity) obj;
				if (!z) {
					// The field is read once into a local and a null view is skipped, so an
					// activity whose view is still unset does not fail here.
					View view = activity.whosZappingView;
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
				}
				return;

			case 1:
				CustomPhotoEditorActivity activity2 = (CustomPhotoEditorActivity) obj;
				if (!z) {
					// The state model is looked up when the event fires, so onToolEntered sees the
					// menu state current at that moment. MenuStateRunnable makes the same call
					// without the flag check.
					activity2.onToolEntered((UiStateMenu) esi.getStateModel(UiStateMenu.class));
				}
				return;

			case 2:
				HelperUtil helperUtil = (HelperUtil) obj;
				if (!z) {
					// When the flag is true nothing happens, matching the flag guards in cases 0
					// and 1.
					helperUtil.onPauseEvent();
				}
				return;

			case 3:
				// From here on the arguments pass through unchanged, so changing case numbers
				// reroutes existing indexes.
				$AudioSourcePlayer_EventAccessor.e(esi, obj, z);
				return;

			case 4:
				$FrameGlLayer_EventAccessor.d(esi, obj, z);
				return;

			case 5:
				$OverlayGlLayer_EventAccessor.c(esi, obj, z);
				return;

			case 6:
				$PaintGlLayer_EventAccessor.a(esi, obj, z);
				return;

			case 7:
				$TextGlLayer_EventAccessor.a(esi, obj, z);
				return;

			case 8:
				$TransformUILayer_EventAccessor.d(esi, obj, z);
				return;

			case 9:
				$EditorShowState_EventAccessor.b(esi, obj, z);
				return;

			case 10:
				$HistoryState_EventAccessor.b(esi, obj, z);
				return;

			case 11:
				$SmartStickerConfig_EventAccessor.a(esi, obj, z);
				return;

			case 12:
				$VideoCompositionSettings_EventAccessor.a(esi, obj, z);
				return;

			case 13:
				$VideoState_EventAccessor.b(esi, obj, z);
				return;

			case 14:
				$GlFilterOperation_EventAccessor.a(esi, obj, z);
				return;

			case 15:
				$RoxFilterOperation_EventAccessor.b(esi, obj, z);
				return;

			case 16:
				$RoxLayerCombineOperation_EventAccessor.f(esi, obj, z);
				return;

			case 17:
				$RoxVideoCompositionOperation_EventAccessor.a(esi, obj, z);
				return;

			case 18:
				$RoxVideoCompositionOperation_EventAccessor.j(esi, obj, z);
				return;

			case 19:
				$GlGround_EventAccessor.m(esi, obj, z);
				return;

			case 20:
				$GlGround_EventAccessor.h(esi, obj, z);
				return;

			case 21:
				$ImgLyUITextureView_EventAccessor.a(esi, obj, z);
				return;

			case 22:
				$EditorActivity_EventAccessor.b(esi, obj, z);
				return;

			case 23:
				$EditorActivity_EventAccessor.h(esi, obj, z);
				return;

			case 24:
				$BrushToolPanel_EventAccessor.i(esi, obj, z);
				return;

			case 25:
				$FrameOptionToolPanel_EventAccessor.a(esi, obj, z);
				return;

			case 26:
				$FrameOptionToolPanel_EventAccessor.e(esi, obj, z);
				return;

			case 27:
				$MenuToolPanel_EventAccessor.b(esi, obj, z);
				return;

			case 28:
				$MenuToolPanel_EventAccessor.f(esi, obj, z);
				return;

			default:
				// Runs for index 29 and for any value outside 0 to 28.
				$StickerOptionToolPanel_EventAccessor.a(esi, obj, z);
				return;
		}
	}

	public EditorToolCall(int index) {
		this.index = index;
	}
}
